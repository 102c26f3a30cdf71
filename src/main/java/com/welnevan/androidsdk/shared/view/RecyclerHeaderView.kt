/*
 * An empty View whose only setting is a minimum height of context.dpToPx(16) pixels.
 */
package com.welnevan.androidsdk.shared.view

import android.content.Context
import android.view.View
import com.welnevan.androidsdk.extensions.dpToPx

/**
 * Blank space above a list's first row.
 */
class RecyclerHeaderView(context: Context) : View(context) {
    init {
        minimumHeight = context.dpToPx(16)
    }
}
