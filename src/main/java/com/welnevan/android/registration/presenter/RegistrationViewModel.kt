/*
 * Contract for the registration view model. It exposes registration and invitation outcomes as
 * RxJava streams and checks agreement data, which may be null; it is also a LifecycleObserver and
 * a CoroutineScope.
 */
package com.welnevan.android.registration.presenter

import androidx.lifecycle.LifecycleObserver
import com.welnevan.android.registration.model.CompleteRegistrationResult
import com.welnevan.android.registration.model.InvitationResult
import com.welnevan.android.registration.model.TermsAndAgreements
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineScope

interface RegistrationViewModel : LifecycleObserver, CoroutineScope {
    fun observeRegistrationResult(): Observable<CompleteRegistrationResult>
    fun observeInvitationResult(): Observable<InvitationResult>
    fun isValidAgreement(termsAndAgreements: TermsAndAgreements?): Boolean
}
