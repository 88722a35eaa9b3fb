/*
 * Describes one event record through read-only accessors: identifiers and a title for a UI
 * element, a channel id, and a resource's id, name and type, plus an event type code. The
 * EVENT_TYPE_* constants give the distinct codes 1 to 13 for the event kinds. Impl is the mutable
 * carrier behind the interface, and its getters hand back its fields unchanged.
 */
package com.jaltalor.platform.dynamicpage;

/**
 * The constants are implicitly public static final, so any implementer or caller can read them as
 * EventCollection.EVENT_TYPE_*.
 */
public interface EventCollection {
    int EVENT_TYPE_BANNER = 1;
    int EVENT_TYPE_NAVIGATION = 2;
    int EVENT_TYPE_CARD = 3;
    int EVENT_TYPE_RECOMMEND = 4;
    int EVENT_TYPE_MY_FM = 5;
    int EVENT_TYPE_USER_SUBSCRIBE = 6;
    int EVENT_TYPE_USER_BOUGHT = 7;
    int EVENT_TYPE_USER_HISTORY = 8;
    int EVENT_TYPE_GUESS_LIKE = 9;
    int EVENT_TYPE_ALL_CATEGORY = 10;
    int EVENT_TYPE_MORE = 11;
    int EVENT_TYPE_SEARCH = 12;
    int EVENT_TYPE_OS_FLOAT = 13;

    String getUIId();

    String getUITitle();

    String getChannelId();

    String getResourceId();

    String getResourceName();

    int getResourceType();

    int getEventType();

    /**
     * Each field is public and also has a setter, so writing the field directly and calling the
     * setter change the same state. Nothing sets defaults: an unset string reads as null, and an
     * unset int reads as 0. An eventType of 0 matches none of the EVENT_TYPE_* codes.
     */
    class Impl implements EventCollection {
        public String uiId;
        public String uiTitle;
        public String channelId;
        public String resourceId;
        public String resourceName;
        public int resourceType;
        public int eventType;

        @Override
        public String getUIId() {
            return uiId;
        }

        @Override
        public String getUITitle() {
            return uiTitle;
        }

        @Override
        public String getChannelId() {
            return channelId;
        }

        @Override
        public String getResourceId() {
            return resourceId;
        }

        @Override
        public String getResourceName() {
            return resourceName;
        }

        @Override
        public int getResourceType() {
            return resourceType;
        }

        @Override
        public int getEventType() {
            return eventType;
        }

        /**
         * Fills the value that getUIId returns; the setter and getter differ only in the letter
         * case of their names.
         */
        public void setUiId(String uiId) {
            this.uiId = uiId;
        }

        public void setUiTitle(String uiTitle) {
            this.uiTitle = uiTitle;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setResourceId(String resourceId) {
            this.resourceId = resourceId;
        }

        public void setResourceName(String resourceName) {
            this.resourceName = resourceName;
        }

        public void setResourceType(int resourceType) {
            this.resourceType = resourceType;
        }

        public void setEventType(int eventType) {
            this.eventType = eventType;
        }
    }
}
