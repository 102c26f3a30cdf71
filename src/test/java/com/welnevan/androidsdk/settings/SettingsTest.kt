/*
 * Tests the settings menu and the screens behind it under Robolectric: which rows show, what
 * tapping them opens, and that edits reach user 1's row in the server's users table. Each test
 * starts through openSdk and openSettings and ends in closeSdk. rows reads the menu's header
 * texts, and user reads the server row. The WelneVan flags are changed before the menu is opened,
 * so that they shape it.
 */
package com.welnevan.androidsdk.settings

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.welnevan.androidsdk.CirrusActivity
import com.welnevan.androidsdk.R
import com.welnevan.androidsdk.ViewResIds
import com.welnevan.androidsdk.WelneVan
import com.welnevan.androidsdk.debug.DebugFragment
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.androidsdk.settings.model.Customer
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
class SettingsTest {
    @get:Rule
    val rule = StubServerRule()

    @After
    fun close() = closeSdk()

    private fun rows(activity: CirrusActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.settings_list)
        // Every attached row must be a DetailsTextView with a header, or the cast and the !!
        // throw.
        return (0 until list.childCount).map { (list.getChildAt(it) as DetailsTextView).header!!.text.toString() }
    }

    private fun user(): Map<String, Any?> = rule.server.table("users")["1"]!!

    @Test
    fun theMenuShowsTheRowsTheCustomerAndFlagsCallFor() {
        WelneVan.enableUserLogOut = true
        WelneVan.enableDebugFragmentInSettings = false
        val activity = rule.openSdk().get()
        rule.openSettings(activity)
        assertEquals(listOf("Profile", "Medical", "Support", "TOS / Privacy", "My Family", "Sign Out", "Version 9.3.0"), rows(activity))

        activity.onBackPressed()
        // Hiding patient settings, giving a blank support email and no hotline, turning Sign Out
        // off and Debug on must together drop Profile, Medical, Support and Sign Out and add
        // Debug.
        SdkSession.setCustomer(Customer(isPatientSettingsVisible = false, supportEmail = " ", patientConcernHotLine = null))
        WelneVan.enableUserLogOut = false
        WelneVan.enableDebugFragmentInSettings = true
        // Back on the stream picker, the menu is opened again so that it is built from the new
        // customer and flags.
        rule.await { activity.find("Primary Care") != null }
        rule.openSettings(activity)
        assertEquals(listOf("TOS / Privacy", "My Family", "Debug", "Version 9.3.0"), rows(activity))
        rule.tap(activity, "Debug")
        rule.await { activity.shown() is DebugFragment }
    }

    @Test
    fun termsOpenTheLinkAndSignOutAsksThenFinishes() {
        WelneVan.enableUserLogOut = true
        val activity = rule.openSdk().get()
        rule.openSettings(activity)
        rule.tap(activity, "TOS / Privacy")
        assertEquals(Uri.parse(activity.getString(R.string.terms_url)), shadowOf(activity).nextStartedActivity.data)
        rule.tap(activity, "Sign Out")
        (rule.dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the sign-out dialog must finish the Activity with RESULT_OK as its result.
        rule.await { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun supportInfoShowsTheCustomersContacts() {
        val activity = rule.openSdk().get()
        rule.openSettings(activity)
        rule.tap(activity, "Support")
        // The contacts come from the customer that user 1 gets from the server in openSdk.
        rule.await { activity.find("Contact Support at support@example.com") != null }
        assertTrue(activity.find("555-0199") != null)
    }

    @Test
    fun editingThePreferredNameSavesItOnTheServerOnceAndShowsIt() {
        val controller = rule.openSdk()
        val activity = controller.get()
        rule.openSettings(activity)
        rule.tap(activity, "Profile")
        rule.await { activity.find("Pat") != null && activity.find("02139") != null }
        // A full pause-to-resume round trip before the edit; the single toast asserted below
        // checks that the save is still reported just once afterwards.
        controller.pause().stop().start().resume()
        rule.tap(activity, "Preferred Name")
        rule.saveInDialog("Patty")
        rule.await { user()["display_first_name"] == "Patty" && activity.find("Patty") != null }
        rule.await { ShadowToast.getTextOfLatestToast() == "Profile saved" }
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun aNewPhotoIsUploadedToTheProfile() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = rule.openSdk().get()
        rule.openSettings(activity)
        rule.tap(activity, "Profile")
        rule.await { activity.findViewById<View>(R.id.headerEditProfile) != null }
        activity.findViewById<View>(R.id.headerEditProfile).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        // The click has already created the one file in the external Pictures folder that the
        // picture request writes into.
        val picture = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES)!!.listFiles()!!.single()
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
            .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, picture.outputStream())
        // RESULT_OK with no data makes the app read the JPEG written above from its own file.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        rule.await { (user()["profile_image_url"] as String).startsWith(rule.server.url("/images/")) }
    }

    @Test
    fun thePhotoPickerOpensWithTheCameraPermissionAlone() {
        // From Android 13 the storage permission is never granted to an app that targets it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        val activity = rule.openSdk().get()
        rule.openSettings(activity)
        rule.tap(activity, "Profile")
        rule.await { activity.findViewById<View>(R.id.headerEditProfile) != null }
        activity.findViewById<View>(R.id.headerEditProfile).performClick()
        assertEquals(android.content.Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivityForResult?.intent?.action)
    }

    @Test
    fun aMedicalFieldIsSavedAndAFailedSaveEndsTheProgress() {
        val activity = rule.openSdk().get()
        rule.openSettings(activity)
        rule.tap(activity, "Medical")
        rule.tap(activity, "Allergies")
        rule.saveInDialog("Peanuts")
        rule.await { user()["allergies"] == "Peanuts" && activity.find("Peanuts") != null }

        // Clearing the server's sessions makes the next save fail with a 401, which must show in a
        // toast, hide the progress bar and leave medications unset or empty.
        rule.server.sessions.clear()
        rule.tap(activity, "Medications")
        rule.saveInDialog("Aspirin")
        rule.await { ShadowToast.getTextOfLatestToast()?.contains("401") == true }
        assertEquals(View.GONE, activity.findViewById<View>(ViewResIds.progressBar).visibility)
        assertEquals("", user()["medications"] ?: "")
    }
}
