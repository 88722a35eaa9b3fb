/*
 * Two initialization entry points, initSDK taking the Application and initIot taking nothing; both
 * bodies are empty.
 */
package com.miroria.app.phone.home.utils

import android.app.Application

object TuyaSDKUtil {

    fun initSDK(application: Application) {
    }

    fun initIot(){

    }

}
