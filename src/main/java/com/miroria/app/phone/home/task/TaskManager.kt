/*
 * Initializes third-party SDKs and app utilities during app startup. loadMustLibTask wraps six
 * initializers in task objects, queues them on the shared AppStartTaskDispatcher, then starts the
 * dispatcher and waits on it. initUmeng is public and is not among the queued tasks, so callers
 * run it separately.
 */
package com.miroria.app.phone.home.task

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

import com.umeng.commonsdk.UMConfigure
import com.miroria.app.phone.home.App
import com.miroria.app.phone.home.business.ai.SuperVHelper
import com.miroria.app.phone.home.business.bluetooth.BluetoothProxy
import com.miroria.app.phone.home.business.ximalaya.impl.JaltaLorSDKImpl
import com.miroria.app.phone.home.task.appstartfaster.dispatcher.AppStartTaskDispatcher
import com.miroria.app.phone.home.task.appstartfaster.task.BluetoothLibTask
import com.miroria.app.phone.home.task.appstartfaster.task.BuglyTask
import com.miroria.app.phone.home.task.appstartfaster.task.JaltalorTask
import com.miroria.app.phone.home.task.appstartfaster.task.PassportTask
import com.miroria.app.phone.home.task.appstartfaster.task.SuperVLibTask
import com.miroria.app.phone.home.task.appstartfaster.task.VolumeTask
import com.miroria.app.phone.home.utils.AppUtil
import com.miroria.app.phone.home.utils.Logger
import com.miroria.app.phone.home.utils.PassportInit
import com.miroria.app.phone.home.utils.VolumeUtil

import com.tencent.bugly.crashreport.CrashReport

object TaskManager {

    /**
     * Reads the Umeng app key and channel from the application's manifest meta-data through
     * AppUtil and passes them to UMConfigure.init with the phone device type.
     */
    fun initUmeng(application: Application){
        Logger.v("TaskManager", "initUmeng: ")
        //通用初始化
        UMConfigure.init(
            application, AppUtil.getAppMetaData(application, "UMENG_APPKEY_VALUE"),
            AppUtil.getAppMetaData(application, "UMENG_CHANNEL"),
            UMConfigure.DEVICE_TYPE_PHONE, ""
        )
    }

    /**
     * Does nothing when application is null, so no crash reporting is set up in that case.
     */
    private fun initBugly(application: Application?) {
        if (application != null) {
            // When the JVM system property bugly.server.url is set, it is handed to setServerUrl
            // before initCrashReport so the SDK reports to it; without the property the SDK keeps
            // its default server.
            System.getProperty("bugly.server.url")?.let { CrashReport.setServerUrl(it) }
            // The false argument is Bugly's debug flag.
            CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false)
        }
    }

    /**
     * 初始化Fmxos
     */
    private fun initJaltalor(application: Application) {
        JaltaLorSDKImpl.initJaltaLorPlatform(application)
    }


    /**
     * 初始化SuperV
     */
    private fun initSuperV(application: Application) {
        SuperVHelper.initSDK(application)
    }

    /**
     * 初始化VolumeUtil
     */
    private fun initVolume(application: Application) {
        VolumeUtil.init(application)
    }

    /**
     * Set by loadMustLibTask and never reset here, so the task list is dispatched at most once per
     * process unless other code clears it.
     */
    var isLoadTask = false

    @SuppressLint("CheckResult")
    fun loadMustLibTask(context: Context) {
        if (isLoadTask) return
        // Set before dispatching, so a second call made while the first is still running also
        // returns at once.
        isLoadTask = true

        // clearTaskList runs before the adds, so tasks queued earlier on the shared dispatcher are
        // dropped and only these six run; await comes after start, so this method returns only
        // when the dispatcher's wait finishes or its 1000 timeout applies.
        AppStartTaskDispatcher.getInstance()
            .setContext(context)
            .setAllTaskWaitTimeOut(1000)
            .clearTaskList()
            //初始化Fmxos
            .addAppStartTask(JaltalorTask {
                // Each block reads App.application, not the context argument, so it relies on
                // App.application already being assigned.
                initJaltalor(App.application)
            })
            //初始化bugly
            .addAppStartTask(BuglyTask {
                initBugly(App.application)
            })
            //初始化VolumeUtil
            .addAppStartTask(VolumeTask {
                initVolume(App.application)
            })
            //初始化passport
            .addAppStartTask(PassportTask{ PassportInit.init(App.application) })
            //初始化BluetoothProxy
            .addAppStartTask(BluetoothLibTask{ BluetoothProxy.initSDK() })
            //初始化superv
            .addAppStartTask(SuperVLibTask {
                initSuperV(App.application)
            })
            .start()
            .await()

    }
}
