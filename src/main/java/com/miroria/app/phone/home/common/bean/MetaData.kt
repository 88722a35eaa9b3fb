/*
 * Holds a media item's ids, titles, artist, speech text, art and video URLs; every property has a
 * default.
 */
package com.miroria.app.phone.home.common.bean

data class MetaData(
    val albumId: String = "",
    val albumTitle: String = "",
    val art: Art = Art(),
    val artist: String = "",
    val audioId: String = "",
    val domain: String = "",
    val id: String = "",
    val title: String = "",
    val ttsText: String = "",
    val videoUrls: VideoUrls = VideoUrls()
)
