/*
 * Robolectric tests of how the app starts and ends its sessions against the server of a
 * StubServerRule. They cover a clean install, sign-in followed by a new PIN, a rooted device, the
 * lock after time in the background, sign-out from inside the SDK, and the hand-off of the tracker
 * ID to the integrations. The tests build real activities with Robolectric, read what was started
 * through shared helpers and wait on conditions with the rule's await. Where a test needs an
 * existing session, AppSession is set directly before MainActivity is built. closeSdk runs after
 * every test so the SDK's state does not carry into the next one.
 */
package com.welnevan.android.main

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.appboy.Appboy
import com.welnevan.android.auth.model.authentication.AppSession
import com.welnevan.android.auth.model.pojo.oauth.SdkAccessToken
import com.welnevan.android.auth.view.SignInActivity
import com.welnevan.android.background
import com.welnevan.android.enterPin
import com.welnevan.android.main.view.MainActivity
import com.welnevan.android.pointAppAt
import com.welnevan.android.root.RootDetector
import com.welnevan.android.signIn
import com.welnevan.android.startedActivities
import com.welnevan.androidsdk.CirrusActivity
import com.welnevan.androidsdk.WelneVan
import com.welnevan.androidsdk.settings.closeSdk
import com.welnevan.androidsdk.settings.dialog
import com.welnevan.androidsdk.settings.openCirrus
import com.welnevan.androidsdk.settings.openSettings
import com.welnevan.androidsdk.settings.tap
import com.welnevan.stubserver.StubServerRule
import com.welnevan.uhc.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import sdk.pendo.io.Pendo
import zendesk.messaging.MessagingActivity

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val stub = StubServerRule()

    @After
    fun close() = closeSdk()

    @Test
    fun aCleanInstallStartsAtSignIn() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // With no stored token, the main screen must hand off to SignInActivity, and a clean
        // install must not be flagged as rooted.
        stub.await { SignInActivity::class.java.name in startedActivities() }
        assertFalse(AppSession.isRooted())
    }

    @Test
    fun signInThenANewPinOpenTheSdkOnTheSignedInSession() {
        // The app is pointed at the server before any activity is built, so requests made during
        // setup already reach it.
        pointAppAt(stub.server)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        signIn.findViewById<EditText>(R.id.sign_in_email_edit_text).setText("pat@example.com")
        signIn.findViewById<EditText>(R.id.sign_in_password_edit_text).setText("Secret123!")
        signIn.findViewById<View>(R.id.sign_in_login_button).performClick()
        // Sign-in finishing its activity marks a successful login; only then is the PIN created on
        // the main screen.
        stub.await { signIn.isFinishing }
        stub.enterPin(main)
        assertTrue(CirrusActivity::class.java.name in startedActivities())
        // The SDK asking for its profile shows it opened on the session that this sign-in created.
        stub.await { "/sdk/v2/profile" in stub.server.requestPaths }
    }

    @Test
    fun aRootedDeviceIsWipedAndLocked() {
        AppSession.setAccessToken(SdkAccessToken("token-1"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The build tags change only after MainActivity is set up, and a RootDetector is then
        // built on it by hand, so it is the new tags that drive detection.
        ShadowBuild.setTags("test-keys")
        RootDetector(main)
        assertTrue(AppSession.isRooted())
        // The "token-1" set above must be wiped to an empty string once the device is flagged.
        assertEquals("", AppSession.sessionToken)
        stub.await { SignInActivity::class.java.name in startedActivities() }

        val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        // The disclaimer dialog can show after setup returns, so the test waits for it before
        // reading its message.
        stub.await { ShadowDialog.getLatestDialog()?.isShowing == true }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals(signIn.getString(R.string.signin_rooted_disclaimer), message.text.toString())
    }

    @Test
    fun twentySecondsInTheBackgroundAskForThePinAgain() {
        AppSession.setAccessToken(SdkAccessToken("token-1"))
        AppSession.setLockoutElapsed(false)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val lockScreen = controller.get().findViewById<View>(R.id.lock_screen)
        // Ten seconds stays under the twenty-second lock, so the lock screen stays gone;
        // twenty-one seconds passes it, so the lock screen shows and the lockout flag turns from
        // the false set above to true.
        controller.background(10)
        assertEquals(View.GONE, lockScreen.visibility)
        controller.background(21)
        stub.await { lockScreen.visibility == View.VISIBLE }
        assertTrue(AppSession.isLockoutElapsed)
    }

    @Test
    fun signOutInTheSdkEndsBothSessionsAtSignIn() {
        signIn(stub.server)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        stub.enterPin(main)
        val sdk = openCirrus(WelneVan.intent).get()
        stub.openSettings(sdk)
        stub.tap(sdk, "Sign Out")
        (stub.dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        stub.await { sdk.isFinishing }
        // The SDK's result code is handed to MainActivity as the result of the SDK intent; this is
        // how the host learns of the sign-out in this test.
        shadowOf(main).receiveResult(WelneVan.intent, shadowOf(sdk).resultCode, null)
        // Sign-out must end the server's sessions and send the app back to sign-in, and the stored
        // token must then be empty.
        stub.await { stub.server.sessions.isEmpty() && SignInActivity::class.java.name in startedActivities() }
        assertEquals("", AppSession.sessionToken)
    }

    @Test
    fun theIntegrationsGetTheTrackerIdAndTheChatOpens() {
        // The !! fails the test at once if no tracker ID listener is registered; the ID must then
        // reach both integrations as their user ID.
        WelneVan.analyticsTrackerIdListener!!.onAnalyticsTrackerIdReady("tracker-7")
        assertEquals("tracker-7", Appboy.getInstance(RuntimeEnvironment.getApplication()).currentUser?.userId)
        assertEquals("tracker-7", Pendo.visitorId)

        val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        signIn.findViewById<View>(R.id.zendesk_chat_button).performClick()
        assertTrue(MessagingActivity::class.java.name in startedActivities())
    }
}
