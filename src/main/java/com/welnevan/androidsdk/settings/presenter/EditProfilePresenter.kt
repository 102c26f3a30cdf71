package com.welnevan.androidsdk.settings.presenter

import com.welnevan.androidsdk.settings.model.SaveProfileResult
import io.reactivex.Observable

/**
 * Exposes save outcomes as a stream and uploads a new profile image.
 */
interface EditProfilePresenter : ProfilePresenter {
    val saveResultObservable: Observable<SaveProfileResult>
    fun setProfileImage(path: String)
}
