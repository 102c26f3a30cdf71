/*
 * Robolectric tests of the SDK's chat screen against the rule's server: loading pages, sending and
 * failed sends, typing and reconnection over the websocket, the queue bar, the location prompt,
 * the provider bio, progress notes, images, attachments, permissions, the patient survey, errors,
 * lifecycle and the time format. open is the common start; it signs in for user "1", waits for the
 * socket subscription, sets up CirrusActivity, navigates to the stream, and waits for the fragment
 * and its first messages request. settle advances the paused main looper, and most waits call it
 * inside await so that posted work runs between polls. Tests change the server's tables, then wait
 * for the screen or the server to follow.
 */
package com.welnevan.androidsdk.eventstream

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RatingBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.welnevan.androidsdk.ArrayIds
import com.welnevan.androidsdk.CirrusActivity
import com.welnevan.androidsdk.R
import com.welnevan.androidsdk.WelneVan
import com.welnevan.androidsdk.eventstream.presenter.EventStreamToolbarPresenter
import com.welnevan.androidsdk.eventstream.view.EventStreamFragment
import com.welnevan.androidsdk.eventstream.view.patientsurvey.PatientSurveyFragment
import com.welnevan.androidsdk.settings.clearFileProviders
import com.welnevan.androidsdk.settings.crashesDuring
import com.welnevan.androidsdk.settings.find
import com.welnevan.stubserver.ChatRoutes
import com.welnevan.stubserver.StubServerRule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventStreamTest {
    @get:Rule
    val rule = StubServerRule()
    private val server get() = rule.server
    /**
     * Lazy, so the controller reads WelneVan.intent only on first use, which in open comes after
     * WelneVan.start.
     */
    private val controller by lazy { Robolectric.buildActivity(CirrusActivity::class.java, WelneVan.intent) }
    private val activity get() = controller.get()

    @After
    fun close() {
        // Every test ends by taking its activity down through pause, stop and destroy.
        controller.pause().stop().destroy()
    }

    /** Signs in at the SDK, opens its Activity and navigates to the stream, as the host does. */
    private fun open(streamId: String = "10"): EventStreamFragment {
        // The presenter's isVisible is reset before each open, as it outlives the previous test's
        // activity.
        EventStreamToolbarPresenter.isVisible = false
        WelneVan.start(RuntimeEnvironment.getApplication(), server.secret)
        WelneVan.setSessionToken(server.issueSessionToken("1"))
        // The socket must be on the stream before the activity opens, so pushes for it are not
        // missed.
        rule.await { server.subscriptions.any { "stream:$streamId" in it } }
        controller.setup()
        WelneVan.navigateToChannel(streamId)
        // The first messages request reaching the server shows that the fragment has begun
        // loading.
        rule.await { settle(); fragment() != null && server.requestPaths.contains("/sdk/v2/streams/$streamId/messages") }
        settle()
        return fragment()!!
    }

    private fun fragment() = activity.supportFragmentManager.fragments.filterIsInstance<EventStreamFragment>().firstOrNull()

    /**
     * Moves the main looper clock on by ms, 50 by default, running every task that falls due.
     */
    private fun settle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun list() = activity.findViewById<RecyclerView>(R.id.messages_list)

    /** The row views of the stream as laid out, in order. */
    private fun rows(): List<View> {
        settle()
        // Only rows the RecyclerView has laid out are returned, not every adapter item.
        return (0 until list().childCount).map { list().getChildAt(it) }
    }

    /**
     * Rows without chat text, such as images, are dropped.
     */
    private fun shown() = rows().mapNotNull { it.findViewById<TextView>(R.id.chatText)?.text?.toString() }

    private fun send(text: String) {
        activity.findViewById<EditText>(R.id.et_message).setText(text)
        activity.findViewById<View>(R.id.btn_send).performClick()
    }

    private fun dialog(): AlertDialog {
        rule.await { settle(); (ShadowDialog.getLatestDialog() as AlertDialog?)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /**
     * An 8 by 8 bitmap compressed to JPEG at quality 90 gives real image bytes for the upload.
     */
    private fun jpeg() = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()

    @Test
    fun aStreamLoadsItsMessagesAndAnOlderPage() {
        (1..30).forEach { ChatRoutes.post(server, "10", "3", "note $it") }
        open()
        // Thirty notes give 26 items on the first page and 31 once the older page is in, one more
        // item than messages each time, so the first page holds the newest 25 and the older page
        // the other 5.
        rule.await { list().adapter!!.itemCount == 26 }
        assertEquals("note 30", shown().last())
        // A first page still loading when the top shows holds the older one back: scroll up again, as a user would.
        rule.await { list().scrollToPosition(25); settle(); list().scrollToPosition(0); settle(); list().adapter!!.itemCount == 31 }
        // The toolbar shows the plan name of stream 10.
        assertEquals("Primary Care", activity.supportActionBar!!.title)
    }

    @Test
    fun aSentMessageReachesTheServerAndAppears() {
        open()
        send("Hello there")
        rule.await { shown().contains("Hello there") }
        assertTrue(server.table("messages").values.any { it["body"] == "Hello there" && it["sender"] == "1" })
        // The input is emptied once the message is sent.
        assertEquals("", activity.findViewById<EditText>(R.id.et_message).text.toString())
    }

    @Test
    fun anEmptyMessageIsRefused() {
        open()
        // A message of only spaces is refused with a toast, and nothing reaches the server.
        send("   ")
        settle()
        assertEquals(activity.getString(R.string.emptyMessageError), ShadowToast.getTextOfLatestToast())
        assertTrue(server.table("messages").isEmpty())
    }

    @Test
    fun aFailedSendOffersDeleteAndResend() {
        open()
        // Removing the only session makes every send fail until it is put back.
        val token = server.sessions.keys.single()
        server.sessions.remove(token)
        send("First try")
        // The negative button on the failure dialog drops "First try", and the last check shows it
        // never reached the server.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        settle()
        send("Second try")
        val retry = dialog()
        assertEquals(activity.getString(R.string.message_retry_prompt), retry.findViewById<TextView>(android.R.id.message)!!.text)
        // The session is restored for user "1" before the retry is confirmed, so the resend goes
        // through.
        server.sessions[token] = "1"
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        rule.await { server.table("messages").values.any { it["body"] == "Second try" } }
        assertTrue(server.table("messages").values.none { it["body"] == "First try" })
    }

    @Test
    fun theOtherSidesTypingAndMessageArriveOverTheWebsocketAndOursGoesOut() {
        open()
        val typing = { activity.findViewById<TextView>(R.id.typing_text_view).text.toString() }
        // Typing from a doctor arrives as a socket push on stream 10.
        server.push("10", "message:typing", mapOf("name" to "Dr. Ada Park", "user_type" to "Doctor", "user_id" to 3))
        rule.await { typing() == "Dr. Ada Park is typing…" }
        // Three seconds on the main clock with no more pushes empties the typing text.
        settle(3000)
        assertEquals("", typing())
        ChatRoutes.post(server, "10", "3", "How are you feeling?")
        rule.await { shown().contains("How are you feeling?") }
        activity.findViewById<EditText>(R.id.et_message).setText("Better")
        // Typing in our input sends our own typing event, which the server stores for stream 10
        // under the patient's name.
        rule.await { server.table("typing")["10"]?.get("name") == "Pat Lee" }
    }

    @Test
    fun aDroppedSocketShowsTheBannerAndTheChatGoesOnAfterIt() {
        open()
        // Requests to "/v2" are counted as socket attempts.
        val attempts = { server.requestPaths.count { it == "/v2" } }
        val before = attempts()
        // The server refuses new sockets before dropping the open ones, so reconnecting fails at
        // first.
        server.acceptsSockets = false
        server.closeSockets()
        // The banner shows, and the server refuses the socket's first try to come back.
        rule.await { activity.find("Reconnecting now...") != null && attempts() > before }
        server.acceptsSockets = true
        rule.await { server.subscriptions.any { "stream:10" in it } }
        ChatRoutes.post(server, "10", "3", "Still there?")
        rule.await { shown().contains("Still there?") }
        // The input bar is still shown after the reconnect.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.message_input_bar).visibility)
    }

    @Test
    fun theQueueBarFollowsTheQueueWhileTheChatIsOpenAndLeavingCancelsTheEncounter() {
        open()
        val bar = activity.findViewById<View>(R.id.queue_status_bar)
        // queue returns the id of the new encounter, which the cancel check below reads.
        val encounter = ChatRoutes.queue(server, "10")
        rule.await { settle(); activity.findViewById<TextView>(R.id.queue_bar_title).text.toString() == "You are in the queue" }
        assertEquals(View.VISIBLE, bar.visibility)
        activity.findViewById<View>(R.id.exit_queue_button).performClick()
        // Confirming the exit dialog cancels the encounter on the server, and the bar then hides.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        rule.await { server.table("encounters")[encounter]!!["state"] == "canceled" }
        rule.await { settle(); bar.visibility == View.GONE }
    }

    @Test
    fun confirmingALocationSavesItToTheProfile() {
        val stream = server.table("streams")["10"]!!
        // Location selection is turned on in the stream's plan before open, so the prompt can
        // show.
        stream["plan"] = (stream["plan"] as Map<*, *>) + ("patient_location_selection_enabled" to true)
        open()
        val ask = activity.findViewById<View>(R.id.ask_location_view)
        rule.await { settle(); ask.visibility == View.VISIBLE }
        // "CA" is chosen by its index in the states array.
        ask.findViewById<Spinner>(R.id.spinner).setSelection(activity.resources.getStringArray(ArrayIds.ask_location_states).indexOf("CA"))
        ask.findViewById<View>(R.id.spinnerSubmitButton).performClick()
        rule.await { server.table("users")["1"]!!["current_location"] == "CA" }
        rule.await { settle(); ask.visibility == View.GONE }
    }

    @Test
    fun theProviderBioAProgressNoteAndAnImageOpen() {
        // Stream 10 gets an assigned encounter with doctor "3", a progress note and an image
        // message from that doctor.
        ChatRoutes.queue(server, "10", "assigned", doctorId = "3")
        ChatRoutes.post(server, "10", "3", "Rest and fluids.", type = "Progress")
        ChatRoutes.post(server, "10", "3", "", imageUrl = server.url("/images/rash.jpg"))
        open()
        val fragments = activity.supportFragmentManager
        rule.await { settle(); activity.toolbar.menu.findItem(R.id.toolbar_action) != null }
        activity.toolbar.menu.performIdentifierAction(R.id.toolbar_action, 0)
        rule.await { settle(); fragments.findFragmentByTag("Bio")?.view != null }
        assertEquals("Family physician.", activity.findViewById<TextView>(R.id.provider_bio_text).text)
        // popBackStackImmediate closes the bio at once, so the image row can be tapped next.
        fragments.popBackStackImmediate()
        rows().last { it.findViewById<View>(R.id.chatImage)?.visibility == View.VISIBLE }.findViewById<View>(R.id.chatImage).performClick()
        rule.await { settle(); fragments.findFragmentByTag("Image details")?.view != null }
        activity.findViewById<View>(R.id.button_close_image_details).performClick()
        rule.await { settle(); fragments.findFragmentByTag("Image details") == null }
        // The list scrolls to the top so that the progress note's row is laid out.
        list().scrollToPosition(0)
        rows().first { it.findViewById<TextView>(R.id.chatText)?.text == "Rest and fluids." }.performClick()
        rule.await { settle(); fragments.findFragmentByTag("progress_note_fragment")?.view != null }
        assertEquals("Rest and fluids.", activity.findViewById<TextView>(R.id.body_text).text)
    }

    @Test
    fun aPickedImageIsUploadedAndItsMessageShowsIt() {
        // File providers are cleared before open, so the attachment gets a fresh one.
        clearFileProviders()
        open()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.findViewById<View>(R.id.btn_send_file).performClick()
        settle()
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        // The chooser's first initial intent is the camera, and its output must be a content Uri.
        val camera = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!![0] as Intent
        assertEquals("content", camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.scheme)
        val picked = Uri.parse("content://media/external/images/media/7")
        // The picked Uri is backed by the JPEG bytes, so the upload has an image to read.
        shadowOf(activity.contentResolver).registerInputStream(picked, ByteArrayInputStream(jpeg()))
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(picked))
        rule.await { server.table("messages").values.any { it["attachment"] != null } }
        // Exactly one image must be stored, with its bytes.
        assertNotNull(server.table("images").values.single()["bytes"])
        rule.await { rows().any { it.findViewById<View>(R.id.chatImage)?.visibility == View.VISIBLE } }
    }

    @Test
    fun aDeniedPermissionShowsItsMessage() {
        open()
        activity.findViewById<View>(R.id.btn_send_file).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        // Every requested permission is denied, in the order it was asked for.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertEquals(activity.getString(R.string.media_permissions_denied), ShadowToast.getTextOfLatestToast())
    }

    /** Gives stream 10 a survey: a required yes/no and rating, then a choice and a comment. */
    @Suppress("UNCHECKED_CAST")
    private fun openSurvey(): PatientSurveyFragment {
        // The field order here, answered, rating, source and comment, is the order the page lookup
        // below uses.
        server.table("streams")["10"]!!["patient_sat_survey"] = mapOf("id" to 1, "footer" to "Tell us how we did.",
            "post_survey_text" to "We read every answer.", "post_survey_thank_you" to "Thank you!",
            "post_survey_url" to "https://example.com/survey", "post_survey_url_text" to "More",
            "fields" to listOf(
                mapOf("label" to "Were your questions answered?", "name" to "answered", "type" to "binary", "required" to true),
                mapOf("label" to "Rate your visit", "name" to "rating", "type" to "star", "required" to true),
                mapOf("label" to "How did you find us?", "name" to "source", "type" to "select", "required" to false,
                    "options" to listOf("A friend", "The web")),
                mapOf("label" to "Anything else?", "name" to "comment", "type" to "text", "required" to false)))
        open()
        settle(1000)
        // The survey may show a while after the stream loads, hence the second of settling first.
        rule.await { settle(); surveyFragment()?.view != null }
        return surveyFragment()!!
    }

    private fun surveyFragment() = activity.supportFragmentManager.findFragmentByTag("Patient_Survey") as PatientSurveyFragment?

    @Suppress("UNCHECKED_CAST")
    private fun surveyOnServer() = server.table("streams")["10"]!!["patient_sat_survey"] as Map<String, Any?>

    private fun toDone(survey: PatientSurveyFragment) {
        // Index 3 is the last page, where the action button shows after the page change settles.
        survey.requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = 3
        rule.await { settle(400); survey.requireView().findViewById<View>(R.id.pagerActionButton).visibility == View.VISIBLE }
        survey.requireView().findViewById<View>(R.id.pagerActionButton).performClick()
    }

    @Test
    fun answeringEveryQuestionAndDoneCompletesTheSurvey() {
        val survey = openSurvey()
        // A page is found by the name argument of its child fragment, indexed in field order.
        val page = { index: Int -> survey.childFragmentManager.fragments.first { it.arguments?.getString("name") == listOf("answered", "rating", "source", "comment")[index] }.requireView() }
        @Suppress("UNCHECKED_CAST")
        val answers = { (surveyOnServer()["fields"] as List<Map<String, Any?>>).map { it["value"] } }
        // Each answer acts on its page, then waits for the server's value at the same index.
        val answer = { index: Int, value: Any, act: (View) -> Unit ->
            act(page(index))
            rule.await { settle(); answers()[index] == value }
        }
        answer(0, true) { it.findViewById<View>(R.id.offToggle).performClick() }
        // A rating of 4f is stored on the server as 4.0.
        answer(1, 4.0) { it.findViewById<RatingBar>(R.id.ratingBar).rating = 4f }
        answer(2, "The web") { page ->
            rule.await { settle(); page.findViewById<RecyclerView>(R.id.panelRecyclerView).childCount == 2 }
            // Child 1 is the second option, "The web", once both options are laid out.
            page.findViewById<RecyclerView>(R.id.panelRecyclerView).getChildAt(1).performClick()
        }
        // The IME done action commits the typed comment.
        answer(3, "All good") { it.findViewById<EditText>(R.id.inputField).apply { setText("All good") }.onEditorAction(EditorInfo.IME_ACTION_DONE) }
        toDone(survey)
        rule.await { settle(); surveyOnServer()["is_completed_mobile"] == true }
        rule.await { settle(); activity.supportFragmentManager.findFragmentByTag("Post_Survey")?.view != null }
        // The post survey screen shows the thank you text in passwordLabel.
        assertEquals("Thank you!", activity.findViewById<TextView>(R.id.passwordLabel).text)
        activity.findViewById<View>(R.id.labelsActionButton).performClick()
        rule.await { settle(); activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is EventStreamFragment }
    }

    @Test
    fun doneWithARequiredAnswerMissingPromptsForIt() {
        toDone(openSurvey())
        assertEquals("Please fill out the required information", ShadowToast.getTextOfLatestToast())
        // With a required answer missing, the survey is never marked completed on the server.
        assertEquals(null, surveyOnServer()["is_completed_mobile"])
    }

    @Test
    fun skippingMarksTheSurveySkipped() {
        val survey = openSurvey()
        // The footer label starts the skip, and confirming it marks the survey skipped and closes
        // its fragment.
        survey.requireView().findViewById<View>(R.id.pagerFooterLabel).performClick()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        rule.await { settle(); surveyOnServer()["is_skipped"] == true && surveyFragment() == null }
    }

    @Test
    fun aFailedFirstPageEndsTheLoading() {
        open()
        val bar = activity.findViewById<View>(R.id.messages_progress_bar)
        // pages counts requests for the first page of stream 10.
        val pages = { server.requestPaths.count { it == "/sdk/v2/streams/10/messages" } }
        val before = pages()
        // The server ends the session while the app is away; coming back asks for the first page again.
        server.sessions.clear()
        // With the sessions cleared, the page asked for again on resume fails, and the progress
        // bar must still hide.
        controller.pause().resume()
        rule.await { settle(); pages() > before }
        rule.await { settle(); bar.visibility == View.GONE }
    }

    @Test
    fun aTypingEventFromAnotherRoleLeavesTheSocketEventsFlowing() {
        open()
        // Typing from another role must not stop the following message from arriving over the
        // socket.
        server.push("10", "message:typing", mapOf("name" to "Sam Reed", "user_type" to "Nurse", "user_id" to 4))
        ChatRoutes.post(server, "10", "3", "Your results are in.")
        rule.await { shown().contains("Your results are in.") }
    }

    @Test
    fun anAnnouncedMessageThatCannotBeFetchedShowsTheErrorInsteadOfCrashing() {
        // crashesDuring collects throwables raised in the block; the test expects none.
        val crashes = crashesDuring {
            open()
            server.sessions.clear()
            // The message is announced over the socket, but fetching it fails now that the
            // sessions are cleared.
            ChatRoutes.post(server, "10", "3", "Lost on the way")
            rule.await { settle(); activity.findViewById<View>(R.id.error_container).visibility == View.VISIBLE }
        }
        assertEquals(listOf<Throwable>(), crashes)
    }

    @Test
    fun aStoppedStreamLoadsNoMessagesUntilItIsBackOnScreen() {
        open()
        val pages = { server.requestPaths.count { it == "/sdk/v2/streams/10/messages" } }
        // quiet settles, waits one real second, settles again and returns the page count.
        val quiet = { settle(); Thread.sleep(1000); settle(); pages() }
        val before = quiet()
        controller.pause().stop()
        // While stopped, the count must not rise.
        assertEquals(before, quiet())
        controller.start().resume()
        rule.await { settle(); pages() > before }
    }

    @Test
    fun aMessageJustAfterMidnightShowsZeroHoursInTwentyFourHourTime() {
        ShadowSettings.set24HourTimeFormat(true)
        val id = ChatRoutes.post(server, "10", "3", "Still up")["id"] as String
        // The message is dated 00:05 local time today, stored as a UTC instant.
        server.table("messages")[id]!!["created_at"] = LocalDate.now().atTime(0, 5).atZone(ZoneId.systemDefault()).toInstant().toString()
        open()
        rule.await { shown().contains("Still up") }
        // With the 24-hour format on, the timestamp must read "00:05".
        assertEquals("00:05", rows().single { it.findViewById<TextView>(R.id.chatText)?.text == "Still up" }.findViewById<TextView>(R.id.timestamp).text)
    }

    @Test
    fun attachingNeedsNoStorageWriteWhichRecentReleasesNeverGrant() {
        clearFileProviders()
        open()
        // Only the camera is granted, and the chooser must still start.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        activity.findViewById<View>(R.id.btn_send_file).performClick()
        settle()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun aSurveyWithoutQuestionsOpensAndCanBeSkipped() {
        // A survey with no fields and empty texts must still open and still be skippable.
        server.table("streams")["10"]!!["patient_sat_survey"] = mapOf("id" to 1, "footer" to "Tell us how we did.", "post_survey_text" to "",
            "post_survey_thank_you" to "Thank you!", "post_survey_url" to "", "post_survey_url_text" to "", "fields" to listOf<Any>())
        open()
        rule.await { settle(); surveyFragment()?.view != null }
        surveyFragment()!!.requireView().findViewById<View>(R.id.pagerFooterLabel).performClick()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        rule.await { settle(); surveyOnServer()["is_skipped"] == true }
    }
}
