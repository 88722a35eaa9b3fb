/*
 * Describes the source of a playlist as a byte type code, a Serializable payload, paging data and
 * a tag. The type code is prefixed onto the tag, so two sources with the same raw tag but
 * different types get different keys.
 */
package com.jaltalor.platform.player.audio.entity;

import java.io.Serializable;

/**
 * 播放器标记。
 */
public class PlayerExtra implements Serializable {
    
    public static final byte TYPE_NULL = -1;

    /**
     * 默认。
     */
    public static final byte TYPE_DEFAULT = 0;

    /**
     * 专辑。
     */
    public static final byte TYPE_ALBUM = 1;

    /**
     * 搜索页。
     */
    public static final byte TYPE_SEARCH = 2;

    /**
     * 已下载。
     */
    public static final byte TYPE_DOWNLOADED = 3;

    /**
     * 试听。
     */
    public static final byte TYPE_PAY_TRIAL = 4;

    /**
     * 专题音频。
     */
    public static final byte TYPE_SUBJECT_AUDIO = 5;

    /**
     * 付费专辑。
     */
    public static final byte TYPE_PAY_ALBUM = 6;

    /**
     * 知识卡片。
     */
    public static final byte TYPE_KNOWLEDGE_CARD = 7;

    /**
     * 自定义音频。
     */
    public static final byte TYPE_CUSTOM_AUDIO = 8;

    /**
     * SDK使用者。
     */
    public static final byte TYPE_USER_SDK = 9;

    /**
     * 听单。
     */
    public static final byte TYPE_TRACK_LISTEN_LIST = 10;
    
    /**
     * 直播中
     * */
    public static final byte TYPE_LIVE = 11;
    
    /**
     * Joins the type code and the raw tag; for example, type 1 with tag "123" gives "1___123".
     */
    public static final String TAG_SPLIT = "___";
    
    /**
     * 播放列表的额外数据。
     */
    public final Serializable data;
    
    public final PlaylistPage playlistPage;
    
    public final byte type;
    
    public final String tag;

    /**
     * Uses a fresh PlaylistPage with its defaults: page size 20 and start and end page indexes 0.
     */
    public PlayerExtra(Serializable data, String tag, byte type) {
        this(data, new PlaylistPage(), tag, type);
    }
    
    public PlayerExtra(Serializable data, PlaylistPage playlistPage, String tag, byte type) {
        this.data = data;
        this.playlistPage = playlistPage;
        this.type = type;
        // The stored tag already carries the type prefix, so getTag() returns the prefixed form
        // and not the raw tag passed in.
        this.tag = type + TAG_SPLIT + tag;
    }

    public String getTag() {
        return tag;
    }
    
    /**
     * Builds the same prefixed key from a raw tag without an instance, so callers can compare the
     * result against getTag().
     */
    public static String getTag(String tag, byte type) {
        return type + TAG_SPLIT + tag;
    }

}
