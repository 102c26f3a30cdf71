package com.welnevan.androidsdk.settings.presenter

/**
 * Profile presenter that also takes one input value and can report an input error.
 */
interface ProfileInputPresenter : ProfilePresenter {
    fun setInputValue(value: String)
    fun showInputError(message: String)
}
