/*
 * Keeps one shared list of Playable items built from incoming JSON player messages.
 * parseJsonToPlayable parses the "mMetadata" string with Gson into XYMedia, copies its fields plus
 * "mURL" into a new Playable and passes it to addPlayable. addPlayable appends a new id and moves
 * a known id to the end of the list.
 */
package com.miroria.app.phone.home.utils

import com.jaltalor.platform.player.audio.entity.Playable
import com.miroria.app.phone.home.business.ai.bean.XYMedia
import org.json.JSONObject

/**
 * With the constructor private, the lazily created, synchronized instance is the only object, so
 * instance.willPlay below is this object's own field.
 */
class MusicHelper private constructor() {

  var currentPosition = -1
  var willPlay = false
  var currentAblumId: String = ""
  val playableList: MutableList<Playable> by lazy { ArrayList() }

  companion object {
    val instance: MusicHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
      MusicHelper()
    }
  }

  /**
   * Returns true only when appended; for a known id the stored entry is kept and playableInfo is
   * dropped, e.g. [A,B,C] plus a new B gives [A,C,B] and false.
   */
  fun addPlayable(playableInfo: Playable): Boolean {
    playableList.forEachIndexed { index, playable: Playable ->
      if (playableInfo.id == playable.id) {
        // Already known: swap it with the last entry
        val player = playableList[playableList.size - 1]
        playableList[index] = player
        playableList[playableList.size - 1] = playable
        return false
      }
    }
    playableList.add(playableInfo)
    return true
  }

  /**
   * 包装播放类
   *
   * @param messageObject
   * @return Playable
   */
  fun parseJsonToPlayable(messageObject: JSONObject): Playable? {
    val metadaStr = if (messageObject.has("mMetadata")) messageObject.optString("mMetadata") else ""
    if (metadaStr.isNotEmpty()) {
      // Set as soon as the metadata is non-empty, before parsing, so it stays true even when
      // parsing returns null.
      instance.willPlay = true
      Logger.i("MusicHelper", "messageObject--$metadaStr")
      val xyMedia =
        GsonUtils.fromJson<XYMedia>(metadaStr, XYMedia::class.java)
      if (xyMedia != null) {
        val url = if (messageObject.has("mURL")) messageObject.optString("mURL") else ""
        val playable = Playable()
        playable.id = xyMedia.id
        playable.title = xyMedia.title
        playable.artist = xyMedia.artist
        playable.url = url
        val artwork: XYMedia.ArtEntity = xyMedia.art
        playable.imgUrl = artwork.large
        playable.type = 8192
        playable.size = 11
        playable.albumId = xyMedia.albumId
        addPlayable(playable)
        return playable
      }
    }
    return null
  }
}
