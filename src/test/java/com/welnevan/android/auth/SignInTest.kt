/*
 * Drives SignInActivity against the StubServer: a good sign-in, each refused input and the web
 * login. The signIn helper fills both fields, taps the login button and waits until a field shows
 * an error or the activity finishes.
 */
package com.welnevan.android.auth

import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.welnevan.android.auth.model.authentication.AppSession
import com.welnevan.android.auth.view.SignInActivity
import com.welnevan.android.pointAppAt
import com.welnevan.stubserver.StubServerRule
import com.welnevan.uhc.android.R
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule
    val stub = StubServerRule()
    private lateinit var activity: SignInActivity
    private val email get() = activity.findViewById<EditText>(R.id.sign_in_email_edit_text)
    private val password get() = activity.findViewById<TextInputLayout>(R.id.password_text_input_wrapper)

    @Before
    fun open() {
        // The app is pointed at the server before the activity is built, so its first request goes
        // there.
        pointAppAt(stub.server)
        activity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
    }

    private fun signIn(address: String, secret: String) {
        // Errors are cleared first, so the wait ends on this attempt's reaction and not on an
        // earlier one's.
        email.error = null
        password.error = null
        email.setText(address)
        activity.findViewById<EditText>(R.id.sign_in_password_edit_text).setText(secret)
        activity.findViewById<android.view.View>(R.id.sign_in_login_button).performClick()
        stub.await { email.error != null || password.error != null || activity.isFinishing }
    }

    @Test
    fun goodCredentialsStoreTheTokenAndGoOnToThePin() {
        // Spaces around the address still sign in; the server maps the stored token to user 1.
        signIn(" pat@example.com ", "Secret123!")
        assertEquals("1", stub.server.sessions[AppSession.sessionToken])
        assertEquals(true, activity.isFinishing)
    }

    @Test
    fun eachWrongInputGetsItsOwnReaction() {
        // Each case sets one error on the field it concerns; the wrong password leaves no token
        // and keeps the activity open.
        signIn("", "Secret123!")
        assertEquals(activity.getString(R.string.sign_in_empty_email), email.error)
        signIn("pat@example.com", "")
        assertEquals(activity.getString(R.string.sign_in_empty_password), password.error)
        signIn("pat@example", "Secret123!")
        assertEquals(activity.getString(R.string.sign_in_invalid_email), email.error)
        signIn("pat@example.com", "wrong")
        assertEquals(activity.getString(R.string.sign_in_wrong_credentials), password.error)
        assertEquals("", AppSession.sessionToken)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theWebLoginSignsIn() {
        activity.findViewById<android.view.View>(R.id.sign_in_register).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog's content holds the WebView as its first child, and that WebView was told to
        // load the server's web login page.
        val page = dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        val url = stub.server.url("/web/login")
        assertEquals(url, shadowOf(page).lastLoadedUrl)

        // The page's form as the web view posts it; the web view keeps the cookie it sets.
        val form = FormBody.Builder().add("email", "pat@example.com").add("password", "Secret123!").build()
        // Robolectric's WebView does not run the page, so the form goes straight to the server
        // with OkHttp.
        val response = OkHttpClient().newCall(Request.Builder().url(url).post(form).build()).execute()
        CookieManager.getInstance().setCookie(url, response.header("Set-Cookie"))
        // After the dialog is cancelled, the activity finishes holding a token the server maps to
        // user 1, although no credentials were typed.
        dialog.cancel()

        stub.await { activity.isFinishing }
        assertEquals("1", stub.server.sessions[AppSession.sessionToken])
    }
}
