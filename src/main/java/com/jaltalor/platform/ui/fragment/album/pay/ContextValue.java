package com.jaltalor.platform.ui.fragment.album.pay;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;

/**
 * The paid album a page and its child pages show.
 */
public interface ContextValue {
    Album getAlbum();

    String getAlbumId();

    boolean hasBought();
}
