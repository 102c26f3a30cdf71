package com.welnevan.android.auth.model

import com.welnevan.android.auth.model.pojo.oauth.SdkAccessToken
import com.welnevan.androidsdk.extensions.ImageFileHelper

sealed class LoginRequest {
    /**
     * E-mail and password as typed; the e-mail is checked and sent trimmed.
     */
    class NativeLogin(email: String, val password: String) : LoginRequest() {
        val trimmedEmail: String = email.trim()
        val isEmailValid: Boolean get() = ImageFileHelper.EMAIL_PATTERN.matcher(trimmedEmail).matches()
        fun isEmailEmpty(): Boolean = trimmedEmail.isEmpty()
        fun isPasswordEmpty(): Boolean = password.isEmpty()
    }

    /**
     * The token the web login yielded.
     */
    class WebLogin(val token: SdkAccessToken) : LoginRequest()
}
