/*
 * Presenter for the terms step. It checks whether a list of checkboxes is fully ticked, and it
 * turns a terms response into a request, reading the terms checkbox from the view's content. When
 * the view hides the terms section, the request it builds is empty.
 */
package com.welnevan.android.registration.presenter

import android.widget.CheckBox
import com.welnevan.android.ViewIds
import com.welnevan.android.registration.model.TermsAndAgreements
import com.welnevan.android.registration.model.TermsAndAgreementsRequest
import com.welnevan.android.registration.view.TermsAndAgreementsView

class RegistrationTermsAndAgreementsPresenterImp(
    private val view: TermsAndAgreementsView) : TermsAndAgreementsPresenter {

    // True only when the list is non-empty and every box in it is checked.
    override fun areAllChecked(checkboxesList: List<CheckBox>): Boolean =
        checkboxesList.isNotEmpty() && !checkboxesList.any { !it.isChecked }

    override fun buildAgreementsRequest(response: TermsAndAgreements): TermsAndAgreementsRequest =

        if (view.isTermsVisible) {
            val checkbox = view.contentView.findViewById<CheckBox>(ViewIds.termsCheckbox)

            // Each document flag is true when that document's text is non-empty and null
            // otherwise, because takeIf keeps only true; an empty privacyPolicy gives null, not
            // false. The last argument is null when the checkbox is not found.
            TermsAndAgreementsRequest((!response.termsOfService.isNullOrEmpty()).takeIf { it },
                (!response.privacyPolicy.isNullOrEmpty()).takeIf { it },
                (!response.informedConsent.isNullOrEmpty()).takeIf { it },
                (!response.noticeOfPrivacyPractices.isNullOrEmpty()).takeIf { it },
                (!response.patientFinancialResponsibility.isNullOrEmpty()).takeIf { it },
                if (checkbox != null) checkbox.isChecked else null)
        } else {
            TermsAndAgreementsRequest()
        }

}
