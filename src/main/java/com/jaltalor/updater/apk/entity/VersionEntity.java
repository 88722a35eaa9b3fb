/*
 * Holds the update server's version-check reply as parsed with Gson. The reply has a status code,
 * a message, a flag saying whether the client is already on the latest version, and the details of
 * the offered version. Plain getters and setters expose the same public fields.
 */
package com.jaltalor.updater.apk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 版本更新服务器返回值
 *
 */
public class VersionEntity {
    /**
     * Each annotation ties a field to its JSON key, so renaming a field is safe only if the
     * annotation string stays the same. A missing key leaves the field at its Java default of 0,
     * false or null.
     */
    @SerializedName("code")
    public int code;
    @SerializedName("versionInfo")
    public VersionInfo versionInfo;
    @SerializedName("isLatest")
    public boolean isLatest;
    @SerializedName("msg")
    public String msg;

    public int getCode() {
        return this.code;
    }

    /**
     * The getter is named getIsLatest rather than isLatest, following the field name.
     */
    public boolean getIsLatest() {
        return this.isLatest;
    }

    public String getMsg() {
        return this.msg;
    }

    public VersionInfo getVersionInfo() {
        return this.versionInfo;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setIsLatest(boolean isLatest) {
        this.isLatest = isLatest;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setVersionInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    /**
     * A non-static inner class, so code that creates one directly needs an enclosing instance, as
     * in entity.new VersionInfo().
     */
    public class VersionInfo {
        /**
         * Key spellings such as compeltype and versionnumber must match the server's JSON exactly;
         * changing them here would stop those fields from being filled.
         */
        @SerializedName("compeltype")
        public int compeltype;
        @SerializedName("description")
        public String description;
        @SerializedName("equtype")
        public String equtype;
        @SerializedName("frequency")
        public int frequency;
        @SerializedName("id")
        public int id;//版本id
        @SerializedName("softwaretype")
        public String softwaretype;
        @SerializedName("softwaretypeName")
        public String softwaretypeName;
        @SerializedName("title")
        public String title;
        @SerializedName("type")
        public String type;
        @SerializedName("url")
        public String url;
        @SerializedName("versionnumber")
        public String versionnumber;

        /**
         * These accessors only read or write the public fields, so direct field access and the
         * accessors always see the same values.
         */
        public int getCompeltype() {
            return this.compeltype;
        }

        public String getDescription() {
            return this.description;
        }

        public String getEqutype() {
            return this.equtype;
        }

        public int getFrequency() {
            return this.frequency;
        }

        public int getId() {
            return this.id;
        }

        public String getSoftwaretype() {
            return this.softwaretype;
        }

        public String getSoftwaretypeName() {
            return this.softwaretypeName;
        }

        public String getTitle() {
            return this.title;
        }

        public String getType() {
            return this.type;
        }

        public String getUrl() {
            return this.url;
        }

        public String getVersionnumber() {
            return this.versionnumber;
        }

        public void setCompeltype(int compeltype) {
            this.compeltype = compeltype;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setEqutype(String equtype) {
            this.equtype = equtype;
        }

        public void setFrequency(int frequency) {
            this.frequency = frequency;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setSoftwaretype(String softwaretype) {
            this.softwaretype = softwaretype;
        }

        public void setSoftwaretypeName(String softwaretypeName) {
            this.softwaretypeName = softwaretypeName;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVersionnumber(String versionnumber) {
            this.versionnumber = versionnumber;
        }
    }
}
