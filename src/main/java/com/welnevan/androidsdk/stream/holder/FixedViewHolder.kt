package com.welnevan.androidsdk.stream.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holds a header or footer view that is never rebound.
 */
class FixedViewHolder(view: View) : RecyclerView.ViewHolder(view)
