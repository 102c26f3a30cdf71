/*
 * Shows a yes/no survey question as two toggles kept mutually exclusive, and publishes each answer
 * on a PublishSubject. onCreateView rebuilds the question from the factory's arguments with a byte
 * value. bindViews registers the listener before restoring that value. onCheckedChanged clears the
 * opposite toggle and emits the question name together with whether yes is checked.
 */
package com.welnevan.androidsdk.eventstream.view.patientsurvey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.ToggleButton
import com.welnevan.androidsdk.binding.ToggleLayoutBinding
import com.welnevan.androidsdk.data.SurveyQuestion
import com.welnevan.androidsdk.extensions.createBounceScaleAnimation
import com.welnevan.androidsdk.widgets.BaseFragment
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * a binary question survey fragment that can be created via factory
 */
internal class PatientSurveyBinaryQuestionFragment : BaseFragment(), CompoundButton.OnCheckedChangeListener, PatientSurveyEventSource {

    companion object Factory {
        /**
         * a way to create a new instance of this fragment with arguments.
         */
        fun newInstance(surveyQuestion: SurveyQuestion) = PatientSurveyBinaryQuestionFragment().apply {
            arguments = Bundle().putSurveyQuestion(surveyQuestion)
        }
    }

    var surveyQuestion: SurveyQuestion? = null
    /**
     * A PublishSubject delivers only to current subscribers, so answers emitted before a
     * subscriber attaches are not replayed to it.
     */
    private val responseSubject: PublishSubject<Any> = PublishSubject.create()
    override fun observeEvents(): Observable<Any> = responseSubject
    private lateinit var question: TextView
    private var yesToggle: ToggleButton? = null
    private var noToggle: ToggleButton? = null

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ToggleLayoutBinding.inflate(inflater, viewGroup, false)
        arguments?.apply {
            surveyQuestion = SurveyQuestion(getString("label") ?: "", getString("name") ?: "", SurveyQuestion.Type.BINARY,
                getBoolean("required"), getByte("value"))
        }

        bindViews(binding)
        return binding.root
    }

    private fun bindViews(viewBinding: ToggleLayoutBinding) {
        question = viewBinding.titleLabel
        question.text = arguments?.getString("label")
        yesToggle = viewBinding.offToggle
        noToggle = viewBinding.onToggle
        // The listeners are attached before the stored answer is restored, so the isChecked writes
        // below run onCheckedChanged and emit that answer.
        noToggle?.setOnCheckedChangeListener(this)
        yesToggle?.setOnCheckedChangeListener(this)
        // stored answer: 1 means yes, 0 means no
        if (surveyQuestion?.value == 1.toByte()) {
            yesToggle?.isChecked = true
        } else if (surveyQuestion?.value == 0.toByte()) {
            noToggle?.isChecked = true
        }
    }

    fun hasAnswer(): Boolean {
        // Returns false only when both toggles exist and are unchecked; before bindViews runs both
        // are null and this returns true.
        return !(yesToggle?.isChecked == false && noToggle?.isChecked == false)
    }

    override fun onCheckedChanged(widget: CompoundButton?, isChecked: Boolean) {
        // Checking one toggle unchecks the other; that uncheck re-enters this method with
        // isChecked false and takes neither branch.
        if (isChecked && widget == noToggle) {
            yesToggle?.isChecked = false
            widget?.startAnimation(createBounceScaleAnimation())
        } else if (isChecked && widget == yesToggle) {
            noToggle?.isChecked = false
            widget?.startAnimation(createBounceScaleAnimation())
        }
        // Only the newly checked toggle emits: unchecking the other one, or the only checked one,
        // emits nothing.
        if (isChecked && hasAnswer()) {
            // Sends true when yes is checked and false when no is, e.g. checking no emits
            // answerMap(name, false).
            responseSubject.onNext(answerMap(surveyQuestion?.name, yesToggle?.isChecked))
        }
    }

}
