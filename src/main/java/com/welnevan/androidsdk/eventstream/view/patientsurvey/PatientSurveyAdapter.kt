/*
 * Recycler adapter for one survey question's options, showing a check mark on the single selected
 * row. The selection comes either from the first preselected option that gets bound or from a tap.
 * A tap updates selectedPosition and asks the adapter to rebind the old and new rows. Whenever a
 * row is bound as selected, it publishes answerMap of questionName and that title to
 * itemSelectedEvent, so one selection can be emitted more than once as rows are rebound.
 */
package com.welnevan.androidsdk.eventstream.view.patientsurvey

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welnevan.androidsdk.LayoutIds
import com.welnevan.androidsdk.ViewResIds
import com.welnevan.androidsdk.extensions.hide
import com.welnevan.androidsdk.extensions.show
import io.reactivex.subjects.PublishSubject

/**
 * Each data entry pairs an option title with whether it starts preselected. questionName is sent
 * together with the chosen title to itemSelectedEvent.
 */
internal class PatientSurveyAdapter(
    var data: List<Pair<String, Boolean>> = emptyList(),
    var questionName: String? = null,
    val itemSelectedEvent: PublishSubject<Any> = PublishSubject.create()
) : RecyclerView.Adapter<PatientSurveyAdapter.OptionViewHolder>() {

    /**
     * -1 means no row is selected, and lastSelectedPosition uses the same value.
     */
    var selectedPosition: Int = -1
    private var lastSelectedPosition: Int = -1

    // Only automatically select an option once
    private var initialSelectionPending: Boolean = true

    inner class OptionViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                onItemClicked(this@OptionViewHolder, it)
            }
        }

        // Refreshes the previously selected row (if any) and the newly selected one
        private fun onItemClicked(holder: com.welnevan.androidsdk.eventstream.view.patientsurvey.PatientSurveyAdapter.OptionViewHolder, view: View) {
            // adapterPosition is the row's current place in the adapter, read at tap time so that
            // it still matches after items move.
            selectedPosition = holder.adapterPosition
            lastSelectedPosition = if (lastSelectedPosition != -1) {
                // The old row is rebound so that bindUnselected hides its check mark. For example,
                // tapping row 3 after row 1 rebinds row 1 and then row 3.
                notifyItemChanged(lastSelectedPosition)
                selectedPosition
            } else {
                selectedPosition
            }

            notifyItemChanged(selectedPosition)
        }

        fun bindSelected(title: String) {
            itemView.findViewById<TextView>(ViewResIds.optionText).setText(title)

            itemView.findViewById<ImageView>(ViewResIds.check_mark).show()
            itemSelectedEvent.onNext(answerMap(questionName, title))
        }

        fun bindUnselected(title: String) {
            itemView.findViewById<TextView>(ViewResIds.optionText).setText(title)
            itemView.findViewById<ImageView>(ViewResIds.check_mark).hide()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): com.welnevan.androidsdk.eventstream.view.patientsurvey.PatientSurveyAdapter.OptionViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(LayoutIds.surveyOptionItem, parent, false)
        return OptionViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: com.welnevan.androidsdk.eventstream.view.patientsurvey.PatientSurveyAdapter.OptionViewHolder, position: Int) {
        // A row at selectedPosition binds as selected. Otherwise the first preselected entry to be
        // bound claims the selection, and this happens only once per adapter, since
        // initialSelectionPending is never set back to true.
        val selected = data[position].second
        if (position == selectedPosition) {
            holder.bindSelected(data[position].first)
        } else if (selected && initialSelectionPending) {
            initialSelectionPending = false
            selectedPosition = position
            lastSelectedPosition = selectedPosition
            holder.bindSelected(data[position].first)
        } else {
            holder.bindUnselected(data[position].first)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
