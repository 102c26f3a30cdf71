/*
 * Turns password-field changes into set-password requests. Each validity event from the view is
 * subscribed on resume and disposed on pause or destroy, and it triggers a fresh form check. When
 * both fields contain an uppercase letter and match, a SetPasswordRequest is pushed to the subject
 * exposed as requests.
 */
package com.welnevan.android.registration.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.welnevan.android.registration.model.SetPasswordRequest
import com.welnevan.android.registration.view.PasswordView
import com.welnevan.androidsdk.extensions.disposeAll
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.ArrayList
import java.util.Locale

class RegistrationPasswordPresenterImp(
    private val mvpView: PasswordView,
    private var viewLifecycle: Lifecycle?,
    private val disposables: ArrayList<Disposable> = arrayListOf()
) : LifecycleObserver {

    /**
     * This is a PublishSubject, so a request emitted before anyone subscribes to requests is not
     * replayed.
     */
    private val requestSubject = PublishSubject.create<SetPasswordRequest>()

    init {
        viewLifecycle?.addObserver(this)
    }

    val requests: Observable<SetPasswordRequest>
        get() = requestSubject

    private fun buildPasswordRequest(): SetPasswordRequest? {
        val password = mvpView.getPassword()
        val confirmPassword = mvpView.getConfirmPassword()

        // The request uses the values read above, while isFormValid reads both fields from the
        // view again.
        return if (isFormValid() && password != null && confirmPassword != null) {
            SetPasswordRequest(password, confirmPassword)
        } else {
            null
        }
    }

    private fun containsUppercase(password: String?): Boolean {
        // Lowercasing changes the string only if it has an uppercase letter: "aBc" becomes "abc"
        // and differs, giving true, while "abc1" is unchanged, giving false. Null or empty gives
        // false.
        return if (password != null && password.isNotEmpty()) {
            password.lowercase(Locale.US) != password
        } else false
    }

    /**
     * Sets submit enabled exactly when the fields match. Because of the && in isFormValid, this
     * runs only after both uppercase checks pass; otherwise the submit state is left untouched.
     */
    private fun passwordsMatch(): Boolean = (mvpView.getPassword() == mvpView.getConfirmPassword()).also {
        mvpView.setSubmitEnabled(it)
    }

    /**
     * The emitted validity value is ignored, and the form is checked afresh.
     */
    private fun emitPasswordRequest(valid: Boolean?) {
        buildPasswordRequest()?.also {
            requestSubject.onNext(it)
        }
    }

    fun isFormValid() = mvpView.clearErrors().run {
        containsUppercase(mvpView.getPassword())
                && containsUppercase(mvpView.getConfirmPassword())
                && passwordsMatch()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        // Each resume adds a subscription, and the next pause disposes it.
        disposables.add(mvpView.observePasswordValidity().subscribe(::emitPasswordRequest))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        disposeAll(disposables)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        disposeAll(disposables)

        viewLifecycle = null
    }
}
