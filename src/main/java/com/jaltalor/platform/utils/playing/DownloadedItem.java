package com.jaltalor.platform.utils.playing;

/**
 * Tells a track row whether its track is downloaded.
 */
public interface DownloadedItem {
    boolean hasDownload(String albumId, String trackId);
}
