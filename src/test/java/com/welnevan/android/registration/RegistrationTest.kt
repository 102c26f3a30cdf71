/*
 * Tests of registration from an invitation link: greeting, agreements, password rules, an
 * invitation that stops being valid, and a return from the background. Each test points the app at
 * the rule's server and opens RegistrationActivity from a deep link carrying the invitation token.
 * submitPassword waits for the password page, fills both fields and taps next. The results are
 * checked in the server's users table and sessions and in the activity the screen starts. tap is
 * also used by AccountRecoveryTest in the same package.
 */
package com.welnevan.android.registration

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.welnevan.android.ViewIds
import com.welnevan.android.background
import com.welnevan.android.pointAppAt
import com.welnevan.android.auth.model.authentication.AppSession
import com.welnevan.android.main.view.MainActivity
import com.welnevan.android.registration.view.RegistrationActivity
import com.welnevan.stubserver.RegistrationRoutes
import com.welnevan.stubserver.StubServerRule
import com.welnevan.uhc.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Clicks a view the user can reach: shown and enabled. */
internal fun tap(view: View) {
    // check throws IllegalStateException naming the view when it is hidden or disabled, so a test
    // cannot click what a user could not reach.
    check(view.isShown && view.isEnabled) { "not reachable: $view" }
    view.performClick()
}

@RunWith(RobolectricTestRunner::class)
class RegistrationTest {
    @get:Rule
    val rule = StubServerRule()

    @Before
    fun setUp() = pointAppAt(rule.server)

    /**
     * setup runs the activity through create, start and resume with the deep link as its intent.
     */
    private fun open(token: String) = Robolectric.buildActivity(RegistrationActivity::class.java,
        Intent(Intent.ACTION_VIEW, Uri.parse("welnevan://registration?invitation_token=$token"))).setup()

    private fun RegistrationActivity.submitPassword(password: String, confirm: String) {
        // The password page appears only after earlier steps, so the fields are read once it is
        // shown.
        rule.await { findViewById<View>(R.id.registration_password)?.isShown == true }
        findViewById<EditText>(R.id.registration_password).setText(password)
        findViewById<EditText>(R.id.registration_confirm).setText(confirm)
        tap(findViewById(R.id.registration_next_button))
    }

    @Test
    fun registersFromAnInvitationThroughTermsAndPasswordToASignedInToken() {
        val activity = open(RegistrationRoutes.INVITATION).get()
        // The greeting comes from the invitation, so this title shows that it has loaded.
        rule.await { activity.findViewById<TextView>(R.id.registration_title).text == "Welcome, Alex" }
        rule.await { activity.findViewById<View>(R.id.registration_terms_agree)?.isShown == true }
        // Both agreement boxes must be checked before next: one is found by its layout id, the
        // other through ViewIds.termsCheckbox.
        activity.findViewById<CheckBox>(R.id.registration_terms_agree).isChecked = true
        activity.findViewById<CheckBox>(ViewIds.termsCheckbox).isChecked = true
        tap(activity.findViewById(R.id.registration_next_button))
        activity.submitPassword("Welcome1A", "Welcome1A")
        // The registration call runs off the main thread while the button shows its progress.
        assertTrue(activity.isLoading)
        rule.await { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        val user = rule.server.table("users").values.single { it["email"] == "alex@example.com" }
        // The server's user record holds the name, password and date of birth from the
        // registration.
        assertEquals(listOf("Alex Kim", "Welcome1A", "1990-02-03"), listOf(user["name"], user["password"], user["dob"]))
        // The agreement checked above reaches the server as true under its key.
        assertEquals(true, (user["agreements"] as Map<*, *>)["agree_to_text_message_marketing_agreement"])
        // The app's stored session token maps to the new user's id on the server.
        assertEquals(user["id"], rule.server.sessions[AppSession.sessionToken])
    }

    @Test
    fun withoutAgreementsOnlyThePasswordPageIsLeftWhereAPairWithoutUpperCaseOrNotMatchingIsRefused() {
        val invitations = rule.server.table("invitations")
        // "plain" copies the seeded invitation with an empty meta map, which leaves out the
        // agreements page.
        invitations["plain"] = (invitations[RegistrationRoutes.INVITATION]!! + ("meta" to mapOf<String, Any?>())).toMutableMap()
        val activity = open("plain").get()
        rule.await { activity.findViewById<TextView>(R.id.registration_title).text == "Welcome, Alex" }
        // No agreements page means the terms box is never inflated.
        assertNull(activity.findViewById(R.id.registration_terms_agree))
        // A lower-case pair is refused with the incomplete form toast.
        activity.submitPassword("welcome1", "welcome1")
        assertEquals(activity.getString(R.string.reg_incomplete_form_toast), ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.registration_password).setText("Welcome1")
        activity.findViewById<EditText>(R.id.registration_confirm).setText("Welcome2")
        // With a mismatched pair the button stays disabled, and tap would throw on it, so its
        // state is checked directly.
        assertFalse(activity.findViewById<View>(R.id.registration_next_button).isEnabled)
        // Removing the invitation on the server makes the next valid submit fail with the server's
        // message.
        invitations.remove("plain")
        activity.submitPassword("Welcome1", "Welcome1")
        rule.await { ShadowToast.getTextOfLatestToast() == "This invitation is no longer valid." }
    }

    @Test
    fun withoutAgreementsThePasswordPageStaysWhenTheAppComesBack() {
        val invitations = rule.server.table("invitations")
        invitations["plain"] = (invitations[RegistrationRoutes.INVITATION]!! + ("meta" to mapOf<String, Any?>())).toMutableMap()
        val controller = open("plain")
        val activity = controller.get()
        rule.await { activity.findViewById<TextView>(R.id.registration_title).text == "Welcome, Alex" }
        // Five seconds in the background, then a real wait and an idle main looper, let any
        // request from the return complete before submitting.
        controller.background(5)
        // The invitation, if the new start asks for it again, has time to arrive.
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        activity.submitPassword("Welcome1", "Welcome1")
        rule.await { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
