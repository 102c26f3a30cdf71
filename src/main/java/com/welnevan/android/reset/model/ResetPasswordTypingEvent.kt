/*
 * Holds the current password and confirmation text as two mutable strings.
 */
package com.welnevan.android.reset.model

class ResetPasswordTypingEvent(
    var password: String,
    var passwordConfirm: String
)
