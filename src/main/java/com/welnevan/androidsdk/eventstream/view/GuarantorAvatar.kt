/*
 * Shows a profile picture for a dependent user, with an optional second picture for a guarantor.
 * All three constructors inflate the same layout. setProfiles then passes the users to two
 * ProfileImageView children and sets the guarantor picture's visibility.
 */
package com.welnevan.androidsdk.eventstream.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.welnevan.androidsdk.LayoutIds
import com.welnevan.androidsdk.ViewResIds
import com.welnevan.androidsdk.data.User
import com.welnevan.androidsdk.widgets.ProfileImageView

class GuarantorAvatar : ConstraintLayout {

    constructor(context: Context) : super(context) {
        inflateLayout(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(LayoutIds.view_guarantor_avatar, this)
    }

    /**
     * dependent is always passed to setProfile, even when null. The second profile view is shown
     * only for a non-null guarantor.
     */
    fun setProfiles(dependent: User?, guarantor: User? = null) {
        findViewById<ProfileImageView>(ViewResIds.profile_guarantor_dependent).setProfile(dependent)
        // Visibility is set on every call, in both branches. If the view is reused, a call with a
        // guarantor followed by one without hides the earlier guarantor picture.
        if(guarantor != null) {
            findViewById<ProfileImageView>(ViewResIds.profile_guarantor).visibility = View.VISIBLE
            findViewById<ProfileImageView>(ViewResIds.profile_guarantor).setProfile(guarantor)
        } else {
            // GONE rather than INVISIBLE, so the hidden picture takes no space in the layout.
            findViewById<ProfileImageView>(ViewResIds.profile_guarantor).visibility = View.GONE
        }
    }
}
