/*
 * Keeps one app-wide instance that reads and writes a stored identifier in the private config
 * preferences, and builds new 16-digit identifiers. The preferences field is static and is set
 * only when getInstance first builds the instance from the application context.
 */
package net.beldelix

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

class UuidUtil private constructor(context: Context) {

    init {
        sharedPreferences = context.getSharedPreferences(
            "config", Context.MODE_PRIVATE
        )
    }


    fun saveUuid(uuid: String) {
        sharedPreferences.edit().putString("APP_UUID", uuid).commit()
    }

    fun getUuid(): String {
        return sharedPreferences.getString(
            "APP_UUID", ""
        ) ?: ""
    }



    companion object {
        var instance: UuidUtil? = null
            private set
        private lateinit var sharedPreferences: SharedPreferences


        @JvmStatic
        fun getInstance(context: Context): UuidUtil {
            if (instance == null) {
                instance = UuidUtil(context.applicationContext)
            }
            return instance!!
        }

        /**
         * Takes the absolute hash code of a random UUID, pads it to 15 digits and prefixes 1, so a
         * hash of -12345 gives 1000000000012345.
         */
        fun generateUuid(): String {

            val uuid = UUID.randomUUID().toString()

            val shortenedVersion = uuid.hashCode()

            val positiveShortenedVersion = if (shortenedVersion < 0) -shortenedVersion else shortenedVersion

            val positiveLongVersion = String.format("%015d", positiveShortenedVersion)

            return "1$positiveLongVersion"
        }
    }
}
