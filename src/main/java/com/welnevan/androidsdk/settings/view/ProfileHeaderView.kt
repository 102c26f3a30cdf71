/*
 * Header block of the profile screen. At construction it inflates merge_profile_header into
 * itself, using a drawable background on Android N and later and a plain screen color before that.
 * setUser passes the user on to the inner ProfileImageView.
 */
package com.welnevan.androidsdk.settings.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.welnevan.androidsdk.R
import com.welnevan.androidsdk.data.User
import com.welnevan.androidsdk.widgets.ProfileImageView

internal class ProfileHeaderView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs){
    init {
        initView(context)
    }
    private fun initView(context: Context) {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            background = ContextCompat.getDrawable(context, R.drawable.profile_header_image_bg)
        } else {
            setBackgroundColor(ContextCompat.getColor(context, R.color.screenBackground))
        }
        // A merge layout adds its children directly to this ConstraintLayout, with no extra
        // wrapper view.
        inflater.inflate(R.layout.merge_profile_header, this)
    }

    fun setUser(user: User) {
        findViewById<ProfileImageView>(R.id.image).setProfile(user)
    }

}
