package com.welnevan.android.auth.model

sealed class LoginResult {
    object Idle : LoginResult()
    data class Failure(val reason: LoginFailureReason) : LoginResult()
}
