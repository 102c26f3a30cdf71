package com.welnevan.android.auth.view

import com.welnevan.android.auth.model.LoginRequest
import io.reactivex.Observable

/**
 * Supplies login requests as an Observable and accepts entry and loading resets.
 */
internal interface PasscodeEventSource {
	fun clearEntries()
	fun showLoading()
	fun hideLoading()
	val eventStream: Observable<LoginRequest>
}
