/*
 * Declares UserDao as a singleton object that has no members or state.
 */
package com.miroria.app.phone.home.modules.mine.repository.dao

object UserDao
