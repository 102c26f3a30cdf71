/*
 * Contract for the terms step presenter: it checks that checkboxes are all ticked and builds a
 * request from a terms response, and it can observe a lifecycle.
 */
package com.welnevan.android.registration.presenter

import android.widget.CheckBox
import androidx.lifecycle.LifecycleObserver
import com.welnevan.android.registration.model.TermsAndAgreements
import com.welnevan.android.registration.model.TermsAndAgreementsRequest

interface TermsAndAgreementsPresenter : LifecycleObserver {
    fun areAllChecked(checkboxesList: List<CheckBox>): Boolean
    fun buildAgreementsRequest(response: TermsAndAgreements): TermsAndAgreementsRequest
}
