/*
 * Builds the ordered list of settings rows from the customer configuration, from whether the user
 * has dependents, and from SDK-wide flags, then publishes it through a replaying stream. Each
 * ON_START resubscribes to profile updates, and every profile emission rebuilds and republishes
 * the whole list; destroy disposes the subscription.
 */
package com.welnevan.androidsdk.settings.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.welnevan.androidsdk.WelneVan
import com.welnevan.androidsdk.extensions.disposeAll
import com.welnevan.androidsdk.extensions.userProfileEvents
import com.welnevan.androidsdk.session.CirrusSession
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.androidsdk.settings.model.ListItemViewType
import com.welnevan.androidsdk.settings.view.SettingsView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

internal class SettingsPresenterImpl constructor(
        private val mvpView: SettingsView,
        private var viewLifecycle: Lifecycle?,
        private val session: CirrusSession = SdkSession.instance,
        private val disposables: ArrayList<Disposable> = ArrayList()
) : LifecycleObserver {

    /**
     * A BehaviorSubject, so a view that subscribes to listItems later still gets the most recent
     * list immediately; nothing is emitted before the first profile arrives.
     */
    private val itemsSubject = BehaviorSubject.create<List<ListItemViewType>>()
    private val items: Observable<List<ListItemViewType>> = itemsSubject

    val listItems: Observable<List<ListItemViewType>>
        get() = items

    init {
        viewLifecycle?.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start() {
        disposeAll(disposables)
        disposables.add(session.observeMetaData().userProfileEvents().subscribe { profile ->
            updateItems(profile.dependents.isNotEmpty())
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        viewLifecycle = null
        disposeAll(disposables)
    }

    private fun updateItems(hasFamily: Boolean) {
        // Insertion order is the emitted order. Example: patient settings visible, blank e-mail
        // but a hotline set, no dependents, log-out enabled and debug disabled gives PROFILE,
        // MEDICAL, SUPPORT, TOS, SIGN_OUT, APP_VERSION.
        val list = arrayListOf<ListItemViewType>()

        // With no customer, none of the customer-driven rows are added and the list starts at TOS.
        session.customer?.let { customer ->
            if (customer.isPatientSettingsVisible == true) {
                list += ListItemViewType.PROFILE
                list += ListItemViewType.MEDICAL
            }
            // Support is offered when either a support e-mail or a hotline is configured
            val email = customer.supportEmail
            val hotline = customer.patientConcernHotLine
            // Whitespace-only values count as absent here, just like null.
            if (email.isNullOrBlank()) {
                if (!hotline.isNullOrBlank()) list += ListItemViewType.SUPPORT
            } else {
                list += ListItemViewType.SUPPORT
            }
        }
        list += ListItemViewType.TOS
        if (hasFamily) {
            list += ListItemViewType.FAMILY
        }
        val sdk = WelneVan
        if (sdk.enableUserLogOut) {
            list += ListItemViewType.SIGN_OUT
        }
        if (sdk.enableDebugFragmentInSettings) {
            list += ListItemViewType.DEBUG
        }
        list += ListItemViewType.APP_VERSION

        itemsSubject.onNext(list)
    }

}
