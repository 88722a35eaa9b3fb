package com.miroria.app.phone.home.business.ai.bean

/**
 * Metadata of a track the voice service plays (the "mMetadata" JSON).
 */
data class XYMedia(
    val id: String = "",
    val albumId: String = "",
    val title: String = "",
    val artist: String = "",
    val art: ArtEntity = ArtEntity()
) {
    data class ArtEntity(val large: String = "")
}
