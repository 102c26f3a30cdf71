/*
 * Drives the lock screen inside MainActivity after a signed-in start: creating and confirming a
 * PIN, refused entries, the three-strike limit, auto-lock and logout. Each test's @Before signs in
 * and launches. The helpers type a PIN and wait on StubServerRule.await until the screen reacts,
 * and launchAgain imitates a fresh launch so the stored PIN is asked for.
 */
package com.welnevan.android.auth

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.welnevan.android.auth.model.authentication.AppSession
import com.welnevan.android.auth.view.LockScreenView
import com.welnevan.android.auth.view.SignInActivity
import com.welnevan.android.background
import com.welnevan.android.main.view.MainActivity
import com.welnevan.android.signIn
import com.welnevan.android.startedActivities
import com.welnevan.androidsdk.CirrusActivity
import com.welnevan.stubserver.StubServerRule
import com.welnevan.uhc.android.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LockScreenTest {
    @get:Rule
    val stub = StubServerRule()
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var lockScreen: LockScreenView
    private lateinit var token: String
    /**
     * The getters look the views up on every read, so after launchAgain they point at the new
     * activity's lock screen.
     */
    private val pin get() = lockScreen.findViewById<EditText>(R.id.pinEntryEditText)
    private val title get() = lockScreen.findViewById<TextView>(R.id.header).text.toString()

    @Before
    fun signedIn() {
        // signIn issues the token before launch, so MainActivity starts signed in and shows the
        // lock screen.
        token = signIn(stub.server)
        launch()
    }

    private fun enter(digits: String) {
        pin.setText(digits)
        // A refused or accepted PIN clears the field; the attempt that ends the screen finishes
        // the activity instead, so that also ends the wait.
        stub.await { pin.text.isEmpty() || activity.isFinishing }
    }

    private fun createPin(digits: String) {
        enter(digits)
        stub.await { title == "Confirm your PIN" }
        enter(digits)
        stub.await { lockScreen.visibility == View.GONE }
    }

    // The app's next launch: the token is only in the encrypted store, and the PIN is asked for.
    private fun launchAgain() {
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // An emptied in-memory token and an elapsed lockout leave the next launch to ask for the
        // PIN; the unlock test then checks that the token came back.
        AppSession.setSessionToken("")
        AppSession.setLockoutElapsed(true)
        launch()
    }

    private fun launch() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        lockScreen = activity.findViewById(R.id.lock_screen)
        stub.await { lockScreen.visibility == View.VISIBLE }
    }

    @Test
    fun createConfirmAndUnlockWithTheSamePin() {
        assertEquals("Create your PIN", title)
        createPin("1357")
        assertTrue(AppSession.isPasscodeSet)
        // Creating the PIN goes straight on to start the SDK's CirrusActivity.
        assertTrue(CirrusActivity::class.java.name in startedActivities())

        launchAgain()
        assertEquals("Enter your PIN", title)
        enter("1357")
        stub.await { lockScreen.visibility == View.GONE }
        // Unlocking restores the token that signIn issued.
        assertEquals(token, AppSession.sessionToken)
        assertFalse(AppSession.isLocked)
    }

    @Test
    fun weakOrMismatchedPinsAreRefused() {
        // Both are refused before any confirmation step: a toast explains, and the title stays on
        // Create your PIN.
        for (weak in listOf("1111", "3456")) {
            enter(weak)
            assertEquals(activity.getString(R.string.lock_screen_invalid_pincode_chars), ShadowToast.getTextOfLatestToast())
            assertEquals("Create your PIN", title)
        }
        enter("1357")
        stub.await { title == "Confirm your PIN" }
        enter("2468")
        // A mismatched confirmation returns to the create step and stores nothing.
        stub.await { title == "Create your PIN" }
        assertEquals(activity.getString(R.string.lock_screen_passcodes_did_not_match), ShadowToast.getTextOfLatestToast())
        assertFalse(AppSession.isPasscodeSet)
    }

    @Test
    fun threeWrongPinsEndTheScreen() {
        createPin("1357")
        launchAgain()
        repeat(2) {
            enter("2468")
            assertEquals(activity.getString(R.string.lock_screen_incorrect_pin_code), ShadowToast.getTextOfLatestToast())
        }
        // Two wrong PINs only show a toast; the third finishes the activity.
        assertFalse(activity.isFinishing)
        enter("2468")
        stub.await { activity.isFinishing }
        assertEquals(activity.getString(R.string.lock_screen_too_many_failed_attempts), ShadowToast.getTextOfLatestToast())
        // A fourth wrong PIN typed before the screen is gone is still one too many.
        val toasts = ShadowToast.shownToastCount()
        enter("2468")
        stub.await { ShadowToast.shownToastCount() > toasts }
        assertEquals(activity.getString(R.string.lock_screen_too_many_failed_attempts), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anEmptyPinIsRefusedAndTheStoredPinStillUnlocks() {
        createPin("1357")
        // test() subscribes to the returned source and checks that it fails with
        // IllegalArgumentException for an empty PIN.
        AppSession.storePasscode("").test().assertError(IllegalArgumentException::class.java)
        launchAgain()
        enter("1357")
        stub.await { lockScreen.visibility == View.GONE }
    }

    @Test
    fun aWrongPinAfterTheAutoLockIsIncorrect() {
        createPin("4826")
        // Twenty-one seconds in the background bring the lock screen back with the enter prompt.
        controller.background(21)
        stub.await { lockScreen.visibility == View.VISIBLE }
        assertEquals("Enter your PIN", title)
        // 4862 swaps two digits of 4826 and is still treated as incorrect, leaving the title
        // unchanged.
        enter("4862")
        assertEquals(activity.getString(R.string.lock_screen_incorrect_pin_code), ShadowToast.getTextOfLatestToast())
        assertEquals("Enter your PIN", title)
    }

    @Test
    fun logOutFromTheLockScreenEndsTheSdksSessionToo() {
        createPin("1357")
        // Waits for a stream subscription, so the logout has a server subscription to end.
        stub.await { stub.server.subscriptions.any { "stream:10" in it } }
        launchAgain()
        lockScreen.findViewById<View>(R.id.logoutButton).performClick()
        stub.await { !AppSession.isPasscodeSet }
        assertEquals("", AppSession.sessionToken)
        stub.await { SignInActivity::class.java.name in startedActivities() }
        // Logging out removes the passcode, empties the token, opens sign-in and leaves the server
        // with no sessions or subscriptions.
        stub.await { stub.server.sessions.isEmpty() && stub.server.subscriptions.isEmpty() }
    }
}
