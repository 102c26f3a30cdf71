/*
 * Bottom sheet callback holding a ViewMarker host that does nothing on state changes or slides.
 */
package com.welnevan.androidsdk.stream

import android.view.View
import com.welnevan.androidsdk.shared.view.ViewMarker
import com.google.android.material.bottomsheet.BottomSheetBehavior

class SheetCallback(private val host: ViewMarker) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
    }
}
