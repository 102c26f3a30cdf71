package com.welnevan.androidsdk

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import com.welnevan.androidsdk.data.VideoSession
import com.welnevan.androidsdk.eventstream.view.EventStreamFragment
import com.welnevan.androidsdk.extensions.disposeAll
import com.welnevan.androidsdk.network.EventStreamInteractor
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.androidsdk.session.events.ServiceEvents
import com.welnevan.androidsdk.streampicker.view.StreamPickerFragment
import com.welnevan.androidsdk.video.VideoPresenter
import com.welnevan.androidsdk.video.VideoView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import timber.log.Timber

/**
 * The SDK's Activity, launched by the Intent that [WelneVan.start] returns: a toolbar above the
 * SDK's screens, starting with the stream picker. It opens each stream navigated to, routes the
 * push that opened it, finishes when the host asks, and asks the patient to join each video visit.
 */
class CirrusActivity : AppCompatActivity(), VideoView {
    val toolbar: Toolbar get() = findViewById(ViewResIds.toolbar)
    private val disposables = arrayListOf<Disposable>()
    private lateinit var videoPresenter: VideoPresenter

    /**
     * The video session of the visit the patient joined last.
     */
    var videoSession: VideoSession? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityCirrus)
        setSupportActionBar(toolbar)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(ViewResIds.fragmentContainer, StreamPickerFragment()).commit()
        }
        disposables.add(SdkSession.observeEvents().observeOn(AndroidSchedulers.mainThread()).subscribe { event ->
            when (event) {
                is ServiceEvents.ActionEvent.FinishActivityAction -> finish()
                // The session has set the stream; its screen goes on top of the picker, at once, so
                // that it listens before the stream being fetched arrives.
                is ServiceEvents.ChannelNavigation -> supportFragmentManager.beginTransaction()
                    .replace(ViewResIds.fragmentContainer, EventStreamFragment()).addToBackStack(null).commit()
                    .also { supportFragmentManager.executePendingTransactions() }
                else -> Unit
            }
        })
        videoPresenter = VideoPresenter(this, SdkSession, EventStreamInteractor(), lifecycle)
        disposables.add(videoPresenter.videoSession().subscribe({
            Timber.d("Video session: $it")
            videoSession = it
        }, { Timber.e(it) }))
        WelneVan.onPushNotificationSelected(IntentMetaData())
    }

    // A tapped notification reaches this Activity again (SINGLE_TOP), its extras on WelneVan.intent.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        WelneVan.onPushNotificationSelected(IntentMetaData())
    }

    override fun onResume() {
        super.onResume()
        videoPresenter.resumePendingVideo()
    }

    override fun showVideoAlert() {
        AlertDialog.Builder(this)
            .setTitle(SdkStrings.videoAlertTitle)
            .setMessage(SdkStrings.videoAlertMessage)
            .setPositiveButton(SdkStrings.videoAlertJoin) { _, _ ->
                ActivityCompat.requestPermissions(this, VIDEO_PERMISSIONS, VIDEO_REQUEST)
            }
            .setNegativeButton(SdkStrings.videoAlertLater, null)
            .show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == VIDEO_REQUEST) {
            videoPresenter.onPermissionResult(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.disposeAll()
    }

    private companion object {
        const val VIDEO_REQUEST = 7
        val VIDEO_PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }
}
