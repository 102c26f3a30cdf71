/*
 * Returning false makes RecyclerView skip the pre-layout pass used for predictive item animations.
 */
package com.welnevan.androidsdk.eventstream.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class LinearLayoutManagerWrapper(context: Context) : LinearLayoutManager(context) {
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
