package com.jaltalor.platform.http.bean.xmlyres.album;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 专辑最近更新的声音
 */
public class LastUpTrack implements Serializable {

    @SerializedName("track_title")
    public String trackTitle;
    @SerializedName("updated_at")
    public long updatedAt;

    public String getTrackTitle() {
        return trackTitle;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }
}
