/*
 * Contract for shared registration progress: the loading flag, the invitation token, an event
 * stream, step validity, the current step, terms presence and removal, and builders for the
 * outgoing requests.
 */
package com.welnevan.android.registration.view

import com.welnevan.android.registration.model.InvitationToken
import com.welnevan.android.registration.model.OwnerAttributes
import com.welnevan.android.registration.model.SetPasswordRequest
import com.welnevan.android.registration.model.TermsAndAgreementsRequest
import io.reactivex.Observable

interface RegistrationState {
    /**
     * The empty companion lets extensions be declared on the interface name.
     */
    companion object
    var isLoading: Boolean
    val invitationToken: InvitationToken
    fun observeEvents(): Observable<Any>
    fun isStepValid(step: Int): Boolean
    fun dropTermsPage()
    fun buildTermsRequest(): TermsAndAgreementsRequest
    fun buildSetPasswordRequest(): SetPasswordRequest?
    fun buildOwnerAttributes(): OwnerAttributes
    fun getCurrentStep(): Int
    fun hasTerms(): Boolean
}
