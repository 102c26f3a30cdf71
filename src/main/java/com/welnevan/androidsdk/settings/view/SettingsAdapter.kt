/*
 * Shows settings rows in a RecyclerView, binding each ListItemViewType through
 * SettingsItemViewHolder and passing taps to the listener.
 */
package com.welnevan.androidsdk.settings.view

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welnevan.androidsdk.settings.model.ListItemViewType

internal open class SettingsAdapter(private val listener: SettingsItemListener?, data: List<ListItemViewType>) : RecyclerView.Adapter<SettingsItemViewHolder>() {

    private var items = data

    /**
     * Does not notify the adapter, so callers must call notifyDataSetChanged afterwards.
     */
    fun setItems(items: List<ListItemViewType>) {
        this.items = items
    }

    override fun onBindViewHolder(holder: SettingsItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SettingsItemViewHolder.create(parent.context, parent, listener)

    override fun getItemCount(): Int =
        items.size

    /**
     * Each position is its own view type, so a holder is only reused for the same row.
     */
    override fun getItemViewType(position: Int): Int = position
}
