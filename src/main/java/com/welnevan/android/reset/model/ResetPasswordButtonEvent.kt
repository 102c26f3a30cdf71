/*
 * Holds two mutable strings, a password and its confirmation, for a reset button event.
 */
package com.welnevan.android.reset.model

class ResetPasswordButtonEvent(
    var password: String,
    var passwordConfirm: String
)
