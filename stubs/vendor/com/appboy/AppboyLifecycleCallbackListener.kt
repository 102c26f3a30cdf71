/*
 * Stand-in for Braze's (Appboy) activity lifecycle listener: registered by the app, it records
 * nothing.
 */
package com.appboy

import android.app.Activity
import android.app.Application
import android.os.Bundle

open class AppboyLifecycleCallbackListener(
    sessionHandlingEnabled: Boolean,
    inAppMessagingRegistrationEnabled: Boolean,
    inAppMessagingRegistrationBlocklist: Set<Class<*>>,
    sessionHandlingBlocklist: Set<Class<*>>
) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    /**
     * Braze opens a session on start and closes it on stop; this stub does nothing.
     */
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
