/*
 * Each ON_START subscribes to profile updates, to SessionStateLoaded, and to the view's settings,
 * patient and stream taps. Profile updates and SessionStateLoaded both run showProfile, which
 * reads the companion's followedDependentId, refreshes the header and red dot, rebuilds items and
 * emits DataSetChanged. Taps become NavigationEvent or ChannelNavigation posts on the session.
 */
package com.welnevan.androidsdk.streampicker.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.welnevan.androidsdk.extensions.addDisposableToList
import com.welnevan.androidsdk.extensions.disposeAll
import com.welnevan.androidsdk.extensions.fullDisplayName
import com.welnevan.androidsdk.extensions.userProfileEvents
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.androidsdk.session.events.ServiceEvents.ChannelNavigation
import com.welnevan.androidsdk.session.events.ServiceEvents.NavigationEvent
import com.welnevan.androidsdk.session.events.SessionState.SessionStateLoaded
import com.welnevan.androidsdk.shared.data.UserProfile
import com.welnevan.androidsdk.stream.StreamPickerDataEvent
import com.welnevan.androidsdk.stream.StreamViewModel
import com.welnevan.androidsdk.streampicker.view.StreamPickerView
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Lists the streams of the patient the picker follows: the user, or the dependent chosen in the
 * patient selector. Turns the view's taps into navigation events.
 */
internal class StreamPickerPresenterImp(
    private val view: StreamPickerView,
    private val session: SdkSession,
    lifecycle: Lifecycle?
) : PickerPresenter(), StreamPickerPresenter {

    override val items = ArrayList<StreamViewModel>()
    /**
     * A PublishSubject replays nothing, so an observer that subscribes later sees only later
     * changes and must read items for the current rows.
     */
    private val eventSubject = PublishSubject.create<StreamPickerDataEvent>()
    override val events: Observable<StreamPickerDataEvent> = eventSubject

    init {
        lifecycle?.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start() {
        disposeAll(disposables)
        disposables.add(session.observeMetaData().userProfileEvents().subscribe { showProfile(it) })
        // The patient selector publishes this right after setting followedDependentId; a null
        // currentUser skips the rebuild.
        disposables.add(session.state.ofType(SessionStateLoaded::class.java).subscribe {
            session.currentUser?.let { showProfile(it) }
        })
        addDisposableToList(disposables, view.settingsSubject?.subscribe {
            session.postEvent(NavigationEvent.OpenSettings)
        })
        addDisposableToList(disposables, view.patientSelectorSubject?.subscribe {
            session.postEvent(NavigationEvent.OpenPatientPicker)
        })
        disposables.add(view.getStreamSelections().subscribe { streamId ->
            session.postEvent(ChannelNavigation(streamId))
        })
    }

    private fun showProfile(profile: UserProfile) {
        // Example: dependents A and B both have redDot set, and the followed id is A. The header
        // shows A with A's name, the dot shows because B has one, and items holds A's streams. An
        // id that matches no dependent shows the user, passes null as the name and lists the
        // user's streams.
        val dependent = profile.dependents.find { it.id == followedDependentId }
        view.setHasDependents(profile.dependents.isNotEmpty())
        view.showUser(dependent ?: profile, dependent?.fullDisplayName())
        view.setRedDotVisible(profile.dependents.any { it.redDot && it.id != dependent?.id })
        items.clear()
        (dependent?.streams ?: profile.streams).forEach { stream ->
            items.add(StreamViewModel(stream.id).apply { update(stream) })
        }
        // Emitted after items is refilled, so an observer that reads items on this event gets the
        // new rows.
        eventSubject.onNext(StreamPickerDataEvent.DataSetChanged)
    }

    companion object {
        /**
         * The dependent chosen in the patient selector; null, or an id the user has no dependent
         * under, follows the user.
         */
        var followedDependentId: String? = null
    }
}
