/*
 * Plain album record with public fields and matching getters and setters. It is marked
 * @NotProguard, so the field and accessor names are kept.
 */
package com.jaltalor.platform.sdk.entity;

import com.jaltalor.platform.common.utils.NotProguard;

@NotProguard
public class XYAlbums {
    public String albumId;
    public String albumImgUrl;
    public String albumName;
    /**
     * Its getter is named isShouldPaid, following the boolean accessor convention.
     */
    public boolean shouldPaid;
    /**
     * Defaults to 0 until set.
     */
    public int totalTracks;
    
    public String getAlbumId() {
        return albumId;
    }
    
    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }
    
    public String getAlbumImgUrl() {
        return albumImgUrl;
    }
    
    public void setAlbumImgUrl(String albumImgUrl) {
        this.albumImgUrl = albumImgUrl;
    }
    
    public String getAlbumName() {
        return albumName;
    }
    
    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }
    
    public boolean isShouldPaid() {
        return shouldPaid;
    }
    
    public void setShouldPaid(boolean shouldPaid) {
        this.shouldPaid = shouldPaid;
    }
    
    public int getTotalTracks() {
        return totalTracks;
    }
    
    public void setTotalTracks(int totalTracks) {
        this.totalTracks = totalTracks;
    }
    
}
