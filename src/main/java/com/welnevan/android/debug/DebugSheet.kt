/*
 * Builds a debug panel view for choosing the server environment, adding a branch environment, and
 * toggling certificate invalidation and certificate auto-recovery. Setup inflates the layout,
 * fills the spinner from resource entries plus ephemeral ones, and restores the stored selection
 * and switch states before it attaches any listeners. Each user change is pushed to
 * HttpClientFactory and posted as a session event to the SessionStore. Environment selections and
 * switch changes then restart the app process at MainActivity through ProcessPhoenix, so the new
 * settings apply from launch.
 */
package com.welnevan.android.debug

import android.content.Context
import android.content.Intent
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.welnevan.android.auth.model.authentication.AppSession
import com.welnevan.android.binding.EnvironmentSettingsBinding
import com.welnevan.android.main.view.MainActivity
import com.welnevan.android.session.SessionStore
import com.welnevan.android.session.state.DebugApiUrlChanged
import com.welnevan.android.session.state.DebugBaseUrlChanged
import com.welnevan.android.session.state.DebugCertAutoRecoveryChanged
import com.welnevan.android.session.state.DebugInvalidateBakedInCertsChanged
import com.welnevan.androidsdk.extensions.HttpClientFactory
import com.welnevan.uhc.android.R
import com.jakewharton.processphoenix.ProcessPhoenix

class DebugSheet constructor(
    context: Context,
    attrs: AttributeSet?
) : ScrollView(context, attrs) {

    /**
     * Exposed and assigned from the binding during setup; no click listener is set on it here.
     */
    var closeButton: ImageButton? = null
    private lateinit var environmentSpinner: Spinner
    private lateinit var addEphemeralButton: Button
    private lateinit var invalidateBakedInCertsSwitch: SwitchCompat
    private lateinit var autoRecoverySwitch: SwitchCompat

    /**
     * Set by a touch on the spinner and cleared by the next selection. onItemSelected also fires
     * for setSelection calls and adapter changes, and this flag keeps those from posting events
     * and restarting the app.
     */
    private var spinnerTouched = false
    /**
     * Read and written directly through the AppSession object.
     */
    private val sessionStore: SessionStore = AppSession

    /**
     * Rebuilt on every access: the resource array plus any ephemeral environments, e.g. ["a","b"] and
     * ["x"] give ["a","b","x"].
     */
    private val environments: Array<String>
        get() {
            var environmentList = context.resources.getStringArray(R.array.debug_environments)
            sessionStore.getEphemeralEnvironments()?. let {
                environmentList = environmentList.plus(it)
            }
            return environmentList
        }

    init {
        inflateView(context)
    }

    /**
     * The caller creates the EditText, so its action lambda can read the typed text when OK is
     * pressed. Close only dismisses the dialog.
     */
    private fun showInputDialog(titleRes: Int, messageRes: Int, hintRes: Int, input: EditText, action: () -> Unit) {
        input.apply {
            inputType = InputType.TYPE_CLASS_TEXT
            setHint(hintRes)
        }
        AlertDialog.Builder(context)
            .setTitle(titleRes)
            .setMessage(messageRes)
            .setView(input)
            .setNegativeButton("Close") { dialog, _ -> dialog.dismiss() }
            .setPositiveButton("OK") { _, _ -> action() }
            .show()
    }

    private fun switchToBranchEnvironment(branchName: String) {
        var tempBranchName = branchName
        val index = branchName.indexOf('/')
        // With index > 0, names that have no slash, or a slash only at the start, stay as typed.
        // Only the first slash counts, so a/b/c becomes b/c.
        if (index > 0) {
            // Drop the branch prefix up to and including the first '/'
            tempBranchName = tempBranchName.removeRange(0, index + 1)
        }
        val branchUrl = "https://env-$tempBranchName-app.dev.example"
        sessionStore.setSessionEvent(DebugApiUrlChanged(branchUrl))

        updateEnvironmentAdapter()
    }

    private fun defaultEnvironmentIndex(environments: Array<String>): Int {
        // indexOf finds the first element at its own position, so this returns 0. An empty array
        // makes environments[0] throw.
        return environments.indexOf(environments[0])
    }

    private fun inflateView(context: Context) {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        EnvironmentSettingsBinding.bind(layoutInflater.inflate(R.layout.bottom_sheet_debug, this)).apply {
            setupView(this)
        }
    }

    private fun onSpinnerTouch(view: View, event: MotionEvent): Boolean {
        spinnerTouched = true
        // The touch is passed on as a click, and the touch listener returns that click's Boolean
        // result.
        return view.performClick()
    }

    /**
     * Opens the input dialog; OK switches to the environment derived from the typed branch name.
     */
    private fun onAddEphemeralClicked(view: View) {
        val input = EditText(context)
        showInputDialog(
            R.string.add_ephemeral_title,
            R.string.add_ephemeral_text,
            R.string.add_ephemeral_hint,
            input
        ) {
            switchToBranchEnvironment(input.text.toString())
        }
    }

    private fun setupView(binding: EnvironmentSettingsBinding) {
        closeButton = binding.closeButton
        environmentSpinner = binding.environmentSpinner
        addEphemeralButton = binding.addEphemeralButton
        invalidateBakedInCertsSwitch = binding.invalidateBakedInCertsSwitch
        autoRecoverySwitch = binding.autoRecoverySwitch

        updateEnvironmentAdapter()

        // Selects the stored environment URL's entry, or the first entry when there is none.
        sessionStore.getEnvironmentUrl()?.let {
            environmentSpinner.setSelection(environments.indexOf(it))
        } ?: run {
            environmentSpinner.setSelection(defaultEnvironmentIndex(environments))
        }
        environmentSpinner.setOnTouchListener { view, event ->
            onSpinnerTouch(view, event)
        }
        addEphemeralButton.setOnClickListener(this::onAddEphemeralClicked)
        environmentSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Only a selection started by a touch posts DebugBaseUrlChanged with the chosen
                // entry and restarts the process. The flag is reset first, so one touch yields one
                // restart.
                if (spinnerTouched) {
                    spinnerTouched = false
                    val selectedItem = environmentSpinner.adapter.getItem(position) as String
                    sessionStore.setSessionEvent(DebugBaseUrlChanged(selectedItem))

                    val intent = Intent(context.applicationContext, MainActivity::class.java)
                    ProcessPhoenix.triggerRebirth(context, intent)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        //Prime HttpClientFactory from session store
        HttpClientFactory.setInvalidateCerts(sessionStore.getInvalidateCerts() ?: false)
        // The switch state is set before its listener is attached, so restoring it neither posts
        // an event nor restarts the process. A missing stored value means off.
        invalidateBakedInCertsSwitch.isChecked = HttpClientFactory.getInvalidateCerts()
        invalidateBakedInCertsSwitch.setOnCheckedChangeListener(::onInvalidateCertsChanged)

        // Auto-recovery follows the same order and defaults to on when the store has no value.
        HttpClientFactory.setAutoRecovery(sessionStore.getAutoRecovery() ?: true)
        autoRecoverySwitch.isChecked = HttpClientFactory.getAutoRecovery()
        autoRecoverySwitch.setOnCheckedChangeListener(::onAutoRecoveryChanged)
    }

    /**
     * Updates the live client factory, records the change as a session event, then restarts so the
     * app starts again with the new setting.
     */
    private fun onInvalidateCertsChanged(button: CompoundButton, isChecked: Boolean) {
        HttpClientFactory.setInvalidateCerts(isChecked)
        sessionStore.setSessionEvent(
            DebugInvalidateBakedInCertsChanged(isChecked)
        )
        val intent = Intent(context.applicationContext, MainActivity::class.java)
        ProcessPhoenix.triggerRebirth(context, intent)
    }

    /**
     * Same sequence as onInvalidateCertsChanged, applied to the auto-recovery flag.
     */
    private fun onAutoRecoveryChanged(button: CompoundButton, isChecked: Boolean) {
        HttpClientFactory.setAutoRecovery(isChecked)
        sessionStore.setSessionEvent(DebugCertAutoRecoveryChanged(isChecked))
        val intent = Intent(context.applicationContext, MainActivity::class.java)
        ProcessPhoenix.triggerRebirth(context, intent)
    }

    /**
     * Reads the environments getter again, picking up the current ephemeral environments.
     */
    private fun updateEnvironmentAdapter() {
        environmentSpinner.adapter = ArrayAdapter<String?>(
            context, R.layout.spinner_item_debug,
            environments
        )
    }
}
