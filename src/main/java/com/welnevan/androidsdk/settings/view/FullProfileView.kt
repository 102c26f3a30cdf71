package com.welnevan.androidsdk.settings.view

import com.welnevan.androidsdk.data.User

/**
 * Saves arrive through saveEvents(). Unlike ProfileEditView, it also carries marketing consent and
 * gender identities.
 */
interface FullProfileView : ProfileSaveSource {

    fun setFirstName(firstName: String)
    fun setLastName(lastName: String)
    fun setEmail(email: String)
    fun setPhone(phone: String)
    fun setZip(zip: String)

    fun setBirthday(birthday: String)
    fun setPronouns(pronouns: String)
    fun setAddress(address: String)
    fun setGender(gender: Int)
    fun setMarketing(optedIn: Boolean)
    fun setGenderIdentities(identities: List<String>)

    fun showUser(user: User)

    companion object
}
