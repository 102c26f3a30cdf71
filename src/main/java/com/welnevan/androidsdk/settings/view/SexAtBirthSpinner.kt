/*
 * Spinner prefilled from the sex_at_birth string array, so its selectedItem is one of those
 * strings, which the edit dialog saves.
 */
package com.welnevan.androidsdk.settings.view

import android.content.Context
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner
import com.welnevan.androidsdk.R

class SexAtBirthSpinner(context: Context) : AppCompatSpinner(context) {
    init {
        adapter = ArrayAdapter(context, R.layout.support_simple_spinner_dropdown_item, resources.getStringArray(R.array.sex_at_birth))
    }
}
