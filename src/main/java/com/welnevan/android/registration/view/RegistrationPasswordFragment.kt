package com.welnevan.android.registration.view

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jakewharton.rxbinding2.widget.RxTextView
import com.welnevan.android.registration.model.SetPasswordRequest
import com.welnevan.android.registration.presenter.RegistrationPasswordPresenterImp
import com.welnevan.uhc.android.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/** The password page; it keeps the last valid pair its presenter emits. */
class RegistrationPasswordFragment : Fragment(R.layout.fragment_registration_password), PasswordView {

    private lateinit var password: EditText
    private lateinit var confirm: EditText
    private var presenter: RegistrationPasswordPresenterImp? = null
    private var subscription: Disposable? = null

    var request: SetPasswordRequest? = null
        private set

    var passwordPolicy: String? = null
        set(value) {
            field = value
            view?.findViewById<TextView>(R.id.registration_password_policy)?.text = value
        }

    override val isTermsVisible: Boolean
        get() = (activity as? RegistrationState)?.hasTerms() == true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        password = view.findViewById(R.id.registration_password)
        confirm = view.findViewById(R.id.registration_confirm)
        passwordPolicy = passwordPolicy
        presenter = RegistrationPasswordPresenterImp(this, viewLifecycleOwner.lifecycle).also {
            subscription = it.requests.subscribe { request = it }
        }
    }

    override fun onDestroyView() {
        subscription?.dispose()
        super.onDestroyView()
    }

    fun isFilled() = presenter?.isFormValid() == true

    override fun getPassword() = password.text.toString()

    override fun getConfirmPassword() = confirm.text.toString()

    override fun clearErrors() {
        password.error = null
        confirm.error = null
    }

    override fun setSubmitEnabled(isValid: Boolean) {
        activity?.findViewById<View>(R.id.registration_next_button)?.isEnabled = isValid
    }

    override fun observePasswordValidity(): Observable<Boolean> =
        Observable.merge(RxTextView.textChanges(password), RxTextView.textChanges(confirm)).map { it.isNotEmpty() }
}
