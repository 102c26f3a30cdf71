package com.welnevan.android.registration.view

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.welnevan.android.ViewIds
import com.welnevan.android.registration.model.TermsAndAgreements
import com.welnevan.android.registration.presenter.RegistrationTermsAndAgreementsPresenterImp
import com.welnevan.android.registration.presenter.TermsAndAgreementsPresenter
import com.welnevan.uhc.android.R

/** The terms page: the invitation's documents, the agreement box and the text-message box. */
class RegistrationTermsFragment : Fragment(R.layout.fragment_registration_terms), TermsAndAgreementsView {

    private val presenter: TermsAndAgreementsPresenter = RegistrationTermsAndAgreementsPresenterImp(this)

    var terms: TermsAndAgreements? = null
        set(value) {
            field = value
            view?.let(::show)
        }

    override val isTermsVisible: Boolean
        get() = (activity as? RegistrationState)?.hasTerms() == true

    override val contentView: View
        get() = requireView()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = show(view)

    private fun show(view: View) {
        val terms = terms ?: return
        view.findViewById<TextView>(R.id.registration_terms_text).text = terms.run {
            listOfNotNull(programName, customerName, termsOfService, privacyPolicy, informedConsent,
                noticeOfPrivacyPractices, patientFinancialResponsibility).joinToString("\n\n")
        }
        view.findViewById<View>(ViewIds.termsCheckbox).visibility =
            if (terms.enableTextMessageMarketingAgreement == true) View.VISIBLE else View.GONE
    }

    fun isFilled(): Boolean =
        view?.let { presenter.areAllChecked(listOf(it.findViewById<CheckBox>(R.id.registration_terms_agree))) } == true

    fun buildRequest(terms: TermsAndAgreements) = presenter.buildAgreementsRequest(terms)
}
