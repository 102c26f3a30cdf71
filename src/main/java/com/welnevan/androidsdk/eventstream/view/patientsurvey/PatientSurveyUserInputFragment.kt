/*
 * Shows one free-text question and emits the typed answer when the keyboard's Done action fires.
 * onCreateView rebuilds the SurveyQuestion from the arguments before bindViews uses its label and
 * stored value. Answers go out through a PublishSubject, so only observers that are already
 * subscribed receive them.
 */
package com.welnevan.androidsdk.eventstream.view.patientsurvey

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.welnevan.androidsdk.binding.EditTextLayoutBinding
import com.welnevan.androidsdk.data.SurveyQuestion
import com.welnevan.androidsdk.extensions.hideKeyboardFromFragment
import com.welnevan.androidsdk.widgets.BaseFragment
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

internal class PatientSurveyUserInputFragment : BaseFragment(), PatientSurveyEventSource {

    private lateinit var questionView: TextView
    private var inputField: EditText? = null

    private val subject = PublishSubject.create<Any>()

    override fun observeEvents(): Observable<Any> = subject

    var question: SurveyQuestion? = null

    companion object Factory {

        fun newInstance(surveyQuestion: SurveyQuestion) =
                PatientSurveyUserInputFragment().apply {
                    arguments = Bundle().apply { putSurveyQuestion(surveyQuestion) }
                }
    }

    private fun bindViews(binding: EditTextLayoutBinding) {

        questionView = binding.labelView
        questionView.text = question?.label

        inputField = binding.inputField
            ?.apply { setOnEditorActionListener(::onEditorAction) }

        if (question?.value?.isText() != null) {
            inputField?.setText(question?.value as String)
        }
    }

    /**
     * Done is always consumed, even with an empty field. Any other action returns false, so the
     * default handling still runs.
     */
    private fun onEditorAction(tv: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return if (actionId == EditorInfo.IME_ACTION_DONE) {
            // An empty field sends nothing and leaves the keyboard open.
            if (hasInput()) {
                submitAnswer()
                hideKeyboardFromFragment(fragment = this@PatientSurveyUserInputFragment)
            }
            true
        } else {
            false
        }
    }

    private fun submitAnswer() {
        // Sends the field's current text as a single-entry map keyed by the question name.
        subject.onNext(answerMap(question?.name, inputField?.text.toString()))
    }

    /**
     * Reports false before the view is bound, when inputField is still null.
     */
    fun hasInput(): Boolean = inputField?.text?.isNotEmpty() ?: false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val binding = EditTextLayoutBinding.inflate(inflater, container, false)

        // The value is read with getString, so a stored value that is not a string comes back null
        // and nothing is prefilled.
        arguments?.also {
            question = SurveyQuestion(
                    label = it.getString("label") ?: "",
                    name = it.getString("name") ?: "",
                    type = SurveyQuestion.Type.USER_INPUT,
                    required = it.getBoolean("required"),
                    value = it.getString("value")
            )
        }

        bindViews(binding)
        return binding.root
    }
}
