/*
 * Binds one settings row. bind() wires the tap to the listener with the row's type, then fills the
 * title, icon and optional details inside the row's DetailsTextView.
 */
package com.welnevan.androidsdk.settings.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welnevan.androidsdk.R
import com.welnevan.androidsdk.settings.model.ListItemViewType
import com.welnevan.androidsdk.widgets.DetailsTextView

internal class SettingsItemViewHolder(itemView: View, private val listener: SettingsItemListener?) : RecyclerView.ViewHolder(itemView) {
    private var itemType: ListItemViewType? = null

    /**
     * Each getter looks up the DetailsTextView again on every call instead of caching it.
     */
    private fun getTitle() =
        itemView.findViewById<DetailsTextView>(R.id.settings_item).header

    private fun getIcon() =
        itemView.findViewById<DetailsTextView>(R.id.settings_item).image

    private fun getDetails() =
        itemView.findViewById<DetailsTextView>(R.id.settings_item).details

    /**
     * A null detailsText hides the details view. A non-null one sets the text and shows the view
     * again, since a reused holder may have hidden it.
     */
    private fun bindText(titleText: String, detailsText: String?, iconRes: Int) {
        getTitle()?.text = titleText
        getIcon()?.setImageResource(iconRes)
        detailsText?.let {
            getDetails()?.text = it
            getDetails()?.visibility = View.VISIBLE
        } ?: itemView.findViewById<DetailsTextView>(R.id.settings_item).details?.let {
            it.visibility = View.GONE
        }
    }

    private fun setItemType(type: ListItemViewType?) {
        type?.let {
            // The click listener is replaced on each bind, so a reused holder reports its new
            // type.
            itemView.setOnClickListener { listener?.onItemSelected(type) }
        } ?: itemView.setOnClickListener(null)
        itemType = type
    }

    fun bind(type: ListItemViewType) {
        setItemType(type)
        bindText(type.title, type.subtitle, type.resId)
    }

    companion object {
        fun create(
            context: Context,
            parent: ViewGroup,
            listener: SettingsItemListener?
        ): SettingsItemViewHolder {
            // attachToRoot is false because RecyclerView attaches the view itself; parent is
            // passed only for layout params.
            val view =
                LayoutInflater.from(context).inflate(R.layout.fragment_settings_item, parent, false)
            return SettingsItemViewHolder(view, listener)
        }
    }
}
