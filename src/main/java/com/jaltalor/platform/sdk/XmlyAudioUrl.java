/*
 * Pairs an item id with the address used to play it; both are final and fixed at construction, so
 * the object never changes after it is built.
 */
package com.jaltalor.platform.sdk;

import com.jaltalor.platform.common.utils.NotProguard;

import java.io.Serializable;

/**
 * 喜马拉雅API中用于播放的节目，包含id，播放地址
 *
 */
@NotProguard
public final class XmlyAudioUrl implements Serializable{
    public final String id;
    public final String playUrl;

    public XmlyAudioUrl(String id, String playUrl){
        this.id = id;
        this.playUrl = playUrl;
    }

    public String getId() {
        return id;
    }

    public String getPlayUrl() {
        return playUrl;
    }
}
