/*
 * Password step screen: it gives both password entries, controls errors and submit, and streams
 * validity.
 */
package com.welnevan.android.registration.view

import io.reactivex.Observable

interface PasswordView: TermsSectionView {
    fun getPassword(): String
    fun getConfirmPassword(): String
    fun clearErrors()
    fun setSubmitEnabled(isValid: Boolean)
    fun observePasswordValidity(): Observable<Boolean>
}
