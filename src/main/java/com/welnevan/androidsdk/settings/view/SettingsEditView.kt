package com.welnevan.androidsdk.settings.view

import io.reactivex.Observable

/**
 * events() is typed Any, so consumers must check the type of each value.
 */
internal interface SettingsEditView {
    fun setEmail(email: String)
    fun setName(name: String)
    fun showProgress()
    fun hideProgress()
    fun setProgress(inProgress: Boolean)
    fun events(): Observable<Any>?
}
