/*
 * Date picker dialog fragment that opens on a preselected date, defaulting to today, and reports
 * the chosen date to an optional listener. The dialog is rebuilt from the two constructor values
 * each time the framework asks for it. The listener is cleared when the fragment is destroyed.
 */
package com.welnevan.androidsdk.widgets

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.welnevan.androidsdk.StringResIds
import com.welnevan.androidsdk.StyleResIds
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented
import org.joda.time.DateTime

@Instrumented
class CirrusDatePicker(
    // Not kept when the framework rebuilds the dialog (e.g. on rotation): the owner sets it again.
    var dateChangeListener: DatePickerDialog.OnDateSetListener? = null,
    private var preselectedDate: DateTime = DateTime.now()
) : DialogFragment(), TraceFieldInterface {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Joda months run 1 to 12 but the dialog expects 0 to 11, so March (3) is passed as 2.
        val picker =
            DatePickerDialog(
                requireContext(),
                StyleResIds.datePickerTheme,
                dateChangeListener,
                preselectedDate.year,
                preselectedDate.monthOfYear - 1,
                preselectedDate.dayOfMonth
            )

        // The dialog is its own click handler, so Confirm delivers the picked date to
        // dateChangeListener, while Cancel just closes.
        picker.setButton(DialogInterface.BUTTON_POSITIVE, getString(StringResIds.confirm), picker)
        picker.setButton(DialogInterface.BUTTON_NEGATIVE, getString(StringResIds.cancel), picker)

        return picker
    }

    /**
     * Dropping the listener here means no date callback can arrive after the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        dateChangeListener = null
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }
}
