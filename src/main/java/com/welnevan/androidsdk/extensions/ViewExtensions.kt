/*
 * View, resource, toast, date and toolbar helpers used by the SDK's screens. The toolbar helpers
 * all reach the action bar through the hosting activity's cast. When a fragment is detached or
 * hosted by another activity, they silently do nothing. The date helpers use Joda-Time and follow
 * the device's 12 or 24 hour setting and default time zone.
 */
package com.welnevan.androidsdk.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.format.DateFormat
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.view.animation.Animation
import android.view.animation.BounceInterpolator
import android.view.animation.ScaleAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.transition.Slide
import com.welnevan.androidsdk.CirrusActivity
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * GONE also frees the view's layout space, unlike invisible() below, which keeps the space and
 * only stops drawing.
 */
fun View.hide() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * The extension already compiles to a static show(View), so this Java-facing wrapper needs a
 * different JVM name.
 */
@JvmName("showView")
fun show(view: View) = view.show()

@JvmName("hideView")
fun hide(view: View) = view.hide()

fun View.announce(text: String) = announceForAccessibility(text)

fun View.announceResource(resId: Int) = announceForAccessibility(context.getString(resId))

fun View.focusForAccessibility() = performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)

fun View.sendFocusedEvent() = sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)

/**
 * Both flags are set together because isEnabled alone does not change clickability, so enabling
 * again restores clicks too.
 */
fun View.setEditEnabled(enabled: Boolean) {
    isEnabled = enabled
    isClickable = enabled
}

/**
 * Scales from 80% to full size around the view's centre (pivot 0.5 of its own width and height)
 * over 400 ms, ending with a bounce.
 */
fun createBounceScaleAnimation(): Animation =
    ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
        duration = 400
        interpolator = BounceInterpolator()
    }

/**
 * The result is truncated toward zero: at density 2.75, 3 dp gives 8.25, so 8 px.
 */
fun Context.dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

fun View.viewDpToPx(dp: Int): Int = context.dpToPx(dp)

fun View.getColorFromView(resId: Int): Int = ContextCompat.getColor(context, resId)

/**
 * The !! turns a null from ContextCompat into a NullPointerException, so callers always get a
 * non-null Drawable.
 */
fun View.getDrawableFromView(resId: Int): Drawable = ContextCompat.getDrawable(context, resId)!!

@JvmName("getDrawableOf")
fun getDrawableFromView(view: View, resId: Int) = view.getDrawableFromView(resId)

fun getStringFromView(view: View, resId: Int): String = view.context.getString(resId)

fun Fragment.getColorFromFragment(resId: Int): Int = ContextCompat.getColor(requireContext(), resId)

fun EditText.getEditTextString(): String = text.toString()

/**
 * A null field counts as empty, and so does a field holding only whitespace.
 */
fun EditText?.hasEditTextText(): Boolean = !this?.text.isNullOrBlank()

fun TextView?.hasTextViewText(): Boolean = !this?.text.isNullOrBlank()

/**
 * A null checkbox counts as unchecked.
 */
fun CheckBox?.isCheckedOrFalse(): Boolean = this?.isChecked ?: false

/**
 * A plain substring check, so any path containing "default" anywhere matches.
 */
fun String.isDefaultProfileImage(): Boolean = contains("default")

/**
 * Shows [text] as one link that opens [url].
 */
fun TextView.setClickableUrlText(text: String, url: String, context: Context) {
    this.text = text
    // The whole text is the link; a click starts an ACTION_VIEW Intent for the parsed URL from the
    // given context.
    setClickableLinks(text to View.OnClickListener { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) })
}

fun showShortToastMessage(fragment: Fragment, message: String) =
    Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show()

fun showLongToastMessage(fragment: Fragment, message: String) =
    Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_LONG).show()

fun showLongToastResource(view: View, resId: Int) = Toast.makeText(view.context, resId, Toast.LENGTH_LONG).show()

// Dates

/**
 * The time of day, in the device's 12 or 24 hour style.
 */
fun Context.dateTimeFormatter(): DateTimeFormatter =
    DateTimeFormat.forPattern(if (DateFormat.is24HourFormat(this)) "HH:mm" else "h:mm a")

/**
 * The date, followed by the time of day when [withTime].
 */
fun Context.getDateTimeFormatter(withTime: Boolean = true): DateTimeFormatter =
    if (withTime) DateTimeFormat.forPattern("MMMM d, yyyy " + if (DateFormat.is24HourFormat(this)) "HH:mm" else "h:mm a")
    else DateTimeFormat.forPattern("MMMM d, yyyy")

/**
 * The instant stays the same and only the zone changes: 12:00 UTC becomes 13:00 in a UTC+1 default
 * zone.
 */
fun DateTime.withDeviceTimeZone(): DateTime = withZone(DateTimeZone.getDefault())

/**
 * Each part is zero-padded to 2, 2 and 4 digits: (3, 7, 12) gives "03/07/0012"; the month is used
 * exactly as passed.
 */
fun formatDate(month: Int, day: Int, year: Int): String = "%02d/%02d/%04d".format(month, day, year)

/**
 * Null, blank and unparseable input all give null; only the IllegalArgumentException that Joda
 * throws for a malformed ISO string is caught.
 */
fun parseDateTime(date: String?): DateTime? = try {
    date?.takeIf { it.isNotBlank() }?.let { DateTime.parse(it) }
} catch (e: IllegalArgumentException) {
    null
}

/**
 * A null date gives an empty string rather than null.
 */
fun formatDateTime(date: DateTime?): String = date?.toString("MM/dd/yyyy") ?: ""

// Fragments and the SDK's toolbar

fun Fragment.getCirrusActivity(): CirrusActivity? = activity as? CirrusActivity

/**
 * Null when the fragment is detached or its activity is of another type; each toolbar helper below
 * then does nothing.
 */
private fun Fragment.actionBar(): ActionBar? = getCirrusActivity()?.supportActionBar

/**
 * parentFragmentManager throws when the fragment is not added, so the isAdded check turns that
 * case into null.
 */
fun Fragment.getParentFragmentManagerIfAdded(): FragmentManager? = if (isAdded) parentFragmentManager else null

/**
 * The result is set before finish so that the caller receives RESULT_OK.
 */
fun finishWithResultOk(activity: Activity) {
    activity.setResult(Activity.RESULT_OK)
    activity.finish()
}

/**
 * The fragment enters sliding in from the end edge and exits toward the start edge.
 */
fun Fragment.setSlideTransitions(fragment: Fragment = this) {
    fragment.enterTransition = Slide(Gravity.END)
    fragment.exitTransition = Slide(Gravity.START)
}

fun Fragment.hideKeyboardFromFragment(fragment: Fragment = this) {
    // Without a view there is no window token to hide the keyboard from, so the method returns
    // early.
    val view = fragment.view ?: return
    (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(view.windowToken, 0)
}

fun Fragment.setUpToolbar() {
    actionBar()?.apply {
        show()
        setDisplayHomeAsUpEnabled(true)
    }
}

fun Fragment.resetToolbar(fragment: Fragment = this) = fragment.setUpToolbar()

fun Fragment.resetToolbarWithTitle(fragment: Fragment, titleRes: Int) {
    fragment.setUpToolbar()
    fragment.setToolbarTitle(titleRes)
}

fun Fragment.resetToolbarWithTitle(titleRes: Int) = resetToolbarWithTitle(this, titleRes)

fun Fragment.setToolbarTitle(titleRes: Int) {
    actionBar()?.setTitle(titleRes)
}

fun Fragment.updateToolbarTitle(title: String) {
    actionBar()?.title = title
}

fun Fragment.hideToolbarAndClearTitle(fragment: Fragment = this) {
    fragment.actionBar()?.apply {
        // The title is cleared before hiding, so a later show() without a new title does not
        // display the old one.
        title = ""
        hide()
    }
}

fun Fragment.hideToolbarAndStatusBar() {
    actionBar()?.hide()
    // FLAG_FULLSCREEN hides the status bar and stays set until showToolbarAndStatusBar clears it,
    // so the two calls are meant to be paired.
    activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
}

fun Fragment.showToolbarAndStatusBar() {
    activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    actionBar()?.show()
}
