/*
 * Shared Robolectric helpers for the settings tests: they start the SDK signed in as user 1, open
 * and later destroy its Activity, and find, tap and fill views by their visible text. openSdk must
 * come first in a test and closeSdk last, because the list of opened Activities is shared for the
 * whole process. Most helpers end with the rule's await so that the server and the screen have
 * caught up before the test goes on.
 */
package com.welnevan.androidsdk.settings

import android.app.Dialog
import android.content.Intent
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.welnevan.androidsdk.CirrusActivity
import com.welnevan.androidsdk.ViewResIds
import com.welnevan.androidsdk.WelneVan
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.androidsdk.settings.view.SettingsFragment
import com.welnevan.stubserver.StubServerRule
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * Signs user 1 in at the stand-in server and opens the SDK's Activity on the stream picker, with
 * the settings icon shown.
 */
fun StubServerRule.openSdk(): ActivityController<CirrusActivity> {
    clearFileProviders()
    WelneVan.enableSettings = true
    WelneVan.start(RuntimeEnvironment.getApplication(), server.secret)
    WelneVan.setSessionToken(server.issueSessionToken("1"))
    // Both the stream subscription and the loaded customer must be there before the Activity
    // opens; its first screen is then awaited through its Primary Care row.
    await { server.subscriptions.any { "stream:10" in it } && SdkSession.customer != null }
    return openCirrus(WelneVan.intent).also { controller -> await { controller.get().find("Primary Care") != null } }
}

/** FileProvider keeps each authority's folders for the process, and every test has its own. */
fun clearFileProviders() =
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

/**
 * Runs [block] and returns what reached the main thread's uncaught-exception handler meanwhile:
 * on a phone, each of them ends the app.
 */
fun crashesDuring(block: () -> Unit): List<Throwable> {
    val crashes = mutableListOf<Throwable>()
    val main = Thread.currentThread()
    val handler = main.uncaughtExceptionHandler
    // Exceptions thrown straight out of block still propagate; only those delivered to the handler
    // are collected, and finally restores the previous handler either way.
    main.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> crashes += e }
    try {
        block()
    } finally {
        main.uncaughtExceptionHandler = handler
    }
    return crashes
}

private val opened = mutableListOf<ActivityController<CirrusActivity>>()

/** Opens the SDK's Activity from [intent], as the host does; closeSdk() destroys it. */
fun openCirrus(intent: Intent?): ActivityController<CirrusActivity> =
    Robolectric.buildActivity(CirrusActivity::class.java, intent).setup().also { opened += it }

/** Destroys the Activities a test opened, so that none of them hears the next test's session. */
fun closeSdk() {
    opened.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
    // Emptied so the next test starts with no Activities to close.
    opened.clear()
}

/** Opens the settings menu from the stream picker. */
fun StubServerRule.openSettings(activity: CirrusActivity) {
    activity.findViewById<View>(ViewResIds.navigationSettings).performClick()
    await { activity.shown() is SettingsFragment && activity.find("TOS / Privacy") != null }
}

fun CirrusActivity.shown(): Fragment? = supportFragmentManager.findFragmentById(ViewResIds.fragmentContainer)

/** The visible view showing [text] (a TextView, or a row whose child shows it). */
fun View.find(text: String): View? = when {
    // Searches depth first in child order and returns the first match; a view that is not VISIBLE
    // hides its whole subtree, and the text must match exactly.
    visibility != View.VISIBLE -> null
    this is TextView && this.text.toString() == text -> this
    this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).find(text) }.firstOrNull()
    else -> null
}

fun CirrusActivity.find(text: String): View? = window.decorView.find(text)

/** Clicks the row that shows [text], once it shows. */
fun StubServerRule.tap(activity: CirrusActivity, text: String) {
    await { activity.find(text) != null }
    var view = activity.find(text)!!
    // A row's label often has no click listener of its own, so this climbs to the nearest ancestor
    // that has one; if none does, the click lands on the root view.
    while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
    view.performClick()
    await { true }
}

fun StubServerRule.dialog(): Dialog {
    // Only the most recent dialog is seen, so an earlier one that is still open is never returned.
    await { ShadowDialog.getLatestDialog()?.isShowing == true }
    return ShadowDialog.getLatestDialog()
}

/** Types [text] into the open edit dialog and saves it. */
fun StubServerRule.saveInDialog(text: String) {
    val dialog = dialog() as AlertDialog
    // Finds the first EditText, depth first, under the dialog's decor view; the !! below throws if
    // the dialog has none.
    fun View.editText(): EditText? = this as? EditText ?: (this as? ViewGroup)?.let { group ->
        (0 until group.childCount).asSequence().mapNotNull { group.getChildAt(it).editText() }.firstOrNull()
    }
    dialog.window!!.decorView.editText()!!.setText(text)
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    await { true }
}
