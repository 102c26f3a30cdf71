package com.welnevan.android.auth.view

import com.welnevan.android.auth.model.LoginRequest
import io.reactivex.Observable

/**
 * Supplies web login requests as an Observable and reacts to their results.
 */
internal interface PasscodeEventSource {
	fun showRootedDialog()
	fun showSignedIn()
	fun showSignInFailed()
	val eventStream: Observable<LoginRequest>
}
