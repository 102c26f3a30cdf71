/*
 * Contract for the account holder's full profile screen: a setter per field, showUser for a whole
 * User, toasts by resource id, and save events inherited from ProfileSaveSource.
 */
package com.welnevan.androidsdk.settings.view

import com.welnevan.androidsdk.data.User

interface FullProfileView : ProfileSaveSource {

    fun setPreferredName(preferredFirstName: String)
    fun setPhone(phoneNumber: String)
    fun setLastName(lastName: String)
    fun setZip(zipCode: String)
    fun setFirstName(firstName: String)

    fun setBirthday(birthday: String)
    fun setPronouns(pronouns: String)
    fun setGender(gender: String)
    fun showToast(resId: Int)
    fun setMarketing(optedIn: Boolean)
    fun setGenderIdentities(identities: List<String>)

    fun showUser(user: User)

    companion object
}
