/*
 * Wraps a user's subscribed albums as one Gson-mapped object: the Album list under
 * subscribe_albums and a separate total_count. The getters and setters read and write the public
 * fields directly.
 */
package com.jaltalor.platform.http.bean.net.user;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 作用：订阅的专辑列表包装
 */
public class SubscribeAlbums {
    @SerializedName("subscribe_albums")
    public List<Album> subscribeAlbums;
    @SerializedName("total_count")
    public int totalCount;

    public List<Album> getSubscribeAlbums() {
        return subscribeAlbums;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setSubscribeAlbums(List<Album> subscribeAlbums) {
        this.subscribeAlbums = subscribeAlbums;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
