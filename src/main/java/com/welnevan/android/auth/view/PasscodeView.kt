package com.welnevan.android.auth.view

import com.welnevan.androidsdk.shared.view.ViewMarker

/**
 * Reactions of the sign-in screen: loading, each input error, the rooted dialog and signed in.
 */
internal interface PasscodeView : ViewMarker {
	fun showRootedDialog()
	fun showSignedIn()
	fun showSignInFailed()
    fun setLoading(loading: Boolean)
    fun showEmptyEmailError()
	fun showEmptyPasswordError()
    fun showInvalidEmailError()
	fun showWrongCredentialsError()
}
