/*
 * Holds one page of a column browse response: paging counters plus a list of entries. Each entry
 * carries either an album or a track, and getValue picks whichever one is present.
 */
package com.jaltalor.platform.http.bean.net.listenlist;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;

import java.util.List;

/**
 * 首页栏目卡片详情（栏目浏览）
 * @see V2ColumnsGetBatch
 */

public class V2ColumnsBrowse {
    public class Json {
        public int total_count;
        public int current_page;
        public int total_page;
        public List<Values> values;

        public int getTotal_count() {
            return total_count;
        }

        public int getCurrent_page() {
            return current_page;
        }

        public int getTotal_page() {
            return total_page;
        }

        public List<Values> getValues() {
            return values;
        }
    }

    public static class Values {
        public Album album;
        public Track track;

        /**
         * Album wins when both are set, and the result is null when neither is, so callers must
         * check the result for null and for its type.
         */
        public Object getValue() {
            return album == null ? track : album;
        }

        public void setAlbum(Album album) {
            this.album = album;
        }

        public void setTrack(Track track) {
            this.track = track;
        }
    }

}
