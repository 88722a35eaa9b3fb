/*
 * Holds play details for one paid track and picks its playable link. It prefers play_url_64_aac
 * over play_url_24_aac and returns "" when both are null or empty.
 */
package com.jaltalor.platform.http.bean.net.res.pay;

import android.text.TextUtils;

public class PaidTrackPlayInfo {
    public int play_duration;
    public int play_size_24_aac;
    public int play_size_64_aac;
    public int play_type;
    public String play_url_24_aac;
    public String play_url_64_aac;
    public long track_id;

    public String getValidPlayUrl() {
        return !TextUtils.isEmpty(play_url_64_aac) ? play_url_64_aac : !TextUtils.isEmpty(play_url_24_aac) ? play_url_24_aac : "";
    }
}
