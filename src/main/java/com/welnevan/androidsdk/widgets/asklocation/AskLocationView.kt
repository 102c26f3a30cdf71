/*
 * Shows location names in a spinner and, on submit, emits the matching location code on a
 * caller-supplied Subject. Construction inflates the form into this view and wires the adapter and
 * button, and setClickListener must be called afterwards for taps to do anything. The spinner
 * position indexes two parallel arrays, names for display and codes for the result. The other
 * setters preselect a code and fill the labels.
 */
package com.welnevan.androidsdk.widgets.asklocation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import androidx.constraintlayout.widget.ConstraintLayout
import com.apachat.loadingbutton.core.customViews.CircularProgressButton
import com.welnevan.androidsdk.ArrayIds
import com.welnevan.androidsdk.LayoutIds
import com.welnevan.androidsdk.SdkStrings
import com.welnevan.androidsdk.binding.SpinnerFormBinding
import com.welnevan.androidsdk.eventstream.model.StreamItem
import com.welnevan.androidsdk.extensions.setBoldPrefixText
import com.welnevan.androidsdk.extensions.getStringFromView
import com.welnevan.androidsdk.extensions.hide
import com.welnevan.androidsdk.extensions.show
import com.welnevan.androidsdk.extensions.showLongToastResource
import com.welnevan.androidsdk.session.SdkSession
import io.reactivex.subjects.Subject

class AskLocationView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private var binding: SpinnerFormBinding? = null
    private var progressButton: CircularProgressButton? = null

    private val sessionManager = SdkSession.instance

    /**
     * Must match locationNames index for index, because one spinner position picks both the name
     * shown and the code sent: position 3 shows locationNames[3] and sends locationCodes[3].
     */
    private val locationCodes = resources.getStringArray(ArrayIds.ask_location_states)
    private val locationNames = resources.getStringArray(ArrayIds.ask_location_states_full_name)
    private val adapter = ArrayAdapter(
            context,
            LayoutIds.spinner_item,
            locationNames
    )

    init {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as the root attaches the inflated form to this view and returns this view,
        // so binding finds the children inside it.
        val view = inflater.inflate(LayoutIds.spinner_form, this)
        binding = SpinnerFormBinding.bind(view)
        bindViews()
    }

    private fun bindViews() {
        binding?.spinner?.adapter = adapter
        progressButton = binding?.submitButton
    }

    private fun onConfirmClick(clickListener: Subject<StreamItem>, v: View) {
        // Progress starts before the checks, and only the no-selection branch reverts it here;
        // after the other two branches the button keeps animating until setButtonProgress(false)
        // is called.
        setButtonProgress(true)
        val selected = locationCodes[binding!!.spinner.selectedItemPosition]
        // An unchanged location is retried; the "no selection" entry only shows a hint
        if (selected == sessionManager.currentUser?.currentLocation) {
            clickListener.onNext(StreamItem.UnchangedLocationItem)
        } else if (selected == getStringFromView(this, SdkStrings.ask_location_no_selection)) {
            showLongToastResource(this, SdkStrings.ask_location_no_selection_error)
            setButtonProgress(false)
        } else {
            clickListener.onNext(StreamItem.SendLocationItem(selected))
        }
    }

    var persistedLocationSelection: String? = null
        set(value) {
            // An unknown value, null included, gives -1: the spinner falls back to row 0 and field
            // keeps its previous value. A known code at index 2 is stored and row 2 is selected.
            // getPosition returns the first row with that name, so it equals the index as long as
            // names are unique.
            val position = locationCodes.indexOf(value)
            if (position == -1) {
                binding?.spinner?.setSelection(0)
            } else {
                field = value
                binding?.spinner?.setSelection(adapter.getPosition(adapter.getItem(position)))
            }
        }

    fun setButtonProgress(inProgress: Boolean) {
        if (inProgress) {
            progressButton?.startAnimation()
        } else {
            progressButton?.revertAnimation()
        }
    }

    fun setSubtitle(isDependent: Boolean) {
        if (isDependent) {
            binding?.statusLabel?.let {
                setBoldPrefixText(
                    it,
                    resources.getString(SdkStrings.ask_location_subtitle_question),
                    resources.getString(SdkStrings.ask_location_subtitle_dependent)
                )
            }
        } else {
            binding?.statusLabel?.let {
                setBoldPrefixText(
                    it,
                    resources.getString(SdkStrings.ask_location_subtitle_question),
                    resources.getString(SdkStrings.ask_location_subtitle_guarantor)
                )
            }
        }
    }

    fun setPatientNameText(isDependent: Boolean, patientFirstName: String) {
        if (isDependent) binding?.titleLabel?.let { hide(it) }
        else {
            binding?.titleLabel?.let { show(it) };
            binding?.titleLabel?.text = String.format(
                resources.getString(SdkStrings.ask_location_name_text),
                patientFirstName
            )
        }
    }

    fun setClickListener(clickListener: Subject<StreamItem>) {
        progressButton?.setOnClickListener { v -> onConfirmClick(clickListener, v) }
    }
}
