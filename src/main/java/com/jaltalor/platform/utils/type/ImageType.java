/*
 * Lets an item supply its cover image URL string.
 */
package com.jaltalor.platform.utils.type;

/**
 * 获取CoverUrl
 */
public interface ImageType {
    String getImgUrl();
}
