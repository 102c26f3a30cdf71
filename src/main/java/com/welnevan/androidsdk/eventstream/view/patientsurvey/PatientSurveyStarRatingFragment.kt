/*
 * Shows one star-rating question and turns rating changes into answer events. onCreateView
 * rebuilds the SurveyQuestion from the arguments that newInstance wrote with putSurveyQuestion,
 * then calls bindViews, which needs that question to prefill the bar. Each change updates and
 * announces a text label. It then pushes a name-to-stars map onto the subject returned by
 * observeEvents.
 */
package com.welnevan.androidsdk.eventstream.view.patientsurvey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import com.welnevan.androidsdk.binding.RatingLayoutBinding
import com.welnevan.androidsdk.data.SurveyQuestion
import com.welnevan.androidsdk.widgets.BaseFragment
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

internal class PatientSurveyStarRatingFragment : BaseFragment(), PatientSurveyEventSource {

    private var ratingBar: RatingBar? = null

    private lateinit var questionView: TextView
    private lateinit var ratingText: TextView

    /**
     * A PublishSubject does not replay, so an observer only sees ratings made after it subscribes.
     */
    private val subject = PublishSubject.create<Any>()

    override fun observeEvents(): Observable<Any> = subject

    var question: SurveyQuestion? = null

    companion object Factory {

        fun newInstance(surveyQuestion: SurveyQuestion) =
                PatientSurveyStarRatingFragment().apply {
                    arguments = Bundle().apply { putSurveyQuestion(surveyQuestion) }
                }
    }

    private fun bindViews(binding: RatingLayoutBinding) {

        questionView = binding.titleLabel
        questionView.text = arguments?.getString("label")

        ratingText = binding.subtitleLabel
        ratingBar = binding.ratingBar
            ?.apply { setOnRatingBarChangeListener(::onRatingChanged) }

        if (question?.value?.isNumber() == true) {
            // The listener is attached first, so setting a stored rating here also runs
            // onRatingChanged, with fromUser false.
            ratingBar?.rating = (question?.value as Int).toFloat()
        }
    }

    private fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {

        // Stars minus one picks the label by ordinal: 4.0 gives 3, which is GOOD, and 2.5
        // truncates to index 1. A rating of 0 gives -1 and an empty label.
        val ratingText = when (rating.toInt() - 1) {
            RatingLabel.POOR.ordinal -> RatingLabel.POOR.text
            RatingLabel.NEEDS_IMPROVEMENT.ordinal -> RatingLabel.NEEDS_IMPROVEMENT.text
            RatingLabel.OKAY.ordinal -> RatingLabel.OKAY.text
            RatingLabel.GOOD.ordinal -> RatingLabel.GOOD.text
            RatingLabel.EXCELLENT.ordinal -> RatingLabel.EXCELLENT.text
            else -> ""
        }

        this.ratingText.text = ratingText
        this.ratingText.announceForAccessibility(ratingText)

        // A zero rating clears the label but emits no answer.
        if (hasRating()) {
            subject.onNext(answerMap(question?.name, rating.toInt()))
        }
    }

    private fun isRated(ratingBar: RatingBar?) = ratingBar != null && ratingBar.rating > 0

    fun hasRating(): Boolean = isRated(ratingBar = ratingBar)

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        val binding = RatingLayoutBinding.inflate(inflater, container, false)

        arguments?.also {
            question = SurveyQuestion(
                    label = it.getString("label") ?: "",
                    name = it.getString("name") ?: "",
                    type = SurveyQuestion.Type.STAR_RATING,
                    required = it.getBoolean("required"),
                    value = it.getInt("value")
            )
        }

        bindViews(binding)
        return binding.root
    }

    /**
     * The order is the mapping, because ordinal equals stars minus one. Each text includes literal
     * quote marks.
     */
    private enum class RatingLabel(val text: String) {
        POOR("\"Poor\""),
        NEEDS_IMPROVEMENT("\"Needs Improvement\""),
        OKAY("\"Okay\""),
        GOOD("\"Good\""),
        EXCELLENT("\"Excellent\""),
    }
}
