/*
 * Declares the callback contract for batch audio URL lookups and the device-type codes sent with
 * each request.
 */
package com.jaltalor.platform.sdk.burl;

import com.jaltalor.platform.common.utils.NotProguard;
import com.jaltalor.platform.sdk.XmlyAudioUrl;

import java.util.List;

/**
 * 功能：音源播放获取
 */
public interface GetBurl {

    /**
     * 获取音源地址,批量获取音频URL
     */
    @NotProguard
    interface BatchAudioUrlCallback {

        /**
         * Receives one XmlyAudioUrl per returned item, each with its id and the URL with the
         * serial appended.
         */
        void onBatchAudioUrlSuccess(List<XmlyAudioUrl> audioUrls);

        void onBatchAudioUrlFailure(Exception e);
    }

    @NotProguard
    enum PlayDeviceType {
        //安卓手机
        Phone(2),
        //linux设备
        Linux(4),
        //ecos 设备
        Ecos(5),
        //qnix 设备
        Qnix(6),
        //RTOS
        Rtos(7);
        /**
         * Server code, not the ordinal: Phone is ordinal 0 but value 2, and no constant has 3.
         */
        public int value;

        PlayDeviceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
