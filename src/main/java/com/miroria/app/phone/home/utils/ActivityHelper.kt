/*
 * Tracks resumed activities in a thread-safe list filled by application lifecycle callbacks, so
 * other code can get the top activity, check whether a class is present, or finish activities.
 * init must be called once with the Application before the list fills. Each resume appends and
 * each pause removes, so the list holds only activities between resume and pause, and
 * currentActivity returns the newest. Destroy does not touch the list; it only clears the
 * suspension views.
 */
package com.miroria.app.phone.home.utils

import android.app.Activity
import android.app.Application
import com.miroria.app.phone.home.common.adapter.ActivityLifecycleCallbacksAdapter
import com.miroria.app.phone.home.common.ui.suspension.VoiceSuspensionManager
import java.util.concurrent.CopyOnWriteArrayList

object ActivityHelper {
    /**
     * Iteration works on a snapshot, so a lifecycle callback that adds or removes entries during a
     * forEach does not throw.
     */
    private val activityStack = CopyOnWriteArrayList<Activity>()


    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(
            ActivityLifecycleCallbacksAdapter(
                onActivityResumed = { activity: Activity ->
                    Logger.d("ActivityHelper", "onActivityResumed: activity = $activity")
                    activities.add(activity)
                },
                onActivityPaused = { activity: Activity ->
                    Logger.d("ActivityHelper", "onActivityPaused: activity = $activity")
                    activities.remove(activity)
                },
                onActivityDestroyed = { activity: Activity ->
                    Logger.d("ActivityHelper", "onActivityDestroyed: activity = $activity")
                    VoiceSuspensionManager.get()?.removeAllView()
                },

            )
        )

    }

    /**
     * 获取当前最上层的activity
     */
    fun currentActivity(): Activity? {
        // Returns null when no activity is resumed, for example while the app is in the
        // background.
        return activityStack.lastOrNull()
    }

    val activities: CopyOnWriteArrayList<Activity>
        get() = activityStack

    fun isContainStack(clazz: Class<out Activity>): Boolean {
        var result = false
        activityStack.forEach {
            // The class must match exactly, so a subclass of clazz does not count as present.
            if (clazz == it::class.java) {
                result = true
            }
        }
        return result
    }

    /**
     * @param clazz 需要退出的Activity的类名
     */
    fun finish(vararg clazz: Class<out Activity>) {
        activityStack.forEach {
            // Every resumed instance of a listed class is finished, not only the top one.
            if (clazz.contains(it::class.java)) {
                it.finish()
            }
        }
    }

    fun exitApp() {
        activityStack.forEach {
            it?.finish()
        }
    }
}
