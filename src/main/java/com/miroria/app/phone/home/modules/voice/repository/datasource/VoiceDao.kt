/*
 * Singleton object with no members, so nothing here stores or loads data.
 */
package com.miroria.app.phone.home.modules.voice.repository.datasource

object VoiceDao {
}
