/*
 * Robolectric tests of the stream picker against the stub server's data, in three parts. The list
 * shows the signed-in patient's streams and opens the tapped one. The patient selector switches
 * the list to a dependent's streams. The selector stays open through a session load that happens
 * while the activity is stopped. Each test opens the SDK through the rule, drives it by tapping
 * visible text and waits with rule.await for the UI to catch up. The After step closes the SDK and
 * clears the presenter's followed dependent, shared state that would otherwise carry into the next
 * test.
 */
package com.welnevan.androidsdk.streampicker

import android.app.Application
import android.os.Bundle
import android.widget.TextView
import com.welnevan.androidsdk.ViewResIds
import com.welnevan.androidsdk.WelneVan
import com.welnevan.androidsdk.eventstream.view.EventStreamFragment
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.androidsdk.session.events.SessionState
import com.welnevan.androidsdk.settings.closeSdk
import com.welnevan.androidsdk.settings.crashesDuring
import com.welnevan.androidsdk.settings.find
import com.welnevan.androidsdk.settings.openSdk
import com.welnevan.androidsdk.settings.shown
import com.welnevan.androidsdk.settings.tap
import com.welnevan.androidsdk.streampicker.presenter.StreamPickerPresenterImp
import com.welnevan.stubserver.StubServerRule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StreamPickerTest {
    @get:Rule
    val rule = StubServerRule()

    @After
    fun close() {
        closeSdk()
        // Set on the presenter class rather than an instance, so a dependent chosen in one test
        // would still be followed in the next without this reset.
        StreamPickerPresenterImp.followedDependentId = null
    }

    @Test
    fun thePickerListsTheServersStreamsAndOpensTheChosenOne() {
        val activity = rule.openSdk().get()
        assertEquals("Your care", activity.findViewById<TextView>(ViewResIds.stream_picker_list_header).text.toString())
        // The view found by its text must also be a TextView holding exactly that text.
        assertEquals("Pat Lee", activity.find("Pat Lee")?.let { (it as TextView).text.toString() })
        // The !! fails the test if the stream's hours are not on screen.
        activity.find("8AM - 8PM")!!
        rule.tap(activity, "Primary Care")
        // The tap only starts the navigation, so the test waits until the stream's fragment is the
        // one shown.
        rule.await { activity.shown() is EventStreamFragment }
        // The chosen stream becomes the session's current stream, here the one with id "10".
        assertEquals("10", SdkSession.stream?.id)
    }

    @Test
    fun thePatientSelectorListsDependentsAndSwitchingChangesTheStreams() {
        val activity = rule.openSdk().get()
        assertNull(activity.find("Pediatrics"))
        rule.tap(activity, "Pat Lee")
        rule.await { activity.find("Add Patient") != null }
        rule.tap(activity, "Sam Lee")
        rule.await { activity.find("Pediatrics") != null }
        assertNull(activity.find("Primary Care"))
        assertEquals("Care for Sam Lee", activity.findViewById<TextView>(ViewResIds.stream_picker_list_header).text.toString())
    }

    @Test
    fun theSessionLoadingWhileTheAppIsAwayLeavesThePatientSelectorStanding() {
        val controller = rule.openSdk()
        val activity = controller.get()
        rule.tap(activity, "Pat Lee")
        rule.await { activity.find("Add Patient") != null }
        val crashes = crashesDuring {
            // Mirrors the app going to the background: paused, state saved, then stopped, before
            // the new session arrives.
            controller.pause().saveInstanceState(Bundle()).stop()
            // Subscribed before the token is set so the loaded state it causes cannot be missed.
            val loaded = SdkSession.state.ofType(SessionState.SessionStateLoaded::class.java).test()
            // A fresh token for user "1" makes the SDK load a session while the activity is
            // stopped.
            WelneVan.setSessionToken(rule.server.issueSessionToken("1"))
            rule.await { loaded.valueCount() > 0 }
            rule.await { true }
        }
        // Any throwable caught during the background load fails the test, and the empty list shows
        // it in the message.
        assertEquals(listOf<Throwable>(), crashes)
        // Brought back to the foreground, the patient selector must still be showing.
        controller.restart().resume()
        rule.await { activity.find("Add Patient") != null }
    }
}
