/*
 * Inflates a four-dot passcode entry panel into this layout and keeps nullable references to its
 * title, dots, continue card and warning text. Construction inflates the layout and binds those
 * views. Every later setter then works only on the bound references, so a call does nothing when a
 * view was not bound.
 */
package com.welnevan.android.auth.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welnevan.android.auth.model.KeyboardToggleListener
import com.welnevan.android.binding.PasscodeBinding
import com.welnevan.androidsdk.extensions.getDrawableFromView
import com.welnevan.androidsdk.extensions.hide
import com.welnevan.androidsdk.extensions.show
import com.welnevan.uhc.android.R

internal open class PasscodeEntriesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
	ConstraintLayout(context, attrs) {
	@StringRes
	private var titleRes = R.string.lock_screen_create

	private val filledDot: Drawable = getDrawableFromView(this, R.drawable.pin_entry_filled)
	private val blankDot: Drawable = getDrawableFromView(this, R.drawable.pin_entry_blank)

	/**
	 * These null initializers are declared above the init block, so they run before inflation and
	 * do not overwrite the references that bindViews sets; moving them below init would reset them
	 * to null.
	 */
	private var continueCard: CardView? = null
	private var dot1: View? = null
	private var dot2: View? = null
	private var dot3: View? = null
	private var dot4: View? = null
	private var titleView: TextView? = null
	private var insecureMessage: TextView? = null

	/**
	 * Records the resource as well as showing it, so titleRes always matches the visible text.
	 */
	private fun setTitle(@StringRes value: Int) {
		titleView?.setText(value)
		titleRes = value
	}

	init {
		inflateLayout(context)
	}

	private fun inflateLayout(context: Context) {
		val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		inflater.let {
			val rootView = it.inflate(R.layout.view_passcode_entries, this)
			val binding = PasscodeBinding.bind(rootView)
			bindViews(binding)
		}
	}

	private fun bindViews(binding: PasscodeBinding?) {
		if (binding != null) {
			titleView = binding.headerText
			// At construction this applies the initial create prompt stored in titleRes.
			titleView?.setText(titleRes)
			continueCard = binding.passcodeCardView
			continueCard?.setOnClickListener(KeyboardToggleListener())
			dot1 = binding.pinField1
			dot2 = binding.pinField2
			dot3 = binding.pinField3
			dot4 = binding.pinField4
			insecureMessage = binding.insecurePasscodeMessage
		}
	}

	open fun setInsecureMessageVisible(show: Boolean) {
		if (show) {
			insecureMessage?.show()
		} else {
			insecureMessage?.hide()
		}
	}

	/**
	 * Dot n is filled when the count is greater than n minus one. For example, a count of 2 fills
	 * the first two dots and blanks the last two. Zero or a negative count blanks all four, and
	 * any count above four fills all four.
	 */
	open fun updateDots(characterCount: Int) {
		dot1?.background = if (characterCount > 0) filledDot else blankDot
		dot2?.background = if (characterCount > 1) filledDot else blankDot
		dot3?.background = if (characterCount > 2) filledDot else blankDot
		dot4?.background = if (characterCount > 3) filledDot else blankDot
	}

	/**
	 * When given, the accessibility string replaces the header's spoken description; when null,
	 * the earlier content description stays as it was.
	 */
	open fun setTitle(@StringRes title: Int, accessibilityTitle: Int?) {
		setTitle(title)
		accessibilityTitle?.let {
			titleView?.contentDescription = context.getString(it)
		}
	}
}
