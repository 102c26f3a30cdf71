/*
 * Tests of how a push becomes a notification and how tapping it reaches its stream in the SDK,
 * with the app new, in front, in the background or locked. receive creates the push service and
 * hands it a RemoteMessage carrying stream_id, event and message, and notifications reads what the
 * shadow NotificationManager has posted. pushAndTap posts a doctor's message to stream 10,
 * receives its push and returns the intent that the single notification would start. openSdk signs
 * in, creates the PIN, stops MainActivity and opens CirrusActivity. The tests then give that
 * intent to whichever activity is in front and wait until the stream has loaded.
 */
package com.welnevan.android.main

import android.app.NotificationManager
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import com.welnevan.android.background
import com.welnevan.android.enterPin
import com.welnevan.android.main.model.services.gcm.WelneVanPushNotificationService
import com.welnevan.android.main.view.MainActivity
import com.welnevan.android.signIn
import com.welnevan.android.startedIntents
import com.welnevan.androidsdk.CirrusActivity
import com.welnevan.androidsdk.WelneVan
import com.welnevan.androidsdk.settings.closeSdk
import com.welnevan.androidsdk.settings.find
import com.welnevan.androidsdk.settings.openCirrus
import com.welnevan.stubserver.ChatRoutes
import com.welnevan.stubserver.StubServerRule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * A getter, so every read asks the NotificationManager for what is posted at that moment.
     */
    private val notifications
        get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Each call creates a fresh service; the stream defaults to "stream-9".
     */
    private fun receive(streamId: String = "stream-9") = Robolectric.buildService(WelneVanPushNotificationService::class.java).create().get()
        .onMessageReceived(RemoteMessage.Builder("app").setData(
            mapOf("stream_id" to streamId, "event" to "message:new", "message" to "New message")).build())

    /** The doctor writes in "Primary Care" and the push of it arrives; returns the intent that a tap on it starts. */
    private fun pushAndTap(): Intent {
        ChatRoutes.post(stub.server, "10", "3", "See you at three")
        receive("10")
        // single() fails unless exactly one notification is posted.
        return shadowOf(notifications.single().contentIntent).savedIntent
    }

    /**
     * The stream counts as open once the posted text is on screen and the toolbar shows the plan
     * name of stream 10.
     */
    private fun awaitTheStream(sdk: CirrusActivity) = stub.await { sdk.find("See you at three") != null && sdk.supportActionBar?.title == "Primary Care" }

    /** Signs in, creates a PIN and opens the SDK's Activity that the app starts in front of its own. */
    private fun openSdk(): Pair<ActivityController<MainActivity>, ActivityController<CirrusActivity>> {
        signIn(stub.server)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        stub.enterPin(main.get())
        // Pausing and stopping MainActivity puts the app behind the SDK's activity, which opens
        // next.
        main.pause().stop()
        // The socket must be subscribed to stream 10 before the test goes on to push and tap.
        stub.await { stub.server.subscriptions.any { "stream:10" in it } }
        return main to openCirrus(WelneVan.intent)
    }

    @After
    fun close() = closeSdk()

    @Test
    fun aPushInTheBackgroundShowsANotificationThatOpensItsStream() {
        receive()
        val notification = notifications.single()
        assertEquals("New message", shadowOf(notification).contentText)
        // Tapping the notification would start an intent that carries the push's stream id.
        assertEquals("stream-9", shadowOf(notification.contentIntent).savedIntent.getStringExtra("stream_id"))
    }

    @Test
    fun aSecondPushBeforeTheFirstIsTappedOpensItsOwnStream() {
        // The pushes start the app's process: the SDK holds no intent yet.
        WelneVan.intent = null
        receive("stream-9")
        receive("stream-7")
        // After two pushes one notification remains, and it carries the later stream, so the
        // second push replaced the first instead of adding its own.
        assertEquals("stream-7", shadowOf(notifications.single().contentIntent).savedIntent.getStringExtra("stream_id"))
    }

    @Test
    fun aPushWhileTheAppIsInFrontShowsNothing() {
        // A set up MainActivity is resumed, which keeps the app in front while the push arrives.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        receive()
        assertTrue(notifications.isEmpty())
    }

    @Test
    fun aTapInANewProcessOpensTheStreamAfterThePin() {
        signIn(stub.server)
        WelneVan.intent = null
        // The tap's intent is the launch intent of MainActivity, as when a notification starts the
        // process.
        val main = Robolectric.buildActivity(MainActivity::class.java, pushAndTap()).setup().get()
        stub.enterPin(main)
        awaitTheStream(openCirrus(WelneVan.intent).get())
    }

    @Test
    fun aTapWithTheSdkInTheBackgroundOpensTheStream() {
        val (_, sdk) = openSdk()
        // Ten seconds in the background is under the lock, so the tap goes straight to the SDK
        // activity through newIntent.
        sdk.background(10) { sdk.newIntent(pushAndTap()) }
        awaitTheStream(sdk.get())
    }

    @Test
    fun aTapAfterTheAutoLockOpensTheStreamAfterThePin() {
        val (main, sdk) = openSdk()
        // Twenty-one seconds passes the lock, so the tap must wait for the PIN.
        sdk.background(21) { sdk.newIntent(pushAndTap()) }
        // The lock brings the app's screen back in front of the SDK's (CLEAR_TOP).
        var lock: Intent? = null
        // The last MainActivity intent the lock started is kept, to be delivered to MainActivity
        // by hand below.
        stub.await { startedIntents().lastOrNull { it.component?.className == MainActivity::class.java.name }?.also { lock = it } != null }
        // The SDK's activity is destroyed and MainActivity gets the lock intent, as CLEAR_TOP
        // would do on a device.
        sdk.pause().stop().destroy()
        main.newIntent(lock).start().resume()
        // The PIN already exists from openSdk, so it is entered here to unlock.
        stub.enterPin(main.get(), times = 1)
        awaitTheStream(openCirrus(WelneVan.intent).get())
    }
}
