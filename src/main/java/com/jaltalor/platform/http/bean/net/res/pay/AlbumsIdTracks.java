/*
 * Holds one page of an album's paid track listing together with the album's own details. The outer
 * class only encloses Json, whose public snake_case fields match the response keys. Json exposes
 * those fields through read-only getters.
 */
package com.jaltalor.platform.http.bean.net.res.pay;

import com.jaltalor.platform.http.bean.xmlyres.track.Track;

import java.util.List;

public class AlbumsIdTracks {

    /**
     * No setters are defined, so values arrive only through the public fields, either from Gson or
     * by direct assignment.
     */
    public class Json{
        public int album_id;
        public String album_intro;
        public String album_title;
        /**
         * Filled from can_download; it stays false when the key is absent, the default for a Java
         * boolean field.
         */
        public boolean can_download;
        public int category_id;
        public String cover_url_large;
        public String cover_url_middle;
        public String cover_url_small;
        public int current_page;
        /**
         * Tracks of the current page only. total_count and total_page describe the whole album;
         * for example, 45 tracks at 20 per page gives total_page 3.
         */
        public List<Track> paid_tracks;
        public int total_count;
        public int total_page;

        /**
         * Getter names mix camelCase and snake_case, such as getAlbumId and getAlbum_intro; both
         * forms just return the matching field.
         */
        public int getAlbumId()
        {
            return this.album_id;
        }

        public String getAlbumTitle()
        {
            return this.album_title;
        }

        public String getAlbum_intro()
        {
            return this.album_intro;
        }

        public int getCategory_id()
        {
            return this.category_id;
        }

        public String getCover_url_large()
        {
            return this.cover_url_large;
        }

        public String getCover_url_middle()
        {
            return this.cover_url_middle;
        }

        public String getCover_url_small()
        {
            return this.cover_url_small;
        }

        public int getCurrentPage()
        {
            return this.current_page;
        }

        public List<Track> getPaidTracks()
        {
            return this.paid_tracks;
        }

        public int getTotalCount()
        {
            return this.total_count;
        }

        public int getTotalPage()
        {
            return this.total_page;
        }

        public boolean isCanDownload()
        {
            return this.can_download;
        }
    }
}
