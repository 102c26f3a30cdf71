package com.welnevan.android.auth.view

import com.welnevan.androidsdk.shared.view.ViewMarker

/**
 * Display actions a passcode screen exposes, from entry through loading to success.
 */
internal interface PasscodeView : ViewMarker {
	fun showPasscodeEntry()
	fun showLoading()
	fun hideLoading()
    fun setForgotVisible(visible: Boolean)
    fun showError()
	fun clearEntries()
    fun showSuccess()
	fun showKeyboard()
}
