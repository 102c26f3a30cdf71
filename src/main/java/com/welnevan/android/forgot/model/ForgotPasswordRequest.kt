package com.welnevan.android.forgot.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ForgotPasswordRequest(
    var email: String
)
