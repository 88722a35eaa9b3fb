/*
 * Parses a tag list response. The parent class BaseResult supplies its own fields, result wraps a
 * Result, and Result's json list holds the Tag entries, each giving a tag name and covers in three
 * sizes. Callers walk getResult().getJson() to reach the tags, checking each step for null, since
 * Gson leaves absent objects unset.
 */
package com.jaltalor.platform.http.bean.net.res;

import com.jaltalor.platform.http.bean.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class V2TagsList extends BaseResult {
    public Result result;

    public Result getResult() {
        return this.result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Inner class, so it carries a reference to an enclosing V2TagsList; the explicit no-argument
     * constructor does nothing beyond that.
     */
    public class Result {
        /**
         * Read from the key json, which here holds a JSON array of tags rather than a single
         * object.
         */
        public List<Tag> json;

        public Result() {
        }

        public List<Tag> getJson() {
            return this.json;
        }

        public void setJson(List<Tag> json) {
            this.json = json;
        }
    }

    /**
     * Static, so a Tag can be created and kept on its own without a V2TagsList.
     */
    public static class Tag {
        @SerializedName("cover_url_large")
        public String coverUrlLarge;
        @SerializedName("cover_url_middle")
        public String coverUrlMiddle;
        @SerializedName("cover_url_small")
        public String coverUrlSmall;
        public String kind;
        @SerializedName("tag_name")
        public String tagName;

        public String getCoverUrlLarge() {
            return this.coverUrlLarge;
        }

        public String getCoverUrlMiddle() {
            return this.coverUrlMiddle;
        }

        public String getCoverUrlSmall() {
            return this.coverUrlSmall;
        }

        public String getKind() {
            return this.kind;
        }

        public String getTagName() {
            return this.tagName;
        }

        public void setCoverUrlLarge(String coverUrlLarge) {
            this.coverUrlLarge = coverUrlLarge;
        }

        public void setCoverUrlMiddle(String coverUrlMiddle) {
            this.coverUrlMiddle = coverUrlMiddle;
        }

        public void setCoverUrlSmall(String coverUrlSmall) {
            this.coverUrlSmall = coverUrlSmall;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }
    }
}
