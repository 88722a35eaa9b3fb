/*
 * Carries the audio links returned for one track and picks a single playable link from them.
 * getValidPlayUrl tries the 64-quality links and the download link first, then falls back to the
 * private 32-quality chain. Callers therefore get a non-null String, which is empty when no link
 * is set.
 */
package com.jaltalor.platform.http.bean.net.res;

import android.text.TextUtils;

public class GetBurlBatch {

    public String id;

    public String download_url;
    public String play_url_24_m4a;

    public String play_url_32;
    public String play_url_64;

    public String play_url_64_m4a;
    public String play_url_amr;

    /**
     * Fallback reached only once the preferred links are all empty; it returns "" rather than null
     * when nothing is set.
     */
    private final String getValidPlayUrl32() {
        return !TextUtils.isEmpty(play_url_32) ? play_url_32 : !TextUtils.isEmpty(play_url_24_m4a) ? play_url_24_m4a : !TextUtils.isEmpty(download_url) ? download_url : "";
    }

    public String getId() {
        return this.id;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. For example, with play_url_64 null,
     * play_url_64_m4a "", download_url null and play_url_32 "u", the result is "u" through
     * getValidPlayUrl32.
     */
    public final String getValidPlayUrl() {
        return !TextUtils.isEmpty(play_url_64) ? play_url_64 : !TextUtils.isEmpty(play_url_64_m4a) ? play_url_64_m4a : !TextUtils.isEmpty(download_url) ? download_url : getValidPlayUrl32();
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

    public void setPlay_url_32(String play_url_32) {
        this.play_url_32 = play_url_32;
    }

    public void setPlay_url_64(String play_url_64) {
        this.play_url_64 = play_url_64;
    }

    public void setPlay_url_64_m4a(String play_url_64_m4a) {
        this.play_url_64_m4a = play_url_64_m4a;
    }

    public void setPlay_url_amr(String play_url_amr) {
        this.play_url_amr = play_url_amr;
    }
}
