/*
 * Holds the links for one paid track and reduces them to one playable URL through getValidPlayUrl.
 */
package com.jaltalor.platform.http.bean.net.res;

import android.text.TextUtils;

public class GetPaidBurlBatch {

    public String id;

    public String download_url;


    public String play_url_64;
    public String play_url_24_m4a;

    public String getId() {
        return this.id;
    }

    /**
     * Tries play_url_64, then play_url_24_m4a, then download_url, skipping null or empty values.
     * With all three unset the result is "", never null.
     */
    public String getValidPlayUrl() {
        return !TextUtils.isEmpty(play_url_64) ? play_url_64 : !TextUtils.isEmpty(play_url_24_m4a) ? play_url_24_m4a : !TextUtils.isEmpty(download_url) ? download_url : "";
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPlay_url_24_m4a(String play_url_24_m4a) {
        this.play_url_24_m4a = play_url_24_m4a;
    }

    public void setPlay_url_64(String play_url_64) {
        this.play_url_64 = play_url_64;
    }
}
