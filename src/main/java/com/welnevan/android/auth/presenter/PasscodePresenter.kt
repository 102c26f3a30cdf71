/*
 * A lifecycle-observing presenter contract that streams AuthState results for PIN entry and can be
 * resumed.
 */
package com.welnevan.android.auth.presenter

import androidx.lifecycle.LifecycleObserver
import com.welnevan.android.auth.model.AuthState
import io.reactivex.Observable

interface PasscodePresenter : LifecycleObserver {
    val pinResults: Observable<AuthState>
    fun resume()
}
