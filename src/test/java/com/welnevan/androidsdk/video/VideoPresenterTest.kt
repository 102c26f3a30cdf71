/*
 * Robolectric tests of how CirrusActivity answers a provider's video:now push: a dialog appears,
 * its positive button asks for two permissions, and a grant fetches the stream's video session
 * from the server. openActivityOnVideoNow signs user "1" in, waits for the stream's socket
 * subscription so the push is not lost, opens the activity and triggers the push. joinWith accepts
 * the latest dialog and hands in the permission answers. The tests check the session id against
 * the server's video_sessions table, that a refusal brings up a fresh dialog, and that two pushes
 * followed by one grant request only the latest stream's session.
 */
package com.welnevan.androidsdk.video

import android.app.Application
import android.content.DialogInterface
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import com.welnevan.androidsdk.CirrusActivity
import com.welnevan.androidsdk.WelneVan
import com.welnevan.stubserver.SdkRoutes
import com.welnevan.stubserver.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoPresenterTest {
    @get:Rule
    val rule = StubServerRule()
    private val granted = intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED)
    private val denied = intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED)

    /**
     * Kept so the After step can destroy the activity. It stays null in a test that fails before
     * the activity is built, and the safe call then skips the destroy.
     */
    private var controller: ActivityController<CirrusActivity>? = null

    @After
    fun closeActivity() {
        controller?.destroy()
    }

    private fun openActivityOnVideoNow(): CirrusActivity {
        WelneVan.start(RuntimeEnvironment.getApplication(), rule.server.secret)
        WelneVan.setSessionToken(rule.server.issueSessionToken("1"))
        // The push for stream 10 is sent only after the SDK's socket has subscribed to it.
        rule.await { rule.server.subscriptions.any { "stream:10" in it } }
        // setup() runs the activity through create, start and resume. The controller is stored
        // before get() so it is destroyed even if a later step fails.
        val activity = Robolectric.buildActivity(CirrusActivity::class.java, WelneVan.intent).setup().also { controller = it }.get()
        SdkRoutes.startVideo(rule.server, "10")
        // Waits for the video:now dialog rather than for the push itself.
        rule.await { ShadowDialog.getLatestDialog()?.isShowing == true }
        return activity
    }

    private fun joinWith(activity: CirrusActivity, results: IntArray) {
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The test supplies the permission answers itself by calling onRequestPermissionsResult
        // after the positive button is clicked.
        activity.onRequestPermissionsResult(7, arrayOf("camera", "audio"), results)
    }

    @Test
    fun aVideoNowWithPermissionYieldsTheServersSession() {
        val activity = openActivityOnVideoNow()
        joinWith(activity, granted)
        rule.await { activity.videoSession != null }
        // The session the activity holds must be the one the server stored for stream 10 when the
        // video was started.
        assertEquals(rule.server.table("video_sessions")["10"]!!["session_id"], activity.videoSession!!.sessionId)
    }

    @Test
    fun refusedPermissionShowsTheAlertAgain() {
        val activity = openActivityOnVideoNow()
        val first = ShadowDialog.getLatestDialog()
        joinWith(activity, denied)
        // The identity check means only a new dialog counts; the first one still showing would not
        // pass.
        rule.await { ShadowDialog.getLatestDialog() !== first && ShadowDialog.getLatestDialog().isShowing }
        assertNull(activity.videoSession)
    }

    @Test
    fun oneGrantAfterTwoVideoNowsFetchesTheLatestStreamsSessionOnly() {
        val activity = openActivityOnVideoNow()
        val first = ShadowDialog.getLatestDialog()
        rule.await { rule.server.subscriptions.any { "stream:11" in it } }
        SdkRoutes.startVideo(rule.server, "11")
        // The second push's dialog replaces the first before the single grant is given.
        rule.await { ShadowDialog.getLatestDialog() !== first }
        joinWith(activity, granted)
        rule.await { activity.videoSession != null }
        assertEquals(rule.server.table("video_sessions")["11"]!!["session_id"], activity.videoSession!!.sessionId)
        // Only video_sessions requests are kept, and there must be exactly one, for stream 11: the
        // earlier push for stream 10 leads to no fetch.
        assertEquals(listOf("/sdk/v2/streams/11/video_sessions"), rule.server.requestPaths.filter { it.endsWith("/video_sessions") })
    }
}
