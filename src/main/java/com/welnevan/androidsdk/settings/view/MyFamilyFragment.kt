/*
 * Lists the user's dependents in a RecyclerView with a header, and shows an add button when the
 * session's customer has dependent linking enabled. The presenter is created along with the
 * fragment, and the adapter is built from presenter.dependents. The presenter reads row taps
 * through dependents() and add-button clicks through events(). It then calls back
 * showAddDependent, showDependentProfile or refreshDependents. Child screens replace the settings
 * container and are added to the back stack.
 */
package com.welnevan.androidsdk.settings.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnevan.androidsdk.SdkStrings
import com.welnevan.androidsdk.ViewResIds
import com.welnevan.androidsdk.binding.ListScrollBinding
import com.welnevan.androidsdk.data.Dependent
import com.welnevan.androidsdk.extensions.hide
import com.welnevan.androidsdk.extensions.resetToolbarWithTitle
import com.welnevan.androidsdk.extensions.setSlideTransitions
import com.welnevan.androidsdk.extensions.show
import com.welnevan.androidsdk.session.CirrusSession
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.androidsdk.settings.presenter.DependentsPresenter
import com.welnevan.androidsdk.settings.presenter.MyFamilyPresenterImpl
import com.welnevan.androidsdk.shared.view.RecyclerHeaderView
import com.welnevan.androidsdk.stream.DependentsAdapter
import com.welnevan.androidsdk.widgets.BaseFragment
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable

internal class MyFamilyFragment : BaseFragment(), DependentsView {

    private lateinit var familyRecyclerView: RecyclerView
    private lateinit var addDependentButton: Button

    /**
     * Null until onViewCreated sets it to the add-button click stream, so events() returns null
     * before the view is created.
     */
    private var observable: Observable<Any>? = null

    private val session: CirrusSession = SdkSession.instance
    override fun events(): Observable<Any>? = observable

    /**
     * Built during construction, before any view exists, with this fragment and its lifecycle.
     */
    private val presenter: DependentsPresenter = MyFamilyPresenterImpl(this, lifecycle)

    private val adapter = DependentsAdapter(presenter.dependents)
    /**
     * Row clicks from the adapter are what the presenter receives as selected dependents.
     */
    override fun dependents(): Observable<Dependent> = adapter.clicks

    /**
     * Read once when the fragment is constructed; a missing customer gives false, which hides the
     * add button.
     */
    private var dependentLinkingEnabled: Boolean = session.customer?.isDependentLinkingEnabled ?: false

    override fun showAddDependent() {
        showChildFragment(AddMinorDependentFragment())
    }

    override fun refreshDependents() {
        adapter.notifyDataSetChanged()
    }

    /**
     * Uses the parent fragment manager so the child replaces this screen in the settings
     * container; the back-stack entry makes Back return to the family list.
     */
    private fun showChildFragment(fragment: Fragment) {
        fragment.setSlideTransitions()
        parentFragmentManager.beginTransaction()
            .replace(ViewResIds.settingsContainer, fragment, "settings_child_fragment")
            .addToBackStack("settings_child_fragment")
            .commit()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = ListScrollBinding.inflate(inflater, container, false)
        familyRecyclerView = binding.itemList
        addDependentButton = binding.actionButton

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        familyRecyclerView.layoutManager = LinearLayoutManager(view.context)
        familyRecyclerView.adapter = adapter
        // From here on, events() exposes add-button clicks to the presenter.
        setObservable(RxView.clicks(addDependentButton))

        addHeader()
        // Runs after the button is bound in onCreateView, so the visibility check below finds it
        // initialized.
        updateAddButtonVisibility()
        resetToolbarWithTitle(SdkStrings.myFamilyTitle)
    }

    /**
     * Opens the profile screen for the dependent with this id.
     */
    override fun showDependentProfile(dependentId: String) {
        val fragment = DependentProfileFragment.newInstance(dependentId)
        showChildFragment(fragment)
    }

    /**
     * Visibility depends on the flag captured at construction and is not re-read from the session.
     */
    private fun updateAddButtonVisibility() {
        if (hasAddButton()) {

            if (dependentLinkingEnabled)
                addDependentButton.show()
            else
                addDependentButton.hide()
        }
    }

    /**
     * Reports whether the lateinit button has been assigned, so visibility is only changed after
     * onCreateView has run.
     */
    private fun hasAddButton(): Boolean {
        return ::addDependentButton.isInitialized
    }

    private fun addHeader() {
        val header = RecyclerHeaderView(requireContext())
        adapter.setHeaderView(header)
    }

    fun setObservable(observable: Observable<Any>?) {
        this.observable = observable
    }
}
