package com.welnevan.androidsdk.settings.view

/**
 * The medical profile rows. Saves come through saveEvents().
 */
internal interface ContactInfoView : ProfileSaveSource {
    fun setMedications(prescriptions: String)
    fun setPcpName(pcp: String?)
    fun setAllergies(allergies: String)
    fun setHistory(conditions: String)
}
