/*
 * Shows the dependents available as patients, with an add-patient row as the list footer, and
 * connects the list to a presenter that holds the data. The presenter is built with this fragment
 * as its view. The adapter is given the presenter's dependents, so a data-changed event from the
 * presenter only needs to trigger a redraw. Subscriptions to presenter events, session navigation
 * events and session state are made in onStart and disposed in onStop and onDestroy. A navigation
 * event can replace this screen with family settings, and a loaded session state removes this
 * fragment from its manager.
 */
package com.welnevan.androidsdk.streampicker.view

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnevan.androidsdk.ColorIds
import com.welnevan.androidsdk.DrawableIds
import com.welnevan.androidsdk.SdkStrings
import com.welnevan.androidsdk.ViewResIds
import com.welnevan.androidsdk.binding.RecyclerLayoutBinding
import com.welnevan.androidsdk.data.Dependent
import com.welnevan.androidsdk.extensions.disposeAll
import com.welnevan.androidsdk.extensions.getColorFromFragment
import com.welnevan.androidsdk.extensions.getParentFragmentManagerIfAdded
import com.welnevan.androidsdk.extensions.hide
import com.welnevan.androidsdk.extensions.hideToolbarAndClearTitle
import com.welnevan.androidsdk.extensions.resetToolbarWithTitle
import com.welnevan.androidsdk.extensions.setSlideTransitions
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.androidsdk.session.events.ServiceEvents.NavigationEvent
import com.welnevan.androidsdk.session.events.SessionState.SessionStateLoaded
import com.welnevan.androidsdk.settings.view.MyFamilyFragment
import com.welnevan.androidsdk.stream.AdapterEvent
import com.welnevan.androidsdk.stream.DependentsAdapter
import com.welnevan.androidsdk.streampicker.presenter.PatientSelectorPresenter
import com.welnevan.androidsdk.streampicker.presenter.PatientSelectorPresenterImpl
import com.welnevan.androidsdk.widgets.BaseFragment
import com.welnevan.androidsdk.widgets.DetailsTextView
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import timber.log.Timber

internal class PatientSelectorFragment : BaseFragment(), PatientSelectorView {

    private val session = SdkSession.instance
    private val presenter: PatientSelectorPresenter = PatientSelectorPresenterImpl(this, session, lifecycle)
    /**
     * The adapter gets the presenter's dependents at construction. handleEvent is what makes it
     * show later changes.
     */
    private val adapter = DependentsAdapter(presenter.dependents)
    /**
     * The binding and view references stay null until onCreateView runs setupRecyclerView.
     */
    private var binding : RecyclerLayoutBinding? = null
    private var recyclerView: RecyclerView? = null
    private var detailsView: DetailsTextView? = null
    private var selected = false
    private val subscriptions = ArrayList<Disposable>()
    /**
     * This is set from the footer's click stream in setupRecyclerView. It stays null if the
     * fragment had no context when the footer was built.
     */
    override var pickerSubject: Observable<Any>? = null

    /**
     * Only Changed redraws the list, and it redraws every row. Every other data event is ignored
     * here.
     */
    private fun handleEvent(stateEvent: AdapterEvent.DataEvent) {
        when (stateEvent) {
            is AdapterEvent.DataEvent.Changed ->
                adapter.notifyDataSetChanged()
            else -> {
            }
        }
    }

    /**
     * The title is set here and again in onResume, because onStop hides the toolbar and clears its
     * title, and coming back to this fragment must show the title again.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.resetToolbarWithTitle(SdkStrings.patientSelectorTitle)
    }

    private fun subscribe() {
        // Dropping the earlier subscriptions first keeps repeated onStart calls from stacking
        // duplicate handlers. onStop disposes them, so no transaction is committed after the state
        // is saved.
        subscriptions.disposeAll()
        subscriptions.add(presenter.stateEvents.subscribe { handleEvent(it) })

        subscriptions.add(session.observeEvents()
                .ofType(NavigationEvent::class.java)
                .subscribe { event ->
                    when (event) {
                        is NavigationEvent.OpenFamilySettings -> {
                            // Family settings takes this fragment's place in the container. The
                            // back stack entry lets Back return here.
                            replaceFragment(MyFamilyFragment())
                        }

                        else -> {
                            Timber.d("Unhandled Event: $event")
                        }
                    }
                })

        // Close the picker once the session has finished loading.
        subscriptions.add(session.state
                .ofType(SessionStateLoaded::class.java)
                .subscribe {
                    // commitNow removes this fragment before the call returns. When no manager is
                    // returned, nothing is removed.
                    getParentFragmentManagerIfAdded()?.beginTransaction()?.remove(this)?.commitNow()
                })
    }

    /**
     * Uses a slide transition and one fixed tag for both the fragment and its back stack entry.
     * When no parent manager is returned, the transaction is skipped and the new fragment is not
     * shown.
     */
    private fun replaceFragment(fragment: Fragment) {
        setSlideTransitions(fragment)
        getParentFragmentManagerIfAdded()?.let { manager ->
            manager.beginTransaction().replace(ViewResIds.fragmentContainer, fragment, "PatientPickerFragment")
                    .addToBackStack("PatientPickerFragment")
                    .commit()
        }
    }

    /**
     * Builds the add-patient row: the patient icon tinted with the text color, the add-patient
     * label as its header, and the details line hidden. It returns null when the fragment has no
     * context, and then there is no footer and no click stream.
     */
    private fun createFooterView(): DetailsTextView? = context?.let {
        DetailsTextView(it).apply {
            image?.setImageDrawable(ContextCompat.getDrawable(requireContext(), DrawableIds.patientIcon))
            image?.imageTintList = ColorStateList.valueOf(this@PatientSelectorFragment.getColorFromFragment(ColorIds.textColor))
            header?.text = it.getString(SdkStrings.addPatient)
            details?.hide()
            layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        }
    }

    private fun setupRecyclerView() {
        recyclerView = binding?.recyclerView
        detailsView = createFooterView()
        // pickerSubject emits once for each tap on the footer row. With a null footer it keeps its
        // earlier value.
        detailsView?.let { pickerSubject = RxView.clicks(it) }
        // The add-patient row is passed as the adapter footer, so it renders after the dependents.
        adapter.setFooterView(detailsView)
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = LinearLayoutManager(context)
    }

    /**
     * Each emission is the Dependent that the adapter reports as clicked.
     */
    override val dependentEvents: Observable<Dependent>
        get() = adapter.clicks

    override fun setSelected(value: Boolean) {
        selected = value
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = RecyclerLayoutBinding.inflate(inflater, container, false)
        setupRecyclerView()
        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        this.resetToolbarWithTitle(SdkStrings.patientSelectorTitle)
    }

    override fun onDestroy() {
        super.onDestroy()
        subscriptions.disposeAll()
    }

    override fun onStart() {
        super.onStart()
        subscribe()
    }

    override fun onStop() {
        super.onStop()
        subscriptions.disposeAll()
        this.hideToolbarAndClearTitle()
    }
    companion object
}
