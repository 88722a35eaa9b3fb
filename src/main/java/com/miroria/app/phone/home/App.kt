/*
 * Application subclass that installs MultiDex before startup. Only in the main process does it
 * store global context references, configure logging, initialize helpers, and load required
 * libraries when the stored first_privacy flag is false.
 */
package com.miroria.app.phone.home

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ProcessUtils
import com.blankj.utilcode.util.Utils
import com.miroria.app.phone.home.task.TaskManager
import com.miroria.app.phone.home.utils.ActivityHelper
import com.miroria.app.phone.home.utils.Logger
import com.miroria.app.phone.home.utils.MMKVHelper
import kotlin.properties.Delegates

class App : MultiDexApplication() {
    /**
     * 确保成员变量的延时初始化安全
     */
    companion object {
        /**
         * Delegates.notNull throws IllegalStateException when a property is read before it is
         * assigned, which is the case in any process other than the main one.
         */
        private var contextDelegate = Delegates.notNull<Context>()
        var CONTEXT: Context by contextDelegate
        private var applicationDelegate = Delegates.notNull<Application>()
        var application: Application by applicationDelegate
    }

    override fun onCreate() {
        super.onCreate()
        //只有主进程才初始化，多进程为防止重复初始化，引起问题。
        if (Utils.getApp().packageName == ProcessUtils.getCurrentProcessName()) {
            LogUtils.getConfig().setLogSwitch(true)
            CONTEXT = applicationContext
            application = this
            Logger.DEBUG = false//logger
            ActivityHelper.init(this)
            MMKVHelper.init(this)
            //开发者模式
            com.jaltalor.platform.utils.Logger.setModeDeveloper(false)//开发者模式
            // This reads MMKV, so MMKVHelper.init above must already have run.
            if (!AppConstant.isFirstAgreementPrivacy) {
                TaskManager.loadMustLibTask(this)
            }

        }
    }


    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex.install runs in attachBaseContext so that secondary dex classes are available
        // before onCreate.
        MultiDex.install(base)
    }
}
