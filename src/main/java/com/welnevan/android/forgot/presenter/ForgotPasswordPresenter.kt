/*
 * Contract for a lifecycle-bound coroutine scope that starts a forgot-password request and hands
 * back its Job.
 */
package com.welnevan.android.forgot.presenter

import androidx.lifecycle.LifecycleObserver
import com.welnevan.android.forgot.model.ForgotPasswordRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

interface ForgotPasswordPresenter : LifecycleObserver, CoroutineScope {

    fun forgotPassword(request: ForgotPasswordRequest): Job
}
