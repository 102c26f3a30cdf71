package com.welnevan.android.auth.view

import com.welnevan.android.auth.model.LoginRequest
import f.a.l_2

/**
 * Supplies login requests as an l_2 and accepts entry and loading resets.
 */
internal interface PasscodeEventSource {
	fun clearEntries()
	fun showLoading()
	fun hideLoading()
	fun getEventStream(): l_2<LoginRequest>
}
