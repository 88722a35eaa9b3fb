/*
 * Carries the batch of home columns returned in one response. Json wraps the list, and each
 * Columns entry holds a column's texts, flags, release time and three cover sizes, from which
 * getValidCoverUrl chooses one.
 */
package com.jaltalor.platform.http.bean.net.listenlist;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 下发首页的卡片组件
 */

public class V2ColumnsGetBatch {
    public class Json {
        public List<Columns> columns;

        public List<Columns> getColumns() {
            return columns;
        }

        public void setColumns(List<Columns> columns) {
            this.columns = columns;
        }
    }

    public class Columns implements Serializable {
        public int id;

        public String title;

        public String kind;

        public String cover_url_large;

        public String cover_url_middle;

        public String cover_url_small;

        public String sub_title;

        public String intro;

        public String foot_note;

        public long released_at;

        public boolean is_hot;

        public int content_type;

        public int getContent_type() {
            return content_type;
        }

        public String getFoot_note() {
            return foot_note;
        }

        public int getId() {
            return id;
        }

        public String getIntro() {
            return intro;
        }

        public String getKind() {
            return kind;
        }

        public long getReleased_at() {
            return released_at;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getTitle() {
            return title;
        }

        public boolean isIs_hot() {
            return is_hot;
        }

        /**
         * Falls back from large to middle to small, using TextUtils.isEmpty so that null and empty
         * strings are both skipped; for example, a null large and a non-empty middle returns
         * middle. When all three are missing it returns an empty string, never null, so callers
         * should test for emptiness rather than for null.
         */
        public String getValidCoverUrl() {
            if (!TextUtils.isEmpty(cover_url_large)) {
                return cover_url_large;
            }
            if (!TextUtils.isEmpty(cover_url_middle)) {
                return cover_url_middle;
            }
            if (!TextUtils.isEmpty(cover_url_small)) {
                return cover_url_small;
            }
            return "";
        }
    }
}
