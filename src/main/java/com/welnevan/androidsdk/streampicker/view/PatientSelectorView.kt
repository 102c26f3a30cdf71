/*
 * Contract for the patient selector screen: click streams for the add-patient row and for
 * dependents, plus a selection flag.
 */
package com.welnevan.androidsdk.streampicker.view

import com.welnevan.androidsdk.data.Dependent
import io.reactivex.Observable

interface PatientSelectorView {
    val pickerSubject: Observable<Any>?
    fun setSelected(value: Boolean)
    val dependentEvents: Observable<Dependent>
}
