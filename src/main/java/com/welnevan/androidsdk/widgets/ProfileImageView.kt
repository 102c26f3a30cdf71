package com.welnevan.androidsdk.widgets

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import com.bumptech.glide.Glide
import com.welnevan.androidsdk.LayoutIds
import com.welnevan.androidsdk.ViewResIds
import com.welnevan.androidsdk.data.User
import com.welnevan.androidsdk.extensions.isDefaultProfileImage
import de.hdodenhof.circleimageview.CircleImageView
import timber.log.Timber

/**
 * A view meant to hold a user's profile image. If the user is not set with a profile image,
 * as indicated by a `null` `profileImageUrl` property, default initials are shown instead.
 * Otherwise, a user's image will appear in the view.
 */
class ProfileImageView : ConstraintLayout {

    /**
     * The setter runs on every assignment and keeps exactly one of the two views visible.
     * INVISIBLE keeps the layout space. The initial false does not run it, so the starting
     * visibility comes from the layout.
     */
    private var hideInitials = false
        set(value) {
            if (value) {
                findViewById<AppCompatTextView>(ViewResIds.profileInitials).visibility = View.INVISIBLE
                findViewById<CircleImageView>(ViewResIds.profileImageView).visibility = View.VISIBLE
            }
            else {
                findViewById<AppCompatTextView>(ViewResIds.profileInitials).visibility = View.VISIBLE
                findViewById<CircleImageView>(ViewResIds.profileImageView).visibility = View.INVISIBLE
            }
            field = value
        }

    /**
     * The image view into which profile images are loaded.
     */
    val imageView: CircleImageView
        get() = findViewById(ViewResIds.profileImageView)

    constructor(context: Context) : super(context) {
        // Every constructor inflates independently, because they do not chain to one another.
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(
        context: Context, attrs: AttributeSet?, defStyle: Int
    ) : super(context, attrs, defStyle) {
        init(context)
    }

    private fun init(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(LayoutIds.profileImageView, this)
        // The initials text is scaled to fit the view.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(
            findViewById<AppCompatTextView>(ViewResIds.profileInitials),
            TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
        )
    }

    private fun showInitials(userProfile: User?) {
        // If we have initials, then we can show them.
        if (userProfile?._initials?.isEmpty() == false) {
            findViewById<AppCompatTextView>(ViewResIds.profileInitials).text = userProfile._initials
            hideInitials = false
        } else {
            Timber.e("Profile image is null or empty, and initials are either null or empty.")
            // The image view is shown even though no image may be loaded into it.
            hideInitials = true
        }
    }

    fun setProfile(userProfile: User?) {
        var attempted = false
        // A null user or URL skips this block and falls back to initials. Only a non-empty,
        // non-default URL is loaded.
        userProfile?._profileImageUrl?.let { src ->
            if (!src.isDefaultProfileImage() && src.isNotEmpty()) {
                hideInitials = true
                loadImage(src)
            }
            else {
                showInitials(userProfile)
            }
            attempted = true
        }
        // If we were somehow unable to find an image url, we will still show initials.
        if (!attempted) {
            showInitials(userProfile)
        }
    }

    fun showImageOnly() {
        hideInitials = true
    }

    fun loadImage(url: String) {
        val isActivity = context is Activity
        // The load is skipped only for a finishing Activity; any other context always loads.
        if (isActivity && !(context as Activity).isFinishing
            || !isActivity
        ) {
            Glide.with(context).load(url).into(imageView)
        }
    }
}
