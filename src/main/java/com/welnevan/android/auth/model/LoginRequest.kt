package com.welnevan.android.auth.model

import android.util.Patterns
import com.welnevan.android.auth.model.pojo.oauth.SdkAccessToken

sealed class LoginRequest {
    /**
     * E-mail and password as typed; the e-mail is checked and sent trimmed.
     */
    class NativeLogin(email: String, val password: String) : LoginRequest() {
        val trimmedEmail: String = email.trim()
        val isEmailValid: Boolean get() = Patterns.EMAIL_ADDRESS.matcher(trimmedEmail).matches()
        fun isEmailEmpty(): Boolean = trimmedEmail.isEmpty()
        fun isPasswordEmpty(): Boolean = password.isEmpty()
    }

    /**
     * The token the web login yielded.
     */
    class WebLogin(val token: SdkAccessToken) : LoginRequest()
}
