package com.welnevan.androidsdk.settings.view

import com.welnevan.androidsdk.data.Dependent
import io.reactivex.Observable

/**
 * Removal is keyed by familyMemberId. events() is typed Any, so consumers must check each value.
 */
internal interface DependentsView {
    fun showLoading()
    fun hideLoading()
    fun dependents(): Observable<Dependent>
    fun removeDependent(familyMemberId: String)
    fun events(): Observable<Any>?
}
