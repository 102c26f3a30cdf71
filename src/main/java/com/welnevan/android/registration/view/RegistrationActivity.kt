package com.welnevan.android.registration.view

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.apachat.loadingbutton.core.customViews.CircularProgressButton
import com.jakewharton.rxbinding2.view.RxView
import com.welnevan.android.registration.model.CompleteRegistrationResult
import com.welnevan.android.registration.model.InvitationResult
import com.welnevan.android.registration.model.InvitationToken
import com.welnevan.android.registration.model.OwnerAttributes
import com.welnevan.android.registration.model.TermsAndAgreements
import com.welnevan.android.registration.model.TermsAndAgreementsRequest
import com.welnevan.android.registration.presenter.RegistrationPresenterImp
import com.welnevan.android.registration.presenter.RegistrationViewModel
import com.welnevan.android.root.ActivityNavigator
import com.welnevan.androidsdk.shared.certpinning.SdkCertSharedPrefs
import com.welnevan.uhc.android.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * Registration from an invitation link (…?invitation_token=…): the terms page, dropped when the
 * invitation has no valid agreements, then the password page; Next submits.
 */
class RegistrationActivity : AppCompatActivity(), RegistrationState {

    private lateinit var pager: ViewPager2
    private lateinit var nextButton: CircularProgressButton
    private lateinit var pagerAdapter: RegistrationPagerAdapter
    private lateinit var presenter: RegistrationViewModel
    private val termsPage = RegistrationTermsFragment()
    private val passwordPage = RegistrationPasswordFragment()
    private val disposables = CompositeDisposable()
    private var owner = OwnerAttributes()
    private var terms: TermsAndAgreements? = null
    private var termsShown = true

    override val invitationToken: InvitationToken
        get() = InvitationToken(intent.data?.getQueryParameter("invitation_token").orEmpty())

    override var isLoading: Boolean
        get() = nextButton.isAnimating
        set(value) = if (value) nextButton.startAnimation() else nextButton.revertAnimation()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)
        pager = findViewById(R.id.registration_pager)
        nextButton = findViewById(R.id.registration_next_button)
        pagerAdapter = RegistrationPagerAdapter(supportFragmentManager, lifecycle)
        pagerAdapter.addFragment(termsPage)
        pagerAdapter.addFragment(passwordPage)
        pager.adapter = pagerAdapter
        pager.isUserInputEnabled = false
        presenter = RegistrationPresenterImp(this, lifecycle, sharedPrefs = SdkCertSharedPrefs(this))
        disposables.addAll(
            presenter.observeInvitationResult().subscribe(::showInvitation),
            presenter.observeRegistrationResult().subscribe(::showResult)
        )
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    private fun showInvitation(result: InvitationResult) {
        if (!result.invitationSuccess) {
            Toast.makeText(this, result.message, Toast.LENGTH_LONG).show()
            finish()
            return
        }
        owner = result.ownerAttributes ?: owner
        terms = result.termsAndAgreements
        findViewById<TextView>(R.id.registration_title).text = getString(R.string.registration_welcome, owner.firstName)
        passwordPage.passwordPolicy = result.passPolicy
        if (presenter.isValidAgreement(terms)) termsPage.terms = terms else dropTermsPage()
    }

    private fun showResult(result: CompleteRegistrationResult) {
        isLoading = false
        when (result) {
            is CompleteRegistrationResult.Move -> pager.currentItem = result.toPage
            is CompleteRegistrationResult.Failure -> showError(getString(result.message))
            is CompleteRegistrationResult.ValidationFailure -> showError(result.map.getError())
            is CompleteRegistrationResult.TokenAuthFailure -> showError(result.message)
            CompleteRegistrationResult.Success -> ActivityNavigator.showSignedIn(this)
        }
    }

    private fun showError(message: String) = Toast.makeText(this, message, Toast.LENGTH_LONG).show()

    override fun observeEvents(): Observable<Any> = RxView.clicks(nextButton)

    override fun isStepValid(step: Int): Boolean = when (val page = pagerAdapter.getFragmentAt(step)) {
        is RegistrationTermsFragment -> page.isFilled()
        is RegistrationPasswordFragment -> page.isFilled()
        else -> false
    }

    /** Without an invitation (or its agreements) only the password page is left, however often a start asks. */
    override fun dropTermsPage() {
        if (!termsShown) return
        termsShown = false
        pagerAdapter.removeFirstFragment()
    }

    override fun buildTermsRequest(): TermsAndAgreementsRequest =
        termsPage.buildRequest(terms ?: TermsAndAgreements())

    override fun buildSetPasswordRequest() = passwordPage.request

    override fun buildOwnerAttributes() = owner

    override fun getCurrentStep() = pager.currentItem

    override fun hasTerms() = termsShown
}
