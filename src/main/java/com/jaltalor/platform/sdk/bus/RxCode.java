/*
 * Integer codes that tag RxBus events, plus sub-codes for the login state.
 */
package com.jaltalor.platform.sdk.bus;

import com.jaltalor.rxcore.RxMessage;

public interface RxCode {
    int LOGIN_STATE_CHANGE = 1;
    int DOWNLOAD_ADD = 2;
    int DOWNLOADED_TRACK_DELETE = 3;
    int BABY_PROFILE_CHANGE = 4;
    int ALBUM_SUBSCRIBE_CHANGE = 5;
    int BABY_CHECK_INFO = 6;

    RxMessage EMPTY = new RxMessage();

    int PLAYLIST_CHANGE = 0x101;//播放列表数据变化消息CODE。
    int USER_VIP_CHANGE = 0x201;

    /**
     * Value 7 follows the other small codes even though it is declared later.
     */
    int XIMALAYA_PAY_DONE = 7;

    /**
     * A separate value space from the outer codes: LOGIN_SUCCESS and LOGIN_STATE_CHANGE are both
     * 1.
     */
    interface LoginState {
        int LOGIN_SUCCESS = 1;
        int LOGIN_TOKEN_FAILURE = 2;
        int LOGIN_PROFILE_FAILURE = 3;
        int LOGOUT = 4;
    }
}
