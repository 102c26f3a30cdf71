/*
 * Shows a loading state by inflating its layout into itself at construction. Without
 * @JvmOverloads, Java and XML inflation see only the two-argument constructor.
 */
package com.welnevan.android.auth.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.welnevan.uhc.android.R

internal class PasscodeLoadingView(context: Context, attrs: AttributeSet? = null) :
	ConstraintLayout(context, attrs) {

	init {
		inflateLayout(context)
	}

	private fun inflateLayout(context: Context) {
		val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		inflater.let {
			it.inflate(R.layout.view_passcode_loading,this)
		}
	}
}
