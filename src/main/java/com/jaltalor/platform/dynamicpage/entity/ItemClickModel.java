/*
 * Mutable result of resolving a click: link type, value and title for navigation, the source
 * object as extra, and an analytics event. ClickableResult creates it empty and sets extra, then
 * subclass code adds the event and passes it to ServiceJumpType.parseLocalLink.
 */
package com.jaltalor.platform.dynamicpage.entity;

import com.jaltalor.platform.dynamicpage.EventCollection;

public class ItemClickModel {
    public int linkType;
    public String value;

    public String title;
    public Object extra;
    public EventCollection eventCollection;

    public ItemClickModel() {
    }

    /**
     * Sets only the navigation fields; extra and the event stay null.
     */
    public ItemClickModel(int linkType, String value, String title) {
        this.linkType = linkType;
        this.value = value;
        this.title = title;
    }

    public EventCollection getEventCollection() {
        return eventCollection;
    }

    public Object getExtra() {
        return extra;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public void setEventCollection(EventCollection eventCollection) {
        this.eventCollection = eventCollection;
    }

    public void setExtra(Object object) {
        this.extra = object;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
