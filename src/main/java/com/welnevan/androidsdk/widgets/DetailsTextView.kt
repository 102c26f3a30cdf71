/*
 * Compound row that inflates an icon, a header, a details line and an optional edit icon into
 * itself, then configures them from XML attributes. Construction runs inflation, then view
 * binding, and only then attribute parsing, because the attributes are applied to the bound child
 * views. The child views stay public and nullable so callers can change them later.
 */
package com.welnevan.androidsdk.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welnevan.androidsdk.ColorIds
import com.welnevan.androidsdk.DrawableIds
import com.welnevan.androidsdk.LayoutIds
import com.welnevan.androidsdk.StyleableRes
import com.welnevan.androidsdk.binding.ImageTextBinding
import com.welnevan.androidsdk.extensions.getColorFromView
import com.welnevan.androidsdk.extensions.getDrawableFromView
import com.welnevan.androidsdk.extensions.hide
import com.welnevan.androidsdk.extensions.show

class DetailsTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    var image: ImageView? = null
    var header: TextView? = null
    var details: TextView? = null
    var editIcon: ImageView? = null
    var attrs: AttributeSet? = null

    init {
        // This must run before initViews, which reads the stored attrs to decide whether any
        // attributes are applied.
        this.attrs = attrs
        initViews(context)
    }

    private fun initViews(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(LayoutIds.detailsTextView, this)
        val binding = ImageTextBinding.bind(view)
        bindViews(binding)

        // When the view is built in code without attrs, the row keeps the inflated layout's
        // defaults.
        attrs?.let {
            applyAttributes(it)
        }
    }

    private fun bindViews(binding: ImageTextBinding) {
        image = binding.leftIcon
        header = binding.subtitleLabel
        details = binding.titleLabel
        editIcon = binding.rightIcon
    }

    private fun applyAttributes(attrs: AttributeSet) {

        val typedArray = context.obtainStyledAttributes(attrs, StyleableRes.DetailsTextView)
        val alwaysShowDetails = typedArray.getBoolean(StyleableRes.DetailsTextView_alwaysShowDetails, false)
        val showEdit = typedArray.getBoolean(StyleableRes.DetailsTextView_showEdit, false)
        // -1 marks "no image given", which leaves the layout's own icon untouched.
        val imgResId = typedArray.getResourceId(StyleableRes.DetailsTextView_image, -1)
        val detailsText = typedArray.getString(StyleableRes.DetailsTextView_details)
        val headerText = typedArray.getString(StyleableRes.DetailsTextView_header)
        // All needed values are copied into locals before the array is recycled, so nothing reads
        // it afterwards.
        typedArray.recycle()

        // Details show when forced or non-empty. With alwaysShowDetails true and no text, the line
        // is visible but its text is set to null.
        if(alwaysShowDetails || !detailsText.isNullOrEmpty()) {
            details?.show()
            details?.text = detailsText
        }
        else {
            details?.hide()
        }

        if (imgResId != -1) {
            image?.setImageResource(imgResId)
        }

        // The tint is applied even when no image attribute was given, so it also tints the
        // layout's default icon.
        image?.imageTintList = ColorStateList.valueOf(
            this.getColorFromView(ColorIds.iconTint))

        // The edit icon is only touched when showEdit is true. Otherwise its layout visibility is
        // kept.
        if (showEdit) {
            editIcon?.show()
            editIcon?.setImageDrawable(
                this.getDrawableFromView(DrawableIds.editIcon)
            )
            editIcon?.imageTintList = ColorStateList.valueOf(
                this.getColorFromView(ColorIds.iconTint))
        }

        // A null or empty header keeps the layout's existing text.
        if (!headerText.isNullOrEmpty()) {
            header?.text = headerText
        }
    }
}
