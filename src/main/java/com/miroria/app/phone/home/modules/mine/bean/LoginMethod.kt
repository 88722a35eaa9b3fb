/*
 * Sealed root for login choices, so when-expressions can match every subtype exhaustively.
 */
package com.miroria.app.phone.home.modules.mine.bean

sealed class LoginMethod{
}
