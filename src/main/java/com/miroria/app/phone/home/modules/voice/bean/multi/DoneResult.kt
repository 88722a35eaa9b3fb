/*
 * Holds a spoken query and its answer as a Parcelable, with flags for TTS playback, showing the
 * answer text and ending; only answerText can change, and both type fields default to -1.
 */
package com.miroria.app.phone.home.modules.voice.bean.multi

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DoneResult(val speakQueryText: String = "",
                      var answerText: String = "",
                      val isPlayTTS: Boolean = false,
                      val speakQueryType: Int = -1,
                      val answerType: Int = -1,
                      val isShowAnswerText: Boolean = true,
                      val isEnd: Boolean = false) : Parcelable
