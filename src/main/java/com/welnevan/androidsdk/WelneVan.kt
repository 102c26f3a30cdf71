package com.welnevan.androidsdk

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.welnevan.androidsdk.debug.DebugFragment
import com.welnevan.androidsdk.session.EventMetaData
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.androidsdk.session.events.ServiceEvents
import com.welnevan.androidsdk.session.SilentLogTree
import com.welnevan.androidsdk.session.StreamEventRouter
import com.welnevan.androidsdk.shared.certpinning.CertificatePinningListener
import com.welnevan.androidsdk.shared.certpinning.SdkCertSharedPrefs
import com.welnevan.androidsdk.shared.certpinning.getCertificateFingerprint

import io.reactivex.disposables.Disposable

import net.danlew.android.joda.JodaTimeAndroid

import timber.log.Timber

@Keep
object WelneVan : LifecycleObserver {
    const val NOTIFICATION_KEY_STREAM_ID: String = "stream_id"
    const val NOTIFICATION_KEY_EVENT_TYPE: String = "event"

    /**
     * Starts as false. Only changes once start() registers this object for process lifecycle
     * events.
     */
    private var isForegrounded = false
    var listener: CirrusListener? = null
    var analyticsTrackerIdListener: AnalyticsTrackerIdListener? = null
    var credentialIdListener: CredentialIdListener? = null

    internal var sharedPreferences: CertificatePinningListener? = null
    private val session = SdkSession.instance
    private val disposables = arrayListOf<Disposable>()
    var userAgentPrefix = ""
    var enableSettings = false
    var enableDebugFragmentInSettings = false
    var enableUserLogOut = false
    var enableDebugLogging = false
    var enableDependentProfiles = false
    var intent: Intent? = null

    /**
     * Runs once, on first access to WelneVan. Each dispatch reads its listener at call time, so a
     * listener set later still gets events, and a null listener drops them.
     */
    init {
        subscribe()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun destroy() {
        // Drops the prefs created in start() before the session is told it is destroyed.
        sharedPreferences = null
        session.postEvent(ServiceEvents.SessionDestroyed)
    }

    private fun dispatchAnalyticsTrackerId(id: String) {
        analyticsTrackerIdListener?.onAnalyticsTrackerIdReady(id)
    }

    private fun dispatchCredentialId(id: String) {
        credentialIdListener?.onCredentialIdReady(id)
    }

    private fun dispatchEvent(event: CirrusEvents) {
        listener?.onEvent(event)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onAppBackgrounded() {
        isForegrounded = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onAppForegrounded() {
        isForegrounded = true
    }

    private fun subscribe() {
        disposables.add(session.observeCirrusEvents().subscribe { dispatchEvent(it) })
        disposables.add(session.observeCredentialIds().subscribe { dispatchCredentialId(it) })
        disposables.add(session.observeAnalyticsTrackerIds().subscribe { dispatchAnalyticsTrackerId(it) })
        disposables.add(
            session.observeEvents().ofType(ServiceEvents.RecoveryCertVerified::class.java).subscribe {
                sharedPreferences?.storeCertificate(it.certificate)
                session.setRecoveryCertPin(it.certificate.getCertificateFingerprint())
                session.postEvent(
                    ServiceEvents.CertsRotated(
                        it.certificate.getCertificateFingerprint(),
                    ),
                )
            },
        )
    }

    fun channels(): List<Pair<String, String>> = session.getStreamPairs()

    fun debugFragment(): Fragment = DebugFragment()

    internal fun getErrorView(error: CirrusEvents): View? = listener?.viewForError(error)

    fun logout() {
        session.postEvent(ServiceEvents.LogoutRequested)
    }

    fun navigateToChannel(id: String) {
        session.postEvent(ServiceEvents.ChannelNavigation(id))
    }

    /**
     * Passes the notification's meta data on to the session.
     * @return whether to show notification in Status Bar
     */
    fun onPushNotificationSelected(metaData: EventMetaData): Boolean {
        // Routing always happens, even when the result says the notification should not be shown.
        StreamEventRouter(session).dispatchMetaData(metaData)
        return shouldShowNotification(metaData)
    }

    /**
     * Tells the SDK to perform the given action.
     */
    fun sendCirrusAction(action: CirrusActions) {
        when (action) {
            // Only FINISH_ACTIVITY is acted on. Every other action is ignored.
            CirrusActions.FINISH_ACTIVITY -> session.postEvent(ServiceEvents.ActionEvent.FinishActivityAction)
            else -> return
        }
    }

    fun setPushToken(pushToken: String = "") {
        // Blank tokens, including the default "", never reach the session.
        if (pushToken.isNotBlank()) session.setPushToken(pushToken)
    }

    fun setSessionToken(token: String) {
        session.applyJwt(token)
    }

    /**
     * @return whether to show notification in Status Bar
     */
    fun shouldShowNotification(metaData: EventMetaData): Boolean {
        // Both fields must be non-empty. The notification is also hidden while the app is
        // foregrounded and messageId equals session.currentStreamId(). For example, a
        // backgrounded app with id "a" and event "b" shows it.
        return metaData.messageId.isNotEmpty() && metaData.eventType.isNotEmpty() && !(isForegrounded && metaData.messageId == session.currentStreamId())
    }

    /**
     * Lets the host app pass the stream id and event type directly.
     *
     * @return whether to show notification in Status Bar.
     */
    fun shouldShowNotification(streamId: String, event: String): Boolean {
        return shouldShowNotification(
            object : EventMetaData {
                override val messageId: String = streamId

                override val eventType: String = event
            },
        )
    }

    /**
     * Starts the SDK services.
     *
     * @return [Intent] to be launched on button press for initialization.
     */
    fun start(
        context: Context,
        secret: String,
    ): Intent {
        // DebugTree is planted only when debug logging is on and no tree exists yet. Otherwise a
        // SilentLogTree is planted.
        if (enableDebugLogging && Timber.treeCount() == 0) {
            Timber.plant(Timber.DebugTree())
        } else {
            Timber.plant(SilentLogTree())
        }
        // Initializes Joda-Time with the context before the session is configured.
        JodaTimeAndroid.init(context)

        // Registering with ProcessLifecycleOwner drives isForegrounded and destroy().
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(session)
        sharedPreferences = SdkCertSharedPrefs(context)
        // A stored non-empty pin becomes the recovery cert pin before the secret is applied.
        if (sharedPreferences?.getRecoveryCertPin()?.isNullOrEmpty() == false) session.setRecoveryCertPin(sharedPreferences!!.getRecoveryCertPin())
        // The host is the host app's package name.
        session.setHost(context.applicationInfo.packageName)
        session.applySecret(secret)

        val intent = Intent(context, CirrusActivity::class.java)
        // Stored so that IntentMetaData can read notification extras from WelneVan.intent.
        this.intent = intent
        return intent
    }
}
