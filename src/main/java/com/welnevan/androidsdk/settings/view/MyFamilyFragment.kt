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
import d.d.a.c.a
import f.a.l_2

/**
 * Lists the session's dependents and, when the customer allows dependent linking, offers an add
 * button.
 */
internal class MyFamilyFragment : BaseFragment(), DependentsView {

    private lateinit var familyRecyclerView: RecyclerView
    private lateinit var addDependentButton: Button

    /**
     * Stays null until onViewCreated wraps the add button, so events is null before then.
     */
    private var observable: l_2<Any>? = null

    private val session: CirrusSession = SdkSession.instance
    override val events: l_2<Any>?
        get() = observable

    /**
     * Built during field initialisation because the adapter below takes the presenter's list
     * immediately.
     */
    private val presenter: DependentsPresenter = MyFamilyPresenterImpl(this, lifecycle)

    private val adapter = DependentsAdapter(presenter.getDependentList())
    override val dependents: l_2<Dependent>
        get() = adapter.clicks

    /**
     * Read once when the fragment is constructed. A missing customer counts as linking disabled.
     */
    private var dependentLinkingEnabled: Boolean = session.customer?.isDependentLinkingEnabled ?: false

    /**
     * Pushes the add-dependent screen instead of showing a spinner.
     */
    override fun showLoading() {
        showChildFragment(AddMinorDependentFragment())
    }

    override fun hideLoading() {
        // Refreshes the existing adapter rather than giving it new data.
        adapter.notifyDataSetChanged()
    }

    private fun showChildFragment(fragment: Fragment) {
        fragment.setSlideTransitions()
        // Replaces the settings container and adds the transaction to the back stack under the
        // same tag, so Back returns to this list.
        parentFragmentManager.n()
            .s(ViewResIds.settingsContainer, fragment, "settings_child_fragment")
            .g("settings_child_fragment")
            .i()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = ListScrollBinding.inflate(inflater, container, false)
        familyRecyclerView = binding.familyRecycler
        addDependentButton = binding.addDependentButton

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        familyRecyclerView.layoutManager = LinearLayoutManager(view.context)
        familyRecyclerView.adapter = adapter
        setObservable(a.a(addDependentButton))

        addHeader()
        updateAddButtonVisibility()
        resetToolbarWithTitle(SdkStrings.myFamilyTitle)
    }

    /**
     * Opens the profile screen for the dependent with this id. Nothing is removed here.
     */
    override fun removeDependent(id: String) {
        val fragment = DependentProfileFragment.newInstance(id)
        showChildFragment(fragment)
    }

    private fun updateAddButtonVisibility() {
        // Guards calls made before onCreateView has bound the button.
        if (hasAddButton()) {

            if (dependentLinkingEnabled)
                addDependentButton.show()
            else
                addDependentButton.hide()
        }
    }

    private fun hasAddButton(): Boolean {
        return ::addDependentButton.isInitialized
    }

    private fun addHeader() {
        val header = RecyclerHeaderView(requireContext())
        adapter.headerView = header
    }

    fun setObservable(observable: l_2<Any>?) {
        this.observable = observable
    }
}
