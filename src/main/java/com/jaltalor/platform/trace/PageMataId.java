/*
 * Maps each traced screen to a pair of trace event ids and a page name. TraceManager.pageView
 * sends startId with curPage, and TraceManager.pageExit sends exitId with curPage.
 */
package com.jaltalor.platform.trace;

public enum PageMataId {

    HOME_PAGE(11414, 11415,"fragment_content_music"),
    USER_SUBSCRIBE(11748,11749,"fragment_subscribed_album_list"),
    USER_BUY(11750,11751,"fragment_has_pay_album_list"),
    USER_RECENT_PLAT(11752,11753,"fragment_recent_play"),
    /**
     * The three login constants share the id pair 11754/11755 and differ only in curPage. The same
     * holds for the album detail pair and the profile pair.
     */
    LOGIN_PAGE_DIALOG(11754,11755,"activity_login_dialog"),
    LOGIN_PAGE_NORMAL(11754,11755,"activity_normal_login"),
    LOGIN_PAGE_API(11754,11755,"activity_login_api"),
    MUSIC_PLAY_PAGE(11272,11273,"activity_music_player"),
    PLAYER_PAY_DIALOG(13426,13427,"dialog_player_pay"),
    ALBUM_DETAIL_PAGE(11422,11423,"fragment_album_detail"),
    ALBUM_DETAIL_PAGE_PAY(11422,11423,"fragment_pay_album_detail"),
    USER_PROFILE_PAGE(11744,11745,"activity_user_profile"),
    USER_PROFILE_PAGE_BABY(11744,11745,"activity_baby_profile"),
    USER_BUY_VIP(13355,13356,"fragment_buy_vip");

    /**
     * Sent as the page-view event id.
     */
    public final int startId;
    /**
     * Sent as the page-exit event id.
     */
    public final int exitId;
    public final String curPage;

    PageMataId(int startId, int exitId, String curPage) {
        this.startId = startId;
        this.exitId = exitId;
        this.curPage = curPage;
    }

    public String getCurPage() {
        return curPage;
    }

    public int getExitId() {
        return exitId;
    }

    public int getStartId() {
        return startId;
    }
}
