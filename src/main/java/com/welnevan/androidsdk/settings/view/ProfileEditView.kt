package com.welnevan.androidsdk.settings.view

import com.welnevan.androidsdk.data.User
import com.welnevan.androidsdk.settings.model.SaveProfileEvent
import io.reactivex.Observable

/**
 * Nullable setters take fields a user may leave unset. Gender is an Int, not text.
 */
internal interface ProfileEditView {
    fun setFirstName(firstName: String)
    fun setLastName(lastName: String)
    fun setEmail(email: String)
    fun setPhone(phone: String)
    fun setZip(zip: String)

    fun setBirthday(birthday: String?)
    fun setPronouns(pronouns: String?)
    fun setAddress(address: String?)
    fun setGender(gender: Int)

    /**
     * Emits a SaveProfileEvent when the user saves.
     */
    fun saveEvents(): Observable<SaveProfileEvent>

    fun showUser(user: User)

    companion object
}
