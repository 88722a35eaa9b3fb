package com.jaltalor.platform.utils.playing;

/**
 * The album a track row belongs to.
 */
public interface AlbumItem {
    String getAlbumId();
}
