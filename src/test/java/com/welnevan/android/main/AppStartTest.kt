package com.welnevan.android.main

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.appboy.Appboy
import com.welnevan.android.auth.model.authentication.AppSession
import com.welnevan.android.auth.model.pojo.oauth.SdkAccessToken
import com.welnevan.android.auth.view.SignInActivity
import com.welnevan.android.main.view.MainActivity
import com.welnevan.android.pointAppAt
import com.welnevan.android.root.RootDetector
import com.welnevan.android.startedActivities
import com.welnevan.androidsdk.CirrusActivity
import com.welnevan.androidsdk.WelneVan
import com.welnevan.stubserver.StubServerRule
import com.welnevan.uhc.android.R
import java.time.Duration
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

    @Test
    fun aCleanInstallStartsAtSignIn() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        stub.await { SignInActivity::class.java.name in startedActivities() }
        assertFalse(AppSession.isRegistered())
    }

    @Test
    fun signInThenANewPinOpenTheSdkOnTheSignedInSession() {
        pointAppAt(stub.server)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        signIn.findViewById<EditText>(R.id.sign_in_email_edit_text).setText("pat@example.com")
        signIn.findViewById<EditText>(R.id.sign_in_password_edit_text).setText("Secret123!")
        signIn.findViewById<View>(R.id.sign_in_login_button).performClick()
        val lockScreen = main.findViewById<View>(R.id.lock_screen)
        stub.await { signIn.isFinishing && lockScreen.visibility == View.VISIBLE }

        val pin = main.findViewById<EditText>(R.id.pinEntryEditText)
        for (entry in 1..2) {
            pin.setText("1357")
            stub.await { pin.text.isEmpty() }
        }
        stub.await { lockScreen.visibility == View.GONE }
        assertTrue(CirrusActivity::class.java.name in startedActivities())
        stub.await { "/sdk/v2/profile" in stub.server.requestPaths }
    }

    @Test
    fun aRootedDeviceIsWipedAndLocked() {
        AppSession.setAccessToken(SdkAccessToken("token-1"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowBuild.setTags("test-keys")
        RootDetector(main)
        assertTrue(AppSession.isRegistered())
        assertEquals("", AppSession.userId)
        stub.await { SignInActivity::class.java.name in startedActivities() }

        val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        stub.await { ShadowDialog.getLatestDialog()?.isShowing == true }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals(signIn.getString(R.string.signin_rooted_disclaimer), message.text.toString())
    }

    @Test
    fun twentySecondsInTheBackgroundAskForThePinAgain() {
        AppSession.setAccessToken(SdkAccessToken("token-1"))
        AppSession.setEnabled(false)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val lockScreen = controller.get().findViewById<View>(R.id.lock_screen)
        fun background(seconds: Long) {
            controller.pause().stop()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
            controller.start().resume()
            shadowOf(Looper.getMainLooper()).idle()
        }

        background(10)
        assertEquals(View.GONE, lockScreen.visibility)
        background(21)
        stub.await { lockScreen.visibility == View.VISIBLE }
        assertTrue(AppSession.isLockoutElapsed)
    }

    @Test
    fun theIntegrationsGetTheTrackerIdAndTheChatOpens() {
        WelneVan.analyticsTrackerIdListener!!.onAnalyticsTrackerIdReady("tracker-7")
        assertEquals("tracker-7", Appboy.getInstance(RuntimeEnvironment.getApplication()).currentUser?.userId)
        assertEquals("tracker-7", Pendo.visitorId)

        val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        signIn.findViewById<View>(R.id.zendesk_chat_button).performClick()
        assertTrue(MessagingActivity::class.java.name in startedActivities())
    }
}
