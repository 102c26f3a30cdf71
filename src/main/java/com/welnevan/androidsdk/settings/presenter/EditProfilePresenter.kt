package com.welnevan.androidsdk.settings.presenter

import com.welnevan.androidsdk.settings.model.SaveProfileResult
import io.reactivex.Observable

/**
 * Exposes save outcomes as a stream and accepts the single edited profile value.
 */
interface EditProfilePresenter : ProfilePresenter {
    val saveResultObservable: Observable<SaveProfileResult>
    fun setProfileValue(value: String)
}
