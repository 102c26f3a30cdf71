/*
 * Hosts the top-level settings list. The presenter publishes the rows, subscribe() copies each
 * emission into the adapter, and taps come back through onItemSelected. Most rows open a child
 * screen by replacing the shared fragment container and adding the transaction to the back stack,
 * so Back returns here. The terms row opens a view intent, and sign-out asks for confirmation
 * first. The toolbar title is set when the view is created or resumed and cleared on stop.
 */
package com.welnevan.androidsdk.settings.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnevan.androidsdk.R
import com.welnevan.androidsdk.debug.DebugFragment
import com.welnevan.androidsdk.extensions.disposeAll
import com.welnevan.androidsdk.extensions.finishWithResultOk
import com.welnevan.androidsdk.extensions.hideToolbarAndClearTitle
import com.welnevan.androidsdk.extensions.resetToolbarWithTitle
import com.welnevan.androidsdk.settings.model.ListItemViewType
import com.welnevan.androidsdk.settings.presenter.SettingsPresenterImpl
import com.welnevan.androidsdk.widgets.BaseFragment
import io.reactivex.disposables.Disposable

class SettingsFragment : BaseFragment(), SettingsView, SettingsItemListener {
    /**
     * Built when the fragment is constructed, with this fragment and its lifecycle, before any
     * view exists.
     */
    private val presenter: SettingsPresenterImpl = SettingsPresenterImpl(this, lifecycle)
    private val subscriptions: ArrayList<Disposable> = arrayListOf()
    private val adapter: SettingsAdapter = SettingsAdapter(this, emptyList())

    /**
     * Call only between onViewCreated and view destruction, because view is null outside that
     * span.
     */
    private fun getSettingsList(): RecyclerView =
        view?.findViewById<View>(R.id.settings_list) as RecyclerView

    /**
     * Exit finishes the host activity through finishWithResultOk; Cancel only dismisses the
     * dialog.
     */
    private fun showSignOutDialog() {
        context?.let {
            AlertDialog.Builder(
                it,
                R.style.AlertDialogTheme
            ).setTitle(getString(R.string.are_you_sure_you_want_to_sign_out_question))
                .setCancelable(true)
                .setPositiveButton(R.string.exit) { _, _ ->
                    activity?.let { activity ->
                        finishWithResultOk(activity)
                    }
                }
                .setNegativeButton(R.string.cancel) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }.setMessage(getString(R.string.sure_you_want_to_exit_the_session))
                .create().show()
        }
    }

    private fun openTermsOfService() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.terms_url))))
    }

    /**
     * Uses the parent's manager, so the child takes this fragment's place in fragment_container.
     * The same tag names both the fragment and its back-stack entry.
     */
    private fun showChildFragment(fragment: Fragment) =
        parentFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment, SETTINGS_CHILD_FRAGMENT)
            .addToBackStack(SETTINGS_CHILD_FRAGMENT)
            .commit()

    /**
     * Row types without a case here do nothing when tapped.
     */
    override fun onItemSelected(type: ListItemViewType) {
        when (type) {
            ListItemViewType.PROFILE -> showChildFragment(ProfileFragment())
            ListItemViewType.MEDICAL -> showChildFragment(MedicalInfoFragment())
            ListItemViewType.TOS -> openTermsOfService()
            ListItemViewType.FAMILY -> showChildFragment(MyFamilyFragment())
            ListItemViewType.SIGN_OUT -> showSignOutDialog()
            ListItemViewType.SUPPORT -> showChildFragment(SupportInfoFragment())
            ListItemViewType.DEBUG -> showChildFragment(DebugFragment())
            else -> {}
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_settings, container, false)

    override fun onDestroy() {
        super.onDestroy()
        subscriptions.disposeAll()
    }

    override fun onResume() {
        super.onResume()
        resetToolbarWithTitle(this, R.string.settings_title)
    }

    override fun onStop() {
        super.onStop()
        // Clears the toolbar when leaving; onResume and onViewCreated set the title back.
        hideToolbarAndClearTitle(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getSettingsList().adapter = adapter
        getSettingsList().layoutManager = LinearLayoutManager(context)
        subscribe()
        resetToolbarWithTitle(this, R.string.settings_title)
    }

    fun subscribe() {
        // Disposing first means a view recreated after returning from the back stack holds one
        // subscription, not two.
        subscriptions.disposeAll()
        subscriptions.add(
            presenter.listItems.subscribe {
                adapter.setItems(it)
                // The whole list is redrawn on each emission.
                adapter.notifyDataSetChanged()
            }
        )
    }

    companion object {
        private const val SETTINGS_CHILD_FRAGMENT = "settings_child_fragment"
    }
}
