package com.jaltalor.platform.http.bean.net.res.search;

import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 作用：声音搜索结果
 */
public class SearchTracks {

    public static class Json {
        public List<Track> tracks;
        @SerializedName("current_page")
        public int currentPage;
        @SerializedName("total_count")
        public int totalCount;
        @SerializedName("total_page")
        public int totalPage;

        public List<Track> getTracks() {
            return tracks;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public int getTotalPage() {
            return totalPage;
        }
    }
}
