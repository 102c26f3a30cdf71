/*
 * Binds a Dependent to a holder_dependent row, which createView inflates for a given parent;
 * subclasses may override bind.
 */
package com.welnevan.androidsdk.stream.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welnevan.androidsdk.R
import com.welnevan.androidsdk.data.Dependent
import com.welnevan.androidsdk.extensions.fullDisplayName
import com.welnevan.androidsdk.widgets.ProfileImageView

/**
 * A dependent's row: profile image and name. The row also holds the red dot, which subclasses
 * set.
 */
open class BaseHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Views are looked up by id on each bind, so the row must contain dependent_image and
     * dependent_name, or the call on the missing view fails.
     */
    open fun bind(user: Dependent) {
        itemView.findViewById<ProfileImageView>(R.id.dependent_image).setProfile(user)
        itemView.findViewById<TextView>(R.id.dependent_name).text = user.fullDisplayName()
    }

    companion object {
        fun createView(parent: ViewGroup): View =
            LayoutInflater.from(parent.context).inflate(R.layout.holder_dependent, parent, false)
    }
}
