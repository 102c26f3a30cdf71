/*
 * An edit text for settings dialogs that pads itself, through viewDpToPx, by 24 left, 32 top and
 * bottom and 8 right.
 */
package com.welnevan.androidsdk.settings.view

import android.content.Context
import androidx.appcompat.widget.AppCompatEditText
import com.welnevan.androidsdk.extensions.viewDpToPx

class GenericSettingsEditText(context: Context) : AppCompatEditText(context) {
    init {
        setPadding(viewDpToPx(24), viewDpToPx(32), viewDpToPx(8), viewDpToPx(32))
    }
}
