/*
 * Form screen contract: a birth date, a progress flag, linking result feedback and an untyped
 * event stream.
 */
package com.welnevan.androidsdk.settings.view

import io.reactivex.Observable

internal interface SettingsEditView {
    fun setBirthDate(date: String)
    fun showLinkingError(errorMessage: String)
    fun submitForm()
    fun showLinkingSuccess()
    fun setProgress(inProgress: Boolean)
    fun events(): Observable<Any>?
}
