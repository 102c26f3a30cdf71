/*
 * Holds the address typed for a resend, trimmed once, and checks it against a shared email
 * pattern.
 */
package com.welnevan.android.resend.model

import com.welnevan.androidsdk.extensions.ImageFileHelper

class ResendInvitationButtonEvent(emailAddress: String) {
    val email = emailAddress.trim()

    fun isValidEmail() : Boolean {
        return email.isNotEmpty() && ImageFileHelper.EMAIL_PATTERN.matcher(email).matches()
    }
}
