/*
 * Fixed set of four skill kinds, so a when over them can be exhaustive.
 */
package com.miroria.app.phone.home.business.ai.bean

enum class Skills {
    CALL,
    WEATHER,
    XMLY,
    AUDIO
}
