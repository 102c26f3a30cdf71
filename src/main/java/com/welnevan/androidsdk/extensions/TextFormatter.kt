package com.welnevan.androidsdk.extensions

import android.graphics.Typeface
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.TextView

import androidx.core.widget.NestedScrollView

/**
 * Makes the first part of the message bolded and adds the additional part normally
 * For example: setBoldPrefixText(view, "Sender:", "This is the actual message")
 * would transform view to be "Sender: This is the actual message"
 * with "Sender:" being bolded
 */
fun setBoldPrefixText(messageView: TextView?, boldText: String, normalText: String) {
    if (messageView != null) {
        val messageBuilder = SpannableStringBuilder()

        // create bold style object
        val boldStyle = StyleSpan(Typeface.BOLD)

        // append bold text and apply bold style to it
        val senderBegin = messageBuilder.length // start of the bold text
        // The trailing space falls inside the bold span, because the span ends at the builder's
        // length after it.
        messageBuilder.append("$boldText ")
        messageBuilder.setSpan(boldStyle, senderBegin, messageBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // append rest of main message body with normal text style
        messageBuilder.append(normalText)

        // convert to SpannedString and set on text content
        messageView.text = SpannedString(messageBuilder)
    }
}

/**
 * Each link text must appear in this text, in the order given. Each one is searched for after the
 * previous match, so a repeated phrase maps to successive occurrences.
 */
fun TextView.setClickableLinks(vararg links: Pair<String, View.OnClickListener>) {
    val spannableString = SpannableString(this.text)
    var startIndexOfLink = -1
    for (link in links) {
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                // Clear the selection left by the click
                Selection.setSelection((view as TextView).text as Spannable, 0)
                view.invalidate()

                link.second.onClick(view)
            }

            override fun updateDrawState(textPaint: TextPaint) {
                textPaint.color = textPaint.linkColor
                textPaint.isUnderlineText = true
            }
        }
        startIndexOfLink = this.text.toString().indexOf(link.first, startIndexOfLink + 1)
        spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + link.first.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    // LinkMovementMethod routes touches to the ClickableSpans; without it onClick never fires.
    this@setClickableLinks.movementMethod = LinkMovementMethod.getInstance()
    this@setClickableLinks.setText(spannableString, TextView.BufferType.SPANNABLE)
}

fun scrollToBottom(scrollView: NestedScrollView?) {
    scrollView?.fullScroll(View.FOCUS_DOWN)
}

fun scrollToTop(scrollView: NestedScrollView?) {
    scrollView?.fullScroll(View.FOCUS_UP)
}


/**
 * Utility extension function to help us animate the exit of a view down and off the screen.
 */
fun View.slideOut() {
    // The view moves down by its current height, so a view not yet laid out (height 0) does not
    // move.
    val slideDown = TranslateAnimation(0F, 0F, 0F, this.height.toFloat())
    slideDown.duration = 500
    slideDown.fillAfter = true
    this.startAnimation(slideDown)
    // Hidden once the slide has run, so that it shows.
    this.postDelayed({ this.hide(); this.clearAnimation() }, slideDown.duration)
}

/**
 * Utility extension function to help us animate the appear of a view up from off the screen.
 */
fun View.slideIn() {
    this.show()
    // The view starts offset by its height and slides back to its resting position over 500 ms,
    // and fillAfter keeps it there.
    val slideUp = TranslateAnimation(0F, 0F, this.height.toFloat(), 0F)
    slideUp.duration = 500
    slideUp.fillAfter = true
    this.startAnimation(slideUp)
}
