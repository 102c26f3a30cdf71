/*
 * Profile presenter that also publishes save results as an Rx stream.
 */
package com.welnevan.androidsdk.settings.presenter

import com.welnevan.androidsdk.settings.model.SaveProfileResult
import io.reactivex.Observable

interface SaveProfilePresenter : ProfilePresenter {
    val saveResultObservable: Observable<SaveProfileResult>
}
