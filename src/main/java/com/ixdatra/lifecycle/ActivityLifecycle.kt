package com.ixdatra.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.ixdatra.atomic.AtomicFlag
import java.lang.ref.WeakReference

/**
 * Follows the app's activities; currentActivity is the one in the foreground, if any.
 */
internal object ActivityLifecycle : Application.ActivityLifecycleCallbacks {

    private val initFlag = AtomicFlag()

    private var current: WeakReference<Activity>? = null

    val currentActivity: Activity? get() = current?.get()

    fun initialize(context: Context) {
        val application = context.applicationContext as? Application ?: return
        if (!initFlag.set()) return
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityResumed(activity: Activity) {
        current = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        if (current?.get() === activity) current = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
