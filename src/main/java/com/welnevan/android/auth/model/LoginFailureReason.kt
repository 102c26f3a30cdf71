package com.welnevan.android.auth.model

enum class LoginFailureReason {
    EMPTY_PASSWORD, EMPTY_USERNAME, INVALID_EMAIL, AUTH_FAILURE, ROOT, UNKNOWN
}
