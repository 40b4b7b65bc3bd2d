/*
 * Tracks every created activity in creation order and logs each creation and destruction. exitApp
 * finishes all tracked activities and the caller. This works only after the object is registered
 * as the application's lifecycle callbacks.
 */
package com.cymezo.OneInchPhoto.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Logs activity creation and destruction and keeps the living activities, so that exitApp can
 * close them all. Registered by IDApplication.
 */
object ActivityLifecycleLogger : Application.ActivityLifecycleCallbacks {
    /**
     * This returns the object itself, for callers that want an instance accessor.
     */
    val instance get() = this

    private val activities = mutableListOf<Activity>()

    /**
     * The loop walks a copy, so activities removed by onActivityDestroyed cannot change the list
     * while it is walked. The caller is finished even if it is not tracked.
     */
    fun exitApp(activity: Activity) {
        activities.toList().forEach { it.finish() }
        activities.clear()
        activity.finish()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Logger.debug("onActivityCreated: ${activity.javaClass.simpleName}")
        // An activity is added here and removed only when it is destroyed.
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        Logger.debug("onActivityDestroyed: ${activity.javaClass.simpleName}")
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
