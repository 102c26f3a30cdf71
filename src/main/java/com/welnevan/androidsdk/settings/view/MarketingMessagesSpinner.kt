package com.welnevan.androidsdk.settings.view

import android.content.Context
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner
import com.welnevan.androidsdk.LayoutIds
import com.welnevan.androidsdk.R

class MarketingMessagesSpinner(context: Context) : AppCompatSpinner(context) {
    init {
        // Filled in init from R.array.marketing_messages with the spinnerItem layout, so entries
        // exist as soon as it is built.
        adapter = ArrayAdapter(
            context,
            LayoutIds.spinnerItem,
            resources.getStringArray(R.array.marketing_messages)
        )
    }
}
