/*
 * Serves as an element of ChipImageBean's cardDataLists: an id, a display title and a link
 * described by linkType, value, linkSupplierId and linkOriginId. It implements only Serializable.
 * So unlike the other entry types it offers no album or subject interface methods, and its
 * getLinkOriginId is a plain getter rather than a LinkOriginIdType implementation.
 */
package com.jaltalor.platform.http.bean.dynamicpage;

import java.io.Serializable;

public class MusicTitleBean implements Serializable {
    public String id;
    public String title;
    public int linkType;
    public String value;
    public String linkSupplierId;
    public String linkOriginId;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getValue() {
        return value;
    }

    public String getLinkSupplierId() {
        return linkSupplierId;
    }

    public String getLinkOriginId() {
        return linkOriginId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setLinkSupplierId(String linkSupplierId) {
        this.linkSupplierId = linkSupplierId;
    }

    public void setLinkOriginId(String linkOriginId) {
        this.linkOriginId = linkOriginId;
    }
}
