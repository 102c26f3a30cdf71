/*
 * A compound row view showing an avatar, a name and a details line, inflated from its own layout
 * into itself by each constructor. The public setUser sets the details text, wraps the plain
 * strings in a placeholder patient-type user and passes that to the private overload. The overload
 * fills the profile image and the display name. The getters look up their child view on each
 * access, so they are valid only after the constructor's inflate.
 */
package com.welnevan.androidsdk.eventstream.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welnevan.androidsdk.R
import com.welnevan.androidsdk.data.User
import com.welnevan.androidsdk.data.UserType
import com.welnevan.androidsdk.extensions.userFullDisplayName
import com.welnevan.androidsdk.widgets.ProfileImageView

class ProgressNoteUserCellView : ConstraintLayout {
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView(context)
    }

    private fun getProfileImageView(): ProfileImageView = findViewById(R.id.user_cell_image)
    val imageView: ImageView
        get() = getProfileImageView().imageView

    private fun getNameTextView(): TextView = findViewById(R.id.user_cell_name)
    val name
        get() = getNameTextView()

    private fun getDetailsTextView(): TextView = findViewById(R.id.user_cell_details)
    val details
        get() = getDetailsTextView()

    private fun setUser(user: User) {
        getProfileImageView().setProfile(user)
        getNameTextView().text = user.userFullDisplayName()
    }

    private fun initView(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as root attaches the layout's children directly into this view, which the
        // findViewById getters rely on.
        inflater.inflate(R.layout.progress_note_usercellview, this)
    }

    fun setUser(name: String, details: String, imageUrl: String, initials: String) {
        getDetailsTextView().text = details
        // The id is a fixed placeholder and the type is always Patient, whatever the real sender
        // is; only the initials, name and image URL carry real data.
        setUser(CellUser("NONE", initials, name, UserType.Patient, imageUrl))
    }

    /**
     * Adapts plain strings to User, passing null for the three constructor arguments between
     * initials and name.
     */
    private data class CellUser(
            private val id: String,
            private val initials: String?,
            private val name: String,
            private val type: UserType,
            private val profileImageUrl: String
    ) : User(id, initials, null, null, null,
            name, type, profileImageUrl)
}
