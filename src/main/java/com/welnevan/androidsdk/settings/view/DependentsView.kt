package com.welnevan.androidsdk.settings.view

import com.welnevan.androidsdk.data.Dependent
import io.reactivex.Observable

/**
 * Profiles are opened by dependent id. events() is typed Any, so consumers must check each value.
 */
internal interface DependentsView {
    fun showAddDependent()
    fun refreshDependents()
    fun dependents(): Observable<Dependent>
    fun showDependentProfile(dependentId: String)
    fun events(): Observable<Any>?
}
