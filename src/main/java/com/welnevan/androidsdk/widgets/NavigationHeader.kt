/*
 * Header bar that inflates its layout into itself and binds the child views to fields. Only the
 * profile image and the name are private; the selector, settings and red-dot views are exposed for
 * callers. setUser fills in the user's image and display name.
 */
package com.welnevan.androidsdk.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welnevan.androidsdk.LayoutIds
import com.welnevan.androidsdk.binding.NavigationHeaderBinding
import com.welnevan.androidsdk.data.User
import com.welnevan.androidsdk.extensions.userFullDisplayName

class NavigationHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private var profileImage: ProfileImageView? = null
    private var name: TextView? = null
    var patientSelector: ConstraintLayout? = null
    var patientSelectorIcon: ImageView? = null
    var settings: ImageView? = null
    var redDot: View? = null

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as the root attaches the inflated views directly as this layout's children.
        val view = inflater.inflate(LayoutIds.navigationHeader, this)
        val binding = NavigationHeaderBinding.bind(view)
        bindViews(binding)
    }

    private fun bindViews(binding: NavigationHeaderBinding) {
        redDot = binding.redDot
        settings = binding.settings
        patientSelector = binding.patientSelector
        patientSelectorIcon = binding.patientSelectorIcon
        profileImage = binding.profileImage
        name = binding.name
    }

    /**
     * setProfile shows the user's photo when a non-default, non-empty URL exists. Otherwise it
     * shows initials, or hides them if there are none.
     */
    fun setUser(userProfile: User) {
        profileImage?.setProfile(userProfile)
        name?.text = userProfile.userFullDisplayName()
    }
}
