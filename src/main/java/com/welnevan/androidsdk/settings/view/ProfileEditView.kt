/*
 * Declares the screen a presenter fills either row by row through the setters or all at once
 * through showUser. It declares saveEvents itself rather than extending ProfileSaveSource, so it
 * is not usable where that type is expected.
 */
package com.welnevan.androidsdk.settings.view

import androidx.annotation.StringRes
import com.welnevan.androidsdk.data.User
import com.welnevan.androidsdk.settings.model.SaveProfileEvent
import io.reactivex.Observable

/**
 * A dependent's profile: one setter per row, and a toast for save results.
 */
internal interface ProfileEditView {
    fun setFirstName(firstName: String)
    fun setLastName(lastName: String)
    fun setBirthDate(birthDate: String)
    fun setGender(gender: String)
    fun setPcpName(name: String)
    fun setAllergies(allergies: String)
    fun setMedications(medication: String)
    fun setHistory(history: String)
    fun showToast(@StringRes error: Int)

    fun saveEvents(): Observable<SaveProfileEvent>

    fun showUser(user: User)

    companion object
}
