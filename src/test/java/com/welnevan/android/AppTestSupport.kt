/*
 * Test helpers for the app under Robolectric. They read which activities the app started, launch
 * one from its intent, point the app at a StubServer and sign in, enter PINs, and send an activity
 * to the background. Each waits on the main looper or StubServerRule.await, so the caller sees the
 * app after it has reacted.
 */
package com.welnevan.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.welnevan.android.auth.model.authentication.AppSession
import com.welnevan.android.auth.model.pojo.oauth.SdkAccessToken
import com.welnevan.android.session.SdkTokenGenerator
import com.welnevan.android.session.state.DebugBaseUrlChanged
import com.welnevan.stubserver.StubServer
import com.welnevan.stubserver.StubServerRule
import com.welnevan.uhc.android.R
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The intents of the activities started since the last call. */
fun startedIntents(): List<Intent> =
    generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()

/** The class names of the activities started since the last call. */
fun startedActivities(): List<String> = startedIntents().mapNotNull { it.component?.className }

/** Starts the activity that [intent] names, as the host does. */
fun launch(intent: Intent): Activity =
    Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

/** The settings that point the app at the stand-in server: its environment and the SDK's secret. */
fun pointAppAt(server: StubServer) {
    AppSession.setSessionEvent(DebugBaseUrlChanged(server.url("/")))
    // commit writes synchronously, so the secret is stored before the app next reads these
    // settings.
    RuntimeEnvironment.getApplication().getSharedPreferences(SdkTokenGenerator.SETTINGS, Context.MODE_PRIVATE)
        .edit().putString(SdkTokenGenerator.SDK_SECRET, server.secret).commit()
}

/** The app as sign-in leaves it for user 1: pointed at the server and holding the session token it issued. */
fun signIn(server: StubServer): String = server.issueSessionToken("1").also {
    pointAppAt(server)
    AppSession.setAccessToken(SdkAccessToken(it))
}

/** Enters [pin] on [main]'s lock screen, twice for a new PIN or once to unlock; the app then starts the SDK. */
fun StubServerRule.enterPin(main: Activity, times: Int = 2, pin: String = "1357") {
    val lockScreen = main.findViewById<View>(R.id.lock_screen)
    val entry = main.findViewById<EditText>(R.id.pinEntryEditText)
    // Each PIN counts once the field is empty again, so the next entry starts on a cleared field;
    // for example, the default times = 2 makes one entry and its confirmation.
    await { lockScreen.visibility == View.VISIBLE }
    repeat(times) {
        entry.setText(pin)
        await { entry.text.isEmpty() }
    }
    await { lockScreen.visibility == View.GONE }
}

/** Puts the Activity in the background for [seconds], runs [whileAway], then brings it back in front. */
fun ActivityController<*>.background(seconds: Long, whileAway: () -> Unit = {}) {
    pause().stop()
    // idleFor moves the main looper's clock forward by the given seconds and runs any task posted
    // for that span, all before whileAway runs.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    whileAway()
    start().resume()
    // Runs what start and resume posted, so the caller sees the activity only after it is back.
    shadowOf(Looper.getMainLooper()).idle()
}
