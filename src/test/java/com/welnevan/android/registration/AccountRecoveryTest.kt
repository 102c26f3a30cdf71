/*
 * Tests of the account recovery screens: resending an invitation, asking for a password reset, and
 * setting a new password from a reset link. Before each test the app is pointed at the rule's
 * server. Screens reached from sign-in are opened by openFromSignIn, which taps a link there and
 * launches the activity that sign-in started. Each test then checks the server's tables and
 * sessions as well as the screen.
 */
package com.welnevan.android.registration

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.welnevan.android.auth.model.authentication.AppSession
import com.welnevan.android.auth.view.SignInActivity
import com.welnevan.android.main.view.MainActivity
import com.welnevan.android.launch
import com.welnevan.android.pointAppAt
import com.welnevan.android.reset.view.ResetPasswordActivity
import com.welnevan.stubserver.RegistrationRoutes
import com.welnevan.stubserver.StubServerRule
import com.welnevan.uhc.android.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Resend invitation, forgot password and reset password against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AccountRecoveryTest {
    @get:Rule
    val rule = StubServerRule()

    @Before
    fun setUp() = pointAppAt(rule.server)

    /** The screen a sign-in link opens. */
    private fun openFromSignIn(link: Int): Activity {
        val signIn = Robolectric.setupActivity(SignInActivity::class.java)
        // tap only clicks a shown, enabled view, so a hidden link fails the test here instead of
        // being clicked.
        tap(signIn.findViewById(link))
        return launch(shadowOf(signIn).nextStartedActivity)
    }

    @Test
    fun resendRefusesAnInvalidEmailThenSendsTheInvitationAgain() {
        val activity = openFromSignIn(R.id.lost_invitation)
        val email = activity.findViewById<EditText>(R.id.resendEmail)
        // The first address is refused with the invalid email error on the field; the second is
        // accepted despite its surrounding spaces.
        email.setText("alex@example")
        tap(activity.findViewById(R.id.resendButton))
        assertEquals(activity.getString(R.string.resend_invalid_email), email.error)
        email.setText(" alex@example.com ")
        tap(activity.findViewById(R.id.resendButton))
        rule.await { activity.isFinishing }
        // The seeded invitation's sent counter is read from the server after the screen finishes.
        assertEquals(2, rule.server.table("invitations")[RegistrationRoutes.INVITATION]!!["sent"])
    }

    @Test
    fun forgotPasswordStoresAResetTokenForTheUser() {
        val activity = openFromSignIn(R.id.forgot_password)
        activity.findViewById<EditText>(R.id.forgot_email).setText("pat@example.com")
        tap(activity.findViewById(R.id.forgot_button))
        rule.await { activity.isFinishing }
        // Exactly one reset row must exist, and it belongs to user "1".
        assertEquals(listOf("1"), rule.server.table("password_resets").values.map { it["user"] })
    }

    @Test
    fun resetRefusesAMismatchThenSetsThePasswordAndSignsIn() {
        // A reset token "reset-1" for user "1" is seeded, and the deep link below names it.
        rule.server.table("password_resets")["reset-1"] = mutableMapOf("user" to "1")
        val activity = Robolectric.buildActivity(ResetPasswordActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("welnevan://reset_password?reset_password_token=reset-1"))).setup().get()
        // The requirements text filling in shows that the screen has loaded before any input.
        rule.await { activity.findViewById<TextView>(R.id.reset_password_requirements).text.isNotEmpty() }
        fun submit(password: String, confirm: String) {
            activity.findViewById<EditText>(R.id.reset_password_input).setText(password)
            activity.findViewById<EditText>(R.id.reset_confirm).setText(confirm)
            tap(activity.findViewById(R.id.reset_button))
        }
        submit("NewSecret1", "NewSecret2")
        // A mismatched confirmation is refused with this error on the password layout.
        rule.await { activity.findViewById<TextInputLayout>(R.id.reset_password_layout).error == "Password confirmation doesn't match Password" }
        submit("NewSecret1", "NewSecret1")
        rule.await { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals("NewSecret1", rule.server.table("users")["1"]!!["password"])
        // The app's stored session token maps to user "1" on the server, so a successful reset
        // also signs the user in.
        assertEquals("1", rule.server.sessions[AppSession.sessionToken])
    }
}
