package com.welnevan.androidsdk.settings.presenter

/**
 * Profile presenter for one dependent, chosen by id, whose photo it can also upload.
 */
interface ProfileInputPresenter : ProfilePresenter {
    fun onImageSelected(path: String)
    fun setDependentId(id: String?)
}
