/*
 * Tests the add-dependent form and a dependent's details under Robolectric, checking both the
 * screens and the users table of the StubServerRule's server. Each test opens the SDK through the
 * shared helpers, reaches the form or a dependent, and acts on views by id. The private helpers
 * must run in the order openFamily, openForm, fill, submit. User 1 starts with one dependent, Sam
 * Lee, and closeSdk after each test destroys every Activity that test opened.
 */
package com.welnevan.androidsdk.settings

import android.app.Activity
import android.app.Application
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.welnevan.androidsdk.CirrusActivity
import com.welnevan.androidsdk.ViewResIds
import com.welnevan.androidsdk.settings.view.AddMinorDependentFragment
import com.welnevan.androidsdk.widgets.DetailsTextView
import com.welnevan.stubserver.StubServerRule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "h1500dp")
class FamilyTest {
    @get:Rule
    val rule = StubServerRule()

    @After
    fun close() = closeSdk()

    @Suppress("UNCHECKED_CAST")
    private fun dependents() = (rule.server.table("users")["1"]!!["dependents"] as List<String>).map { rule.server.table("users")[it]!! }

    private fun openFamily(): CirrusActivity = rule.openSdk().get().also { activity ->
        rule.openSettings(activity)
        rule.tap(activity, "My Family")
    }

    private fun openForm(activity: CirrusActivity) {
        rule.tap(activity, "Add Dependent")
        // fill finds the inputs by id, so the form fragment must be the one shown before it runs.
        rule.await { activity.shown() is AddMinorDependentFragment }
    }

    /**
     * emailInput takes the first name and passwordInput the last, so first = "Kim" is saved as
     * "Kim Lee".
     */
    private fun fill(activity: CirrusActivity, first: String, year: Int) {
        activity.findViewById<EditText>(ViewResIds.emailInput).setText(first)
        activity.findViewById<EditText>(ViewResIds.passwordInput).setText("Lee")
        activity.findViewById<EditText>(ViewResIds.phoneInput).setText("02139")
        activity.findViewById<View>(ViewResIds.signUpSubtitleLabel).performClick()
        (rule.dialog() as DatePickerDialog).apply { updateDate(year, 4, 2) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        rule.await { activity.findViewById<TextView>(ViewResIds.signUpSubtitleLabel).text.endsWith("$year") }
        // Ticked as well, because the form refuses a submit without it even when every text field
        // is filled.
        activity.findViewById<CheckBox>(ViewResIds.rememberCheckBox).isChecked = true
    }

    private fun submit(activity: CirrusActivity) {
        activity.findViewById<View>(ViewResIds.signUpSubmitButton).performClick()
        rule.await { true }
    }

    @Test
    fun addingADependentShowsThemInTheFamilyListAndThePatientSelector() {
        val activity = openFamily()
        openForm(activity)
        fill(activity, "Kim", 2019)
        assertEquals("05/02/2019", activity.findViewById<TextView>(ViewResIds.signUpSubtitleLabel).text.toString())
        submit(activity)
        rule.await { dependents().any { it["name"] == "Kim Lee" && it["dob"] == "2019-05-02" } }
        val kim = dependents().first { it["name"] == "Kim Lee" }
        @Suppress("UNCHECKED_CAST")
        rule.await { rule.server.subscriptions.any { "stream:${(kim["streams"] as List<String>).single()}" in it } }
        (rule.dialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        rule.await { activity.find("Kim Lee") != null && activity.find("Sam Lee") != null }

        // Two back presses leave My Family and then the settings menu, back to the stream picker,
        // where the Pat Lee row opens the patient selector.
        activity.onBackPressed()
        activity.onBackPressed()
        rule.tap(activity, "Pat Lee")
        rule.await { activity.find("Add Patient") != null && activity.find("Kim Lee") != null }
    }

    @Test
    fun aMissingFieldShowsTheToastAndRefusalsLeaveTheFormUsable() {
        // Reaches the same form from the patient selector, the other path that leads to it.
        val activity = rule.openSdk().get()
        rule.tap(activity, "Pat Lee")
        rule.tap(activity, "Add Patient")
        openForm(activity)
        activity.findViewById<EditText>(ViewResIds.emailInput).setText("Kim")
        submit(activity)
        assertEquals("Please fill in every field and tick the box.", ShadowToast.getTextOfLatestToast())

        // A 2000 birth date passes the form's own checks but fails the age rule, so a refusal
        // dialog shows instead of a save.
        fill(activity, "Kim", 2000)
        submit(activity)
        val refusal = rule.dialog() as AlertDialog
        assertTrue(refusal.findViewById<TextView>(android.R.id.message)!!.text.startsWith("Dependents must be younger than 18"))
        refusal.dismiss()

        // With the server's sessions cleared, the next save is refused there; the form must
        // re-enable its submit button, and user 1 must still have just the one dependent it
        // started with.
        rule.server.sessions.clear()
        fill(activity, "Kim", 2019)
        submit(activity)
        rule.await { activity.findViewById<View>(ViewResIds.signUpSubmitButton).isEnabled }
        assertEquals(1, dependents().size)
    }

    @Test
    fun aDependentsAllergiesAndPhotoAreSavedInTheirOwnRows() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = openFamily()
        rule.tap(activity, "Sam Lee")
        rule.await { activity.findViewById<DetailsTextView>(ViewResIds.firstNameDetails)?.details?.text?.toString() == "Sam" }
        rule.tap(activity, "Allergies")
        rule.saveInDialog("Pollen")
        rule.await { dependents().single()["allergies"] == "Pollen" }
        rule.await { activity.findViewById<DetailsTextView>(ViewResIds.allergiesDetails).details!!.text.toString() == "Pollen" }
        assertEquals("", activity.findViewById<DetailsTextView>(ViewResIds.pcpDetails).details!!.text.toString())

        activity.findViewById<View>(ViewResIds.profileHeader).performClick()
        // The header click has already created the one file in the app's external Pictures folder
        // that the picture request writes into; single() expects exactly one.
        val request = shadowOf(activity).nextStartedActivityForResult
        val picture = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.single()
        // Writes a real 8x8 JPEG into that file, then returns RESULT_OK with no data, so the app
        // must read the photo from its own file.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture.outputStream())
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        rule.await { (dependents().single()["profile_image_url"] as String).startsWith(rule.server.url("/images/")) }
    }

    @Test
    fun aDependentsPhotoPickerOpensWithTheCameraPermissionAlone() {
        // From Android 13 the storage permission is never granted to an app that targets it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        val activity = openFamily()
        rule.tap(activity, "Sam Lee")
        rule.await { activity.findViewById<View>(ViewResIds.profileHeader) != null }
        activity.findViewById<View>(ViewResIds.profileHeader).performClick()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivityForResult?.intent?.action)
    }

    @Test
    fun aBirthDatePickedAcrossARotationReachesTheForm() {
        // recreate replaces the Activity, so the test keeps the controller and calls get() each
        // time for the current one.
        val controller = rule.openSdk()
        rule.openSettings(controller.get())
        rule.tap(controller.get(), "My Family")
        openForm(controller.get())
        controller.get().findViewById<View>(ViewResIds.signUpSubtitleLabel).performClick()
        (rule.dialog() as DatePickerDialog).updateDate(2019, 4, 2)
        controller.recreate()
        (rule.dialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        rule.await { controller.get().findViewById<TextView>(ViewResIds.signUpSubtitleLabel).text.toString() == "05/02/2019" }
    }
}
