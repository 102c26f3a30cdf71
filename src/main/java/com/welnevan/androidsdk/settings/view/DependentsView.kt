package com.welnevan.androidsdk.settings.view

import com.welnevan.androidsdk.data.Dependent
import f.a.l_2

/**
 * Removal is keyed by familyMemberId. events() is typed Any, so consumers must check each value.
 */
internal interface DependentsView {
    fun showLoading()
    fun hideLoading()
    fun dependents(): l_2<Dependent>
    fun removeDependent(familyMemberId: String)
    fun events(): l_2<Any>
}
