/*
 * Presents the signed-in user's dependents and routes the view's add and select actions, tied to
 * the lifecycle it observes. On each start it drops earlier subscriptions and resubscribes to
 * profile updates, to the add-dependent event stream and, when patient settings are visible, to
 * taps on dependents; on destroy it disposes them. Each profile emission rewrites the shared
 * dependents list in place and then asks the view to redraw.
 */
package com.welnevan.androidsdk.settings.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.welnevan.androidsdk.data.Dependent
import com.welnevan.androidsdk.extensions.addDisposableToList
import com.welnevan.androidsdk.extensions.disposeAll
import com.welnevan.androidsdk.extensions.userProfileEvents
import com.welnevan.androidsdk.session.CirrusSession
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.androidsdk.session.events.ServiceEvents
import com.welnevan.androidsdk.settings.model.ListItemViewType
import com.welnevan.androidsdk.settings.view.DependentsView
import com.welnevan.androidsdk.shared.data.Analytics
import io.reactivex.disposables.Disposable

internal class MyFamilyPresenterImpl constructor(
        private val mvpView: DependentsView,
        private var viewLifecycle: Lifecycle?,
        private val session: CirrusSession = SdkSession.instance,
        private val disposables: ArrayList<Disposable> = ArrayList()
) : DependentsPresenter {

    override fun onItemSelected(type: ListItemViewType) {
    }

    private fun sendAddMinorTrigger() {
        // Analytics event posted through the session each time the add-dependent modal is shown.
        var event = Analytics.createAnalyticsEvent(
                "product_patient_dependent_linking",
                "patient_settings",
                "add_minor_dependent_modal_trigger")
        session.postEvent(ServiceEvents.TrackAnalytics(event))
    }

    /**
     * Read by the view after refreshDependents; it is cleared and refilled on every profile
     * emission, so it mirrors only the latest profile.
     */
    override val dependents = ArrayList<Dependent>()

    init {
        viewLifecycle?.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start() {
        subscribeToData()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        disposeAll(disposables)
        viewLifecycle = null
    }

    private fun subscribeToData() {
        // Disposing first keeps repeated ON_START calls from stacking duplicate subscriptions.
        disposeAll(disposables)
        disposables.add(session.observeMetaData().userProfileEvents().subscribe { profile ->
            dependents.clear()
            profile.dependents.forEach { dependent ->
                dependent.redDot = false
                dependents.add(dependent)
            }
            mvpView.refreshDependents()
        })

        addDisposableToList(disposables, mvpView.events()?.subscribe {
            mvpView.showAddDependent()
            sendAddMinorTrigger()
        })

        val isPatientSettingsVisible = session.customer?.isPatientSettingsVisible
        // A null customer or a null flag counts as hidden, so dependent taps are then not wired at
        // all.
        if (isPatientSettingsVisible == true) {
            disposables.add(mvpView.dependents().subscribe { dependent ->
                mvpView.showDependentProfile(dependent.id)
            })
        }

    }

}
