/*
 * Shows the list of streams under a navigation header, and sends session navigation events to the
 * settings or patient picker screens. A presenter built with this fragment as its view holds the
 * items the adapter shows. It reports inserts, changes, removals and full refreshes, which
 * handleStreamEvent passes on to the adapter. Whether the header offers patient selection depends
 * on the customer's dependent-linking flag and on whether the current user has dependents, both
 * read from the session when the fragment is constructed. The header and list lookups go through
 * the fragment's root view, so they only work once onCreateView has returned one.
 */
package com.welnevan.androidsdk.streampicker.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnevan.androidsdk.WelneVan
import com.welnevan.androidsdk.LayoutIds
import com.welnevan.androidsdk.SdkStrings
import com.welnevan.androidsdk.ViewResIds
import com.welnevan.androidsdk.data.User
import com.welnevan.androidsdk.extensions.disposeAll
import com.welnevan.androidsdk.extensions.hide
import com.welnevan.androidsdk.extensions.setSlideTransitions
import com.welnevan.androidsdk.extensions.show
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.androidsdk.session.events.ServiceEvents.NavigationEvent
import com.welnevan.androidsdk.settings.view.SettingsFragment
import com.welnevan.androidsdk.stream.StreamListAdapter
import com.welnevan.androidsdk.stream.StreamPickerDataEvent
import com.welnevan.androidsdk.streampicker.presenter.StreamPickerPresenter
import com.welnevan.androidsdk.streampicker.presenter.StreamPickerPresenterImp
import com.welnevan.androidsdk.widgets.BaseFragment
import com.welnevan.androidsdk.widgets.NavigationHeader
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import timber.log.Timber

/**
 * The session defaults to the shared instance, and another one can be passed in. The presenter and
 * the init block both read the session that is given here.
 */
internal class StreamPickerFragment(private val session: SdkSession = SdkSession.instance) : BaseFragment(),
        StreamPickerView {

    private var settingsIcon: ImageView? = null
    private var patientSelector: ConstraintLayout? = null
    private var patientSelectorIcon: ImageView? = null
    private var dependentLinkingEnabled = false
    private var hasDependents = false
    /**
     * This keeps the last requested state, even while the dot is hidden because patient selection
     * is not offered.
     */
    private var redDotVisible = false
    private val presenter: StreamPickerPresenter = StreamPickerPresenterImp(this, session, lifecycle)
    private val adapter = StreamListAdapter(presenter.items)
    private val subscriptions = ArrayList<Disposable>()
    override var settingsSubject: Observable<Any>? = null
    override var patientSelectorSubject: Observable<Any>? = null

    init {
        // Read once at construction. Later changes to the customer or user are not seen here,
        // except hasDependents, which setHasDependents overwrites.
        dependentLinkingEnabled = session.customer?.isDependentLinkingEnabled ?: false
        hasDependents = session.currentUser?.dependents?.isNotEmpty() ?: false
    }

    /**
     * These helpers look the view up again on every call. The non-null assertion makes them throw
     * when the fragment has no view or the id is missing.
     */
    private fun getListView() = view?.findViewById<RecyclerView>(ViewResIds.stream_picker_list)!!
    private fun getHeaderTextView() = view?.findViewById<TextView>(ViewResIds.stream_picker_list_header)!!

    private fun getHeaderView() = view?.findViewById<NavigationHeader>(ViewResIds.stream_picker_header)!!
    /**
     * Positions are passed straight to the adapter, so they must index the same list the adapter
     * holds from presenter.items.
     */
    private fun handleStreamEvent(streamEvent: StreamPickerDataEvent) {
        when (streamEvent) {
            is StreamPickerDataEvent.DataSetChanged ->
                adapter.notifyDataSetChanged()
            is StreamPickerDataEvent.ItemInserted ->
                adapter.notifyItemInserted(streamEvent.position)
            is StreamPickerDataEvent.ItemChanged ->
                adapter.notifyItemChanged(streamEvent.position)
            is StreamPickerDataEvent.ItemRemoved ->
                adapter.notifyItemRemoved(streamEvent.position)
        }
    }

    private fun subscribe() {
        // Earlier subscriptions are dropped first so that a repeated onStart does not add
        // duplicate handlers.
        subscriptions.disposeAll()
        subscriptions.add(presenter.events.subscribe { handleStreamEvent(it) })

        subscriptions.add(session.observeEvents()
                .ofType(NavigationEvent::class.java)
                .subscribe { event ->
                    when (event) {
                        is NavigationEvent.OpenSettings -> {
                            // Settings replaces this fragment in the container, while the patient
                            // picker below is added on top, leaving this fragment's view
                            // underneath. Both go on the back stack, so Back returns here.
                            replaceFragmentWithTag(SettingsFragment())
                        }

                        is NavigationEvent.OpenPatientPicker -> {
                            val patientPickerFragment = PatientSelectorFragment()
                            pushFragment(patientPickerFragment)
                        }

                        else -> {
                            Timber.d("Unhandled Event: $event")
                        }
                    }
                })
    }

    /**
     * One fixed tag names both the fragment and its back stack entry.
     */
    private fun replaceFragmentWithTag(fragment: Fragment) {
        setSlideTransitions(fragment)
        parentFragmentManager.beginTransaction().replace(ViewResIds.fragmentContainer, fragment, "stream_picker_fragment")
                .addToBackStack("stream_picker_fragment")
                .commit()
    }

    private fun pushFragment(fragment: Fragment)
    {
        // The class name of the pushed fragment is its tag and its back stack name, so each pushed
        // type gets its own entry name.
        val tag = fragment.javaClass.name
        setSlideTransitions(fragment)
        parentFragmentManager.beginTransaction().add(ViewResIds.fragmentContainer, fragment, tag)
            .addToBackStack(tag)
            .commit()
    }


    private fun setupList() {
        getListView().layoutManager = LinearLayoutManager(context)
        getListView().adapter = adapter
    }

    private fun updatePatientSelectorIcon() {
        // Example: a user with no dependents, under a customer with linking enabled, still sees
        // the icon. The tap stream is only set when the icon is shown. Otherwise
        // patientSelectorSubject keeps its previous value, which is null on first setup.
        if (hasDependents() || dependentLinkingEnabled) {
            patientSelectorIcon?.show()
            patientSelectorSubject = patientSelector?.let { RxView.clicks(it) }
        } else {
            patientSelectorIcon?.hide()
        }
    }

    private fun setupSettingsIcon() {
        // When settings are disabled, the icon is neither shown nor hidden here and
        // settingsSubject stays null.
        if (WelneVan.enableSettings) {
            settingsIcon?.show()
            settingsSubject = settingsIcon?.let { RxView.clicks(it) }
        }
    }

    fun hasDependents(): Boolean {
        return hasDependents
    }

    override fun showUser(user: User, followingUsername: String?) {
        getHeaderView().setUser(user)
        // With a followed username, the header uses the template that takes that name as its
        // format argument. Otherwise it uses the plain header. The text becomes null when the
        // fragment has no context.
        getHeaderTextView().text = if (followingUsername != null) {
            context?.getString(SdkStrings.streamHeaderWithName, followingUsername)
        } else context?.getString(SdkStrings.streamHeader)
    }

    override fun setRedDotVisible(value: Boolean) {
        redDotVisible = value
        // Example: value true, with no dependents and linking disabled, hides the dot while
        // redDotVisible stays true. Showing the dot also announces the accessibility text from the
        // patient selector view.
        if (redDotVisible && (hasDependents() || dependentLinkingEnabled)) {
            getHeaderView().redDot?.show()
            getHeaderView().patientSelector?.announceForAccessibility(getString(SdkStrings.redDotAccessibility))
        } else {
            getHeaderView().redDot?.hide()
        }
    }

    override fun getStreamSelections() : Observable<String> = adapter.selections

    override fun setHasDependents(value: Boolean) {
        // The dot is hidden first when patient selection stops being offered. With linking
        // enabled, the dot is left as it was. The new flag reaches the selector icon only when
        // updatePatientSelectorIcon next runs from onViewCreated.
        if (!value && !dependentLinkingEnabled) {
            setRedDotVisible(false)
        }
        hasDependents = value
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Only the layout is inflated here. Its child views are looked up by id later.
        return inflater.inflate(LayoutIds.streamPicker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The header's child views are cached before updatePatientSelectorIcon and
        // setupSettingsIcon, which read these fields.
        settingsIcon = getHeaderView().settings
        patientSelector = getHeaderView().patientSelector
        patientSelectorIcon = getHeaderView().patientSelectorIcon
        setupList()
        updatePatientSelectorIcon()
        setupSettingsIcon()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The subscriptions made in onStart are released only here.
        subscriptions.disposeAll()
    }

    override fun onStart() {
        super.onStart()
        subscribe()
    }

    companion object
}
