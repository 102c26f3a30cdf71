/*
 * A sign-in presenter contract that observes the lifecycle and runs each native login request as a
 * coroutine Job.
 */
package com.welnevan.android.auth.presenter

import androidx.lifecycle.LifecycleObserver
import com.welnevan.android.auth.model.LoginRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

interface SignInPresenter : LifecycleObserver, CoroutineScope {
    fun signInUser(loginEvent: LoginRequest.NativeLogin): Job
}
