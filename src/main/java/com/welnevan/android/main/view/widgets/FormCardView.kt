package com.welnevan.android.main.view.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.welnevan.android.StyleableAttrIds
import com.welnevan.uhc.android.R

/** A [CardView] with an optional header text placed into its tagged inner container. */
internal class FormCardView(context: Context, attrs: AttributeSet?, defStyle: Int?)
  : CardView(context, attrs, defStyle ?: R.style.cirrus_CardView) {
  var header: TextView? = null

  constructor(context: Context) : this(context, null)

  private fun inflateHeader() {

    header = LayoutInflater.from(context).inflate(R.layout.layout_form_card_header,
      this,
      false) as TextView
  }

  private fun applyAttributes(attrs: AttributeSet?) {

    // Index 0 is the first attribute in the styleable array. The array is recycled only after the
    // value is read.
    val array = context.obtainStyledAttributes(attrs, StyleableAttrIds.formCardView)
    val headerText = array.getString(0)
    array.recycle()

    if (!headerText.isNullOrEmpty()) {
      header?.let { it.text = headerText }
    }
  }

  override fun onFinishInflate() {
    super.onFinishInflate()

    // Add header to the parent container (which must have the given tag for header placement to
    // succeed)
    header?.also {
      // Index 0 puts the header above existing children. A missing tag or a non-LinearLayout makes
      // the cast throw.
      findViewWithTag<View>(context.getString(R.string.FORM_CARD_TAG))
        .let {it as LinearLayout}.addView(it, 0)
    }
  }

  constructor(context: Context, attrs: AttributeSet?)
      : this(context, attrs, null)

  /**
   * The header is inflated before attributes are applied so the text has a target. It is attached
   * only in onFinishInflate, once the inner children exist.
   */
  init {
    inflateHeader()
    applyAttributes(attrs)
  }
}
