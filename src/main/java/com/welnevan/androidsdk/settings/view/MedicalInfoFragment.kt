/*
 * Shows four medical profile fields and lets the user edit each one in a SettingsEditDialog. A tap
 * on a row maps it to a UserProfile.Field. The dialog opens with that field's current value from
 * the presenter, and its onSave callback is pushed into saveEvents, which the presenter reads
 * through saveEvents(). The presenter reports save progress through saveResultObservable, which
 * drives the progress bar and a toast. The presenter is built in onViewCreated, so dialogs and the
 * result subscription only work once the view exists, and the subscription is disposed in
 * onDestroy.
 */
package com.welnevan.androidsdk.settings.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import com.welnevan.androidsdk.SdkStrings
import com.welnevan.androidsdk.binding.DetailsLayoutBinding
import com.welnevan.androidsdk.extensions.addDisposableToList
import com.welnevan.androidsdk.extensions.disposeAll
import com.welnevan.androidsdk.extensions.hide
import com.welnevan.androidsdk.extensions.resetToolbarWithTitle
import com.welnevan.androidsdk.extensions.setSlideTransitions
import com.welnevan.androidsdk.extensions.show
import com.welnevan.androidsdk.settings.model.SaveProfileEvent
import com.welnevan.androidsdk.settings.model.SaveProfileResult
import com.welnevan.androidsdk.settings.presenter.MedicalInfoPresenterImpl
import com.welnevan.androidsdk.settings.presenter.SaveProfilePresenter
import com.welnevan.androidsdk.shared.certpinning.SdkCertSharedPrefs
import com.welnevan.androidsdk.shared.data.UserProfile
import com.welnevan.androidsdk.widgets.BaseFragment
import com.welnevan.androidsdk.widgets.DetailsTextView
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import timber.log.Timber
import java.util.ArrayList

/**
 * Screen for the four medical profile fields. It reuses the contact-details layout and
 * ContactInfoView, so view ids and the interface's name refer to contact fields.
 */
internal class MedicalInfoFragment : BaseFragment(), ContactInfoView, SettingsEditDialog.SettingsSaveListener {

    /**
     * Assigned in onViewCreated and null before that; showEditDialog does nothing while it is
     * null.
     */
    private var presenter: SaveProfilePresenter? = null
    /**
     * A hot subject, so save events emitted before the presenter subscribes to saveEvents() are
     * not replayed.
     */
    private val saveEvents = PublishSubject.create<SaveProfileEvent>()
    override fun saveEvents(): Observable<SaveProfileEvent> {
        return saveEvents
    }

    /**
     * Holds the save-result subscription so that onDestroy can dispose it.
     */
    private val subscriptions = ArrayList<Disposable>()
    private lateinit var binding: DetailsLayoutBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DetailsLayoutBinding.inflate(inflater, container, false)

        bindViews(binding)

        return binding.root
    }

    private var pcpView: DetailsTextView? = null
    private var conditionsView: DetailsTextView? = null
    private var prescriptionsView: DetailsTextView? = null
    private var allergiesView: DetailsTextView? = null
    private var progressBar: ProgressBar? = null

    /**
     * Each medical field reuses a contact row of the shared layout: the primary care provider goes
     * in the email row, history in the address row, medications in the phone row and allergies in
     * the name row. Click listeners are attached only when binding is non-null.
     */
    private fun bindViews(binding: DetailsLayoutBinding?) {
        binding?.let {
            pcpView = it.emailDetails
            conditionsView = it.addressDetails
            prescriptionsView = it.phoneDetails
            this.allergiesView = it.nameDetails
            progressBar = it.progressBar

            bindClickListeners()
        }
    }

    private fun bindClickListeners() {
        pcpView?.setOnClickListener(::onPcpClicked)
        conditionsView?.setOnClickListener(::onHistoryClicked)
        allergiesView?.setOnClickListener(::onAllergiesClicked)
        prescriptionsView?.setOnClickListener(::onMedicationsClicked)
    }

    private fun onPcpClicked(v: View) {
        showEditDialog(UserProfile.Field.MED_PCP)
    }

    private fun onHistoryClicked(v: View) {
        showEditDialog(UserProfile.Field.MED_HISTORY)
    }

    private fun onAllergiesClicked(v: View) {
        showEditDialog(UserProfile.Field.MED_ALLERGIES)
    }

    private fun onMedicationsClicked(v: View) {
        showEditDialog(UserProfile.Field.MED_MEDICATIONS)
    }

    /**
     * Returns without showing anything if the fragment has no context or the presenter is not yet
     * built. The dialog takes this fragment as its save listener, so its onSave comes back to this
     * class.
     */
    private fun showEditDialog(field: UserProfile.Field) {

        val context = context
        if(context == null || presenter == null)
            return

        val dialog = SettingsEditDialog(context, field, this)

        dialog.setTitle(field.title)

        // get the current value
        val value = this.presenter!!.getProfileFieldValue(field)

        // The value is read from the presenter each time, so the dialog opens on the stored
        // profile value rather than on the text shown in the row.
        dialog.withValue(value, field.title)

        dialog.create().show()
    }

    /**
     * Called by the presenter through ContactInfoView; a null pcp leaves the row's text empty.
     */
    override fun setPcpName(pcp: String?) {
        pcpView?.details?.text = pcp
    }

    override fun setMedications(prescriptions: String) {
        prescriptionsView?.details?.text = prescriptions
    }

    override fun setAllergies(allergies: String) {
        this.allergiesView?.details?.text = allergies
    }

    override fun setHistory(conditions: String) {
        this.conditionsView?.details?.text = conditions
    }

    /**
     * Only field and newValue are forwarded to the presenter; newState and newValueList from the
     * dialog are dropped here.
     */
    override fun onSave(field: UserProfile.Field, newValue: String?, newState: Boolean?, newValueList: List<String>?) {
        saveEvents.onNext(SaveProfileEvent(field, newValue))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onViewCreated, so the presenter is already set; addDisposableToList
        // receives null only if the presenter is missing.
        subscriptions.addDisposableToList(presenter?.saveResultObservable?.subscribe {handleSaveResult(it) } )
    }

    /**
     * InProgress shows the spinner. Success and Failure both hide it before their toast, so the
     * spinner comes down whichever way a save finishes. Any other result type is only logged.
     */
    private fun handleSaveResult(result: SaveProfileResult) {
        when (result) {
            is SaveProfileResult.InProgress -> setLoading(true)
            is SaveProfileResult.Success -> {
                setLoading(false)
                showSaveSuccess()
            }
            is SaveProfileResult.Failure -> {
                setLoading(false)
                showError(result.message)
            }
            else -> Timber.d("Unhandled event: $result")
        }
    }

    private fun showError(error: String) {
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
    }

    /**
     * The loading string is announced to accessibility services before the bar is shown; hiding
     * the bar makes no announcement.
     */
    private fun setLoading(isInProgress: Boolean) {
        if (isInProgress) {
            progressBar?.announceForAccessibility(getString(SdkStrings.loadingAnnouncement))
            progressBar?.show()
        } else {
            progressBar?.hide()
        }
    }

    fun showSaveSuccess() {

        Toast.makeText(context, getString(SdkStrings.profileSaveSuccess), Toast.LENGTH_SHORT).show()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setSlideTransitions()
    }

    override fun onDestroy() {
        super.onDestroy()
        subscriptions.disposeAll()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built here, with this fragment as its view, the fragment lifecycle and shared prefs
        // created from the current context.
        presenter = MedicalInfoPresenterImpl(this, lifecycle, sharedPrefs = SdkCertSharedPrefs(requireContext()))
        resetToolbarWithTitle(SdkStrings.medicalInfoTitle)
    }
}
