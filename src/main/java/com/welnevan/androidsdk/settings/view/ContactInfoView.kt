package com.welnevan.androidsdk.settings.view

/**
 * Unlike FullProfileView, address is non-null here. Saves come through saveEvents().
 */
internal interface ContactInfoView : ProfileSaveSource {
    fun setRelation(relation: String)
    fun setPhone(phone: String?)
    fun setEmail(email: String)
    fun setAddress(address: String)
}
