/*
 * Shows an answer-select survey question as a label over a vertical list of its options. The
 * factory stores the question in the fragment arguments and onCreateView reads it back. bindViews
 * then turns the options into option/selected pairs for the adapter, whose selection stream is
 * what observeEvents returns.
 */
package com.welnevan.androidsdk.eventstream.view.patientsurvey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnevan.androidsdk.binding.RecyclerPanelBinding
import com.welnevan.androidsdk.data.SurveyQuestion
import com.welnevan.androidsdk.widgets.BaseFragment
import io.reactivex.Observable

/**
 * an answer select question survey fragment that can be created via factory
 */
internal class PatientSurveyAnswerSelectFragment : BaseFragment(), PatientSurveyEventSource {

    companion object Factory {
        /**
         * a way to create a new instance of this fragment with arguments.
         */
        fun newInstance(surveyQuestion: SurveyQuestion) = PatientSurveyAnswerSelectFragment().apply {
            arguments = Bundle().putSurveyQuestion(surveyQuestion)
        }
    }

    private lateinit var question: TextView
    private lateinit var recyclerView: RecyclerView
    /**
     * Created along with the fragment, so observeEvents can hand out the adapter's stream whether
     * or not the view has been built yet.
     */
    private val adapter = PatientSurveyAdapter()
    var surveyQuestion: SurveyQuestion? = null
    override fun observeEvents(): Observable<Any> = adapter.itemSelectedEvent

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = RecyclerPanelBinding.inflate(inflater, viewGroup, false)
        arguments?.apply {
            // Rebuilt from the arguments on every view creation. A missing label or name becomes
            // an empty string, and these keys must match the ones putSurveyQuestion writes.
            surveyQuestion = SurveyQuestion(getString("label") ?: "", getString("name") ?: "", SurveyQuestion.Type.ANSWER_SELECT,
                    getBoolean("required"), getString("value"), getStringArray("options")?.toList())
        }
        bindViews(binding)
        return binding.root
    }

    private fun bindViews(viewBinding: RecyclerPanelBinding) {
        question = viewBinding.emptyLabel
        // The label is read straight from the arguments rather than from surveyQuestion, so a
        // fragment without arguments shows an empty title.
        question.text = arguments?.getString("label")
        recyclerView = viewBinding.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        val answerList = mutableListOf<Pair<String, Boolean>>()
        // Keeps only the options equal to the stored value; a value that is null or not a String
        // matches nothing, so no option starts selected.
        val existingAnswers = surveyQuestion?.options?.run { filter { it == surveyQuestion?.value as? String } }
        val hasExistingAnswers = existingAnswers?.isNotEmpty() == true
        surveyQuestion?.options?.forEach {
            when {
                // Every option equal to the first match is marked, e.g. options Low, Mid, High
                // with value Mid give (Low,false), (Mid,true), (High,false).
                hasExistingAnswers && it == existingAnswers?.get(0) -> answerList.add(Pair(it, true))
                else -> answerList.add(Pair(it, false))
            }

        }
        adapter.data = answerList
        adapter.questionName = surveyQuestion?.name
        recyclerView.adapter = adapter
    }

}
