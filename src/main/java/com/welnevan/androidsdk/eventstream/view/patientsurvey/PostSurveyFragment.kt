/*
 * Shows the thank-you screen that follows a survey and drives the shared toolbar while it is
 * visible. newInstance puts four PatientSurvey strings into arguments, onCreate copies them into
 * fields, and onCreateView binds them into the labels. The view references are cleared in
 * onDestroyView. onStart sets the toolbar title, home button and visibility, onResume then resets
 * the toolbar, and onStop switches it to a back button.
 */
package com.welnevan.androidsdk.eventstream.view.patientsurvey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.apachat.loadingbutton.core.customViews.CircularProgressButton
import com.welnevan.androidsdk.R
import com.welnevan.androidsdk.binding.ButtonLabelsBinding
import com.welnevan.androidsdk.data.PatientSurvey
import com.welnevan.androidsdk.eventstream.model.ToolbarState
import com.welnevan.androidsdk.eventstream.presenter.EventStreamToolbarContract
import com.welnevan.androidsdk.eventstream.presenter.EventStreamToolbarPresenter
import com.welnevan.androidsdk.extensions.resetToolbar
import com.welnevan.androidsdk.extensions.sendFocusedEvent
import com.welnevan.androidsdk.extensions.setClickableUrlText
import com.welnevan.androidsdk.widgets.BaseFragment

internal class PostSurveyFragment : BaseFragment() {

    private var binding: ButtonLabelsBinding? = null

    private var actionButton: CircularProgressButton? = null
    private var firstLabel: TextView? = null
    private var secondLabel: TextView? = null
    private var thirdLabel: TextView? = null

    private var thankYou: String? = null
    private var surveyText: String? = null
    private var surveyUrl: String? = null
    private var surveyUrlText: String? = null

    /**
     * Holds the presenter object itself rather than a new instance, so every screen that emits
     * toolbar states shares it.
     */
    private val toolbar: EventStreamToolbarContract = EventStreamToolbarPresenter

    companion object Factory {

        fun newInstance(patientSurvey: PatientSurvey) =
                PostSurveyFragment().apply {
                    arguments = Bundle().also { bundle ->
                        bundle.putString("survey_thank_you", patientSurvey.postSurveyThankYou)
                        bundle.putString("survey_text", patientSurvey.postSurveyText)
                        bundle.putString("survey_url", patientSurvey.postSurveyUrl)
                        bundle.putString("survey_url_text", patientSurvey.postSurveyUrlText)
                    }
                }
    }

    private fun setupViews() {

        actionButton = binding?.actionButton?.also {
            it.setOnClickListener { onActionClicked() }
        }

        firstLabel = binding?.firstLabel?.also {
            it.text = thankYou
        }

        secondLabel = binding?.secondLabel?.also {
            it.text = surveyText
        }

        thirdLabel = binding?.thirdLabel?.also {
            // Missing URL or link text is passed as an empty string.
            it.setClickableUrlText(surveyUrlText ?: "", surveyUrl ?: "", requireContext())
        }
    }

    /**
     * The manager is read once: the first pop already detaches this fragment from it. The removal
     * is only committed, not executed, so the second pop runs before the removal takes effect.
     */
    private fun onActionClicked() {
        val fragmentManager = parentFragmentManager
        fragmentManager.popBackStackImmediate()
        fragmentManager.beginTransaction().remove(this@PostSurveyFragment).commit()
        fragmentManager.popBackStackImmediate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read once per fragment instance, so each later onCreateView reuses the same strings.
        arguments?.also {
            thankYou = it.getString("survey_thank_you")
            surveyText = it.getString("survey_text")
            surveyUrl = it.getString("survey_url")
            surveyUrlText = it.getString("survey_url_text")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = ButtonLabelsBinding.inflate(inflater, container, false)
        setupViews()
        // The binding was just assigned, so this returns the inflated root.
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared with the view, so a fragment kept on the back stack holds no destroyed views.
        binding = null
        actionButton = null
        firstLabel = null
        secondLabel = null
        thirdLabel = null
    }

    override fun onResume() {
        super.onResume()
        // Runs after the toolbar states emitted in onStart.
        resetToolbar(fragment = this@PostSurveyFragment)
    }

    override fun onStart() {
        super.onStart()
        // Title first, then the home button, then visibility.
        this.toolbar.emit(ToolbarState.ToolbarTitle(getString(R.string.patient_survey_toolbar_title)))
        this.toolbar.emit(ToolbarState.ToolbarHomeButton)
        this.toolbar.isVisible = true
        binding?.root?.sendFocusedEvent()
    }

    override fun onStop() {
        super.onStop()
        // Leaves the toolbar with a back button for whatever screen is shown next.
        this.toolbar.emit(ToolbarState.ToolbarBackButton)
    }
}
