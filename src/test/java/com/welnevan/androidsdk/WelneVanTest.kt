/*
 * Tests of the SDK's public calls on a bare Application: starting with a secret, setting a session
 * token, the ID listeners, errors, logout, routing a push and the calls a host makes. start
 * installs a listener that records every CirrusEvents into events, then starts the SDK with the
 * given secret. signIn also sets a token issued for user "1" and waits until the socket is
 * subscribed to streams 10 and 11. openActivity builds CirrusActivity from WelneVan.intent with
 * stream and event extras and keeps its controller so that every one is destroyed after the test.
 */
package com.welnevan.androidsdk

import android.app.Application
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.welnevan.androidsdk.debug.DebugFragment
import com.welnevan.androidsdk.eventstream.view.EventStreamFragment
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.androidsdk.session.events.ServiceEvents
import com.welnevan.stubserver.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WelneVanTest {
    @get:Rule
    val rule = StubServerRule()
    /**
     * Events are kept in the order the listener receives them.
     */
    private val events = mutableListOf<CirrusEvents>()

    private fun start(secret: String = rule.server.secret) {
        WelneVan.listener = object : CirrusListener {
            override fun onEvent(event: CirrusEvents) {
                events += event
            }

            override fun viewForError(event: CirrusEvents): View? = null
        }
        WelneVan.start(RuntimeEnvironment.getApplication(), secret)
    }

    private fun signIn() {
        start()
        WelneVan.setSessionToken(rule.server.issueSessionToken("1"))
        rule.await { rule.server.subscriptions.any { it.containsAll(listOf("stream:10", "stream:11")) } }
    }

    private val activities = mutableListOf<ActivityController<CirrusActivity>>()

    /**
     * putExtra changes WelneVan.intent itself and returns it, so each call overwrites the extras
     * of the last; the !! needs start to have run.
     */
    private fun openActivity(streamId: String = "", event: String = "") =
        Robolectric.buildActivity(CirrusActivity::class.java, WelneVan.intent!!
            .putExtra(WelneVan.NOTIFICATION_KEY_STREAM_ID, streamId)
            .putExtra(WelneVan.NOTIFICATION_KEY_EVENT_TYPE, event)).setup().also { activities += it }.get()

    @After
    fun closeActivities() = activities.forEach { it.destroy() }

    @Test
    fun startAndTokenReachThePickerWithTheServersStreams() {
        val ids = mutableListOf<String>()
        WelneVan.credentialIdListener = object : CredentialIdListener {
            override fun onCredentialIdReady(id: String) {
                ids += id
            }
        }
        WelneVan.analyticsTrackerIdListener = object : AnalyticsTrackerIdListener {
            override fun onAnalyticsTrackerIdReady(id: String) {
                ids += id
            }
        }
        signIn()
        val list = openActivity().findViewById<RecyclerView>(ViewResIds.stream_picker_list)
        // Both the picker list and the customer have to load before the channels are compared.
        rule.await { list.adapter?.itemCount == 1 && SdkSession.customer != null }
        assertEquals(listOf("10" to "Primary Care", "11" to "Pediatrics"), WelneVan.channels())
        // The credential ID must arrive before the tracker ID.
        assertEquals(listOf("cred-1", "tracker-1"), ids)
    }

    @Test
    fun aMissingSecretOrBadTokenReachesTheListener() {
        // An empty secret gives MISSING_SECRET at start and again at the token set after it; after
        // a proper start, a malformed token gives INVALID_JWT and an empty one MISSING_JWT.
        start(secret = "")
        WelneVan.setSessionToken(rule.server.issueSessionToken("1"))
        start()
        WelneVan.setSessionToken("not.a.token")
        WelneVan.setSessionToken("")
        val expected = listOf(CirrusEvents.MISSING_SECRET, CirrusEvents.MISSING_SECRET, CirrusEvents.INVALID_JWT, CirrusEvents.MISSING_JWT)
        rule.await { events.count { it in expected } == expected.size }
        // Filtering drops the other events, so only these four and their order are compared.
        assertEquals(expected, events.filter { it in expected })
    }

    @Test
    fun logoutRemovesTheDeviceAndEndsTheSessionOnTheServer() {
        signIn()
        WelneVan.setPushToken("push-1")
        // The device is registered on the server before logout, so its removal can be checked.
        rule.await { rule.server.table("devices").containsKey("push-1") }
        WelneVan.logout()
        rule.await { CirrusEvents.LOGGED_OUT in events }
        assertTrue(rule.server.sessions.isEmpty() && rule.server.table("devices").isEmpty())
    }

    @Test
    fun aPushForASubscribedStreamRoutesToIt() {
        signIn()
        // The test observer collects the id of every ChannelNavigation event from here on.
        val routed = SdkSession.observeEvents().ofType(ServiceEvents.ChannelNavigation::class.java).map { it.id }.test()
        // signIn subscribes only streams 10 and 11, so the push for "99" is not routed and
        // assertValue finds exactly "10".
        openActivity("99", "message:new")
        val activity = openActivity("10", "message:new")
        routed.assertValue("10")
        rule.await { activity.supportFragmentManager.findFragmentById(ViewResIds.fragmentContainer) is EventStreamFragment }
    }

    @Test
    fun hostCalls() {
        signIn()
        val activity = openActivity()
        // Navigating to "11" switches SdkSession's current stream to its plan, Pediatrics.
        WelneVan.navigateToChannel("11")
        assertEquals("Pediatrics", SdkSession.stream?.plan?.name)
        assertTrue(WelneVan.debugFragment() is DebugFragment)
        WelneVan.sendCirrusAction(CirrusActions.FINISH_ACTIVITY)
        rule.await { activity.isFinishing }
    }
}
