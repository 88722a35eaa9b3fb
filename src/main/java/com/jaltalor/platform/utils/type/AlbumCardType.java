/*
 * Album list items expose their album type and whether they are free or paid.
 */
package com.jaltalor.platform.utils.type;

/**
 * 用于自动选择点击专辑列表项的操作接口，不需要在每个页面中重复判断是否是免费或付费专辑类型。
 */
public interface AlbumCardType {

    int getAlbumType();

    boolean isFreeOrPayAlbum();
}
