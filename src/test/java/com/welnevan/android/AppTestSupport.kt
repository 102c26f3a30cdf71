package com.welnevan.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.welnevan.android.auth.model.authentication.AppSession
import com.welnevan.android.session.SdkTokenGenerator
import com.welnevan.android.session.state.DebugBaseUrlChanged
import com.welnevan.stubserver.StubServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The class names of the activities started since the last call. */
fun startedActivities(): List<String> =
    generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        .mapNotNull { it.component?.className }.toList()

/** Starts the activity that [intent] names, as the host does. */
fun launch(intent: Intent): Activity =
    Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

/** The settings that point the app at the stand-in server: its environment and the SDK's secret. */
fun pointAppAt(server: StubServer) {
    AppSession.setSessionEvent(DebugBaseUrlChanged(server.url("/")))
    RuntimeEnvironment.getApplication().getSharedPreferences(SdkTokenGenerator.SETTINGS, Context.MODE_PRIVATE)
        .edit().putString(SdkTokenGenerator.SDK_SECRET, server.secret).commit()
}
