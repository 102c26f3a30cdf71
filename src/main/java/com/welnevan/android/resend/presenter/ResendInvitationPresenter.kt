/*
 * Contract for a presenter that observes a lifecycle, owns its own coroutine scope, and starts
 * each invitation resend as a cancellable Job.
 */
package com.welnevan.android.resend.presenter

import androidx.lifecycle.LifecycleObserver
import com.welnevan.android.resend.model.ResendInvitationRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

interface ResendInvitationPresenter : LifecycleObserver, CoroutineScope {
    fun resendInvitation(request: ResendInvitationRequest): Job
}
