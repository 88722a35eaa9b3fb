package com.miroria.app.phone.home.common.adapter

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * ActivityLifecycleCallbacks built from lambdas; each callback left out does nothing.
 */
class ActivityLifecycleCallbacksAdapter(
    private val onActivityCreated: (Activity, Bundle?) -> Unit = { _, _ -> },
    private val onActivityStarted: (Activity) -> Unit = {},
    private val onActivityResumed: (Activity) -> Unit = {},
    private val onActivityPaused: (Activity) -> Unit = {},
    private val onActivityStopped: (Activity) -> Unit = {},
    private val onActivitySaveInstanceState: (Activity, Bundle) -> Unit = { _, _ -> },
    private val onActivityDestroyed: (Activity) -> Unit = {},
) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = onActivityCreated.invoke(activity, savedInstanceState)
    override fun onActivityStarted(activity: Activity) = onActivityStarted.invoke(activity)
    override fun onActivityResumed(activity: Activity) = onActivityResumed.invoke(activity)
    override fun onActivityPaused(activity: Activity) = onActivityPaused.invoke(activity)
    override fun onActivityStopped(activity: Activity) = onActivityStopped.invoke(activity)
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = onActivitySaveInstanceState.invoke(activity, outState)
    override fun onActivityDestroyed(activity: Activity) = onActivityDestroyed.invoke(activity)
}
