/*
 * Each ON_START subscribes to profile updates, the view's add-patient row and its dependent taps.
 * A profile refills dependents and emits Changed. A tap stores the dependent's id in
 * StreamPickerPresenterImp.followedDependentId and publishes SessionStateLoaded, which that
 * presenter answers by rebuilding its rows for the chosen patient.
 */
package com.welnevan.androidsdk.streampicker.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.welnevan.androidsdk.data.Dependent
import com.welnevan.androidsdk.extensions.addDisposableToList
import com.welnevan.androidsdk.extensions.disposeAll
import com.welnevan.androidsdk.extensions.userProfileEvents
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.androidsdk.session.events.ServiceEvents.NavigationEvent
import com.welnevan.androidsdk.session.events.SessionState.SessionStateLoaded
import com.welnevan.androidsdk.stream.AdapterEvent
import com.welnevan.androidsdk.streampicker.view.PatientSelectorView
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Lists the user's dependents. Choosing one makes the stream picker follow that patient; the "add
 * patient" row opens the family settings.
 */
internal class PatientSelectorPresenterImpl(
    private val view: PatientSelectorView,
    private val session: SdkSession,
    lifecycle: Lifecycle?
) : PickerPresenter(), PatientSelectorPresenter {

    override val dependents = ArrayList<Dependent>()
    private val stateSubject = PublishSubject.create<AdapterEvent.DataEvent>()
    override val stateEvents: Observable<AdapterEvent.DataEvent> = stateSubject

    init {
        lifecycle?.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start() {
        disposeAll(disposables)
        disposables.add(session.observeMetaData().userProfileEvents().subscribe { profile ->
            dependents.clear()
            dependents.addAll(profile.dependents)
            stateSubject.onNext(AdapterEvent.DataEvent.Changed)
        })
        // pickerSubject may be null, so the nullable subscription goes through addDisposableToList
        // instead of disposables.add.
        addDisposableToList(disposables, view.pickerSubject?.subscribe {
            session.postEvent(NavigationEvent.OpenFamilySettings)
        })
        disposables.add(view.dependentEvents.subscribe { dependent ->
            view.setSelected(true)
            // Set before the state is published, so showProfile, which that state triggers, reads
            // the new id.
            StreamPickerPresenterImp.followedDependentId = dependent.id
            session.publishState(SessionStateLoaded)
        })
    }
}
