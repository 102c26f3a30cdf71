/*
 * Read side of the patient selector: dependents holds the current list, and stateEvents emits
 * Changed after that list has been replaced.
 */
package com.welnevan.androidsdk.streampicker.presenter

import androidx.lifecycle.LifecycleObserver
import com.welnevan.androidsdk.data.Dependent
import com.welnevan.androidsdk.stream.AdapterEvent
import io.reactivex.Observable

/**
 * Holds the dependents the patient selector lists and reports their changes.
 */
interface PatientSelectorPresenter : LifecycleObserver {
    val dependents: List<Dependent>
    val stateEvents: Observable<AdapterEvent.DataEvent>
}
