/*
 * Builds the support screen's rows from the session's customer each time the lifecycle reaches
 * ON_START, and pushes the whole list into the BehaviorSubject behind listItems. The presenter
 * registers itself as an observer when it is constructed, and ON_DESTROY only drops its lifecycle
 * reference.
 */
package com.welnevan.androidsdk.settings.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.welnevan.androidsdk.extensions.isNotEmpty
import com.welnevan.androidsdk.session.CirrusSession
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.androidsdk.settings.model.Customer
import com.welnevan.androidsdk.settings.model.ListItemViewType
import com.welnevan.androidsdk.settings.view.SettingsItemsHolder
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

internal class SupportInfoPresenterImpl(
    private val mvpView: SettingsItemsHolder,
    private var lifecycle: Lifecycle?,
    private val session: CirrusSession = SdkSession.instance
): SupportInfoPresenter {

    /**
     * Keeps the latest list so a late subscriber gets it at once; with no starting value, nothing
     * is emitted before the first ON_START.
     */
    private val subject = BehaviorSubject.create<List<ListItemViewType>>()
    override val listItems: Observable<List<ListItemViewType>> = subject

    init {
        lifecycle?.addObserver(this)
    }

    private fun publish(data: List<ListItemViewType>) {
        subject.onNext(data)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        lifecycle = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start() {
        // Without a customer an empty list is published, which replaces any rows shown before.
        val customer: Customer? = session.customer
        val displayItems = mutableListOf<ListItemViewType>()

        if (customer != null) {
            if (customer.supportEmail.isNotEmpty()) {
                val organizationSupport = ListItemViewType.TECHNICAL_SUPPORT
                organizationSupport.subtitle = "Contact Support at ${customer.supportEmail}"
                displayItems.add(organizationSupport)
            }

            // Whitespace-only hotlines are skipped as well. Support comes before concern, so the
            // list holds zero to two rows.
            if (!customer.patientConcernHotLine.isNullOrBlank()) {
                val patientConcern = ListItemViewType.REPORT_MEDICAL_CONCERN
                patientConcern.subtitle = customer.patientConcernHotLine
                displayItems.add(patientConcern)
            }
        }

        publish(displayItems)
    }

}
