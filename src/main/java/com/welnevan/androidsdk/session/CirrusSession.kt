package com.welnevan.androidsdk.session

import androidx.lifecycle.LifecycleObserver
import com.welnevan.androidsdk.CirrusEvents
import com.welnevan.androidsdk.data.Dependent
import com.welnevan.androidsdk.data.Encounter
import com.welnevan.androidsdk.data.Stream
import com.welnevan.androidsdk.session.events.ServiceEvents
import com.welnevan.androidsdk.session.events.SessionEvent
import com.welnevan.androidsdk.session.events.SessionFailure
import com.welnevan.androidsdk.session.events.SessionState
import com.welnevan.androidsdk.session.events.StreamDataEvent
import com.welnevan.androidsdk.session.unread.RedDotter
import com.welnevan.androidsdk.settings.model.Customer
import com.welnevan.androidsdk.settings.model.SaveProfileResult
import com.welnevan.androidsdk.shared.data.UserProfile
import io.reactivex.Observable

interface CirrusSession : LifecycleObserver, SessionProvider {
    /**
     * The id of the open stream.
     */
    val streamId: String?
    val customer: Customer?
    fun setCustomer(customer: Customer?)
    val currentUser: UserProfile?
    fun observeSessionStatus(): Observable<SessionEvent>
    fun observeStreamUpdates(): Observable<StreamDataEvent>
    fun observeMetaData(): Observable<SessionFailure>
    fun observeEvents(): Observable<ServiceEvents>
    fun observeCirrusEvents(): Observable<CirrusEvents>
    val events: Observable<ServiceEvents>
    val streamEvents: Observable<SessionEvent>
    val streamDataEvents: Observable<StreamDataEvent>
    val cirrusEvents: Observable<CirrusEvents>
    val state: Observable<SessionState>
    fun postMetaData(event: SessionFailure)
    fun postEvent(event: ServiceEvents)
    fun postCirrusEvent(event: CirrusEvents)
    fun publishState(state: SessionState)
    fun isActive(): Boolean
    /**
     * The websocket root URL from the session token.
     */
    val websocketUrl: String?
    /**
     * The first name of the open stream's patient.
     */
    val patientFirstName: String
    var loading: Boolean
    fun getRedDotter(): RedDotter
    var stream: Stream?
    fun getUnreadCount(): Int?
    fun setCurrentUser(profile: UserProfile)
    val patientId: String?
    val planId: Int?
    /**
     * The pin of the recovery certificate, pinned by every client.
     */
    val recoveryCertPin: String?
    var encounter: Encounter?
    fun setProfileSaveResult(result: SaveProfileResult)
    fun postStreamEvent(event: StreamDataEvent)
    fun observeProfileSaveResult(): Observable<SaveProfileResult>
    fun getDependent(): Dependent?
    /**
     * The bearer token: a fresh host JWT.
     */
    val hostJwt: String
    /**
     * The User-Agent of every request.
     */
    val userAgent: String
    val messages: MessageList
    fun setStreamDetails(stream: Stream)
    /**
     * These values fill the SdkID and Host fields of the user agent. A null host is printed as
     * "null".
     */
    fun getSdkIdentifier(): String
    fun postDisplayState(event: SessionEvent)
    /**
     * Set from the api_root_url claim of a verified session token.
     */
    fun setApiRootUrl(url: String?)
    fun setWebsocketRootUrl(url: String?)
    fun setSdkId(sdkId: String)
    fun getHost(): String?
    /**
     * The id of the open stream, as [streamId].
     */
    fun currentStreamId(): String?
    /**
     * The router treats a null result as subscribed to nothing.
     */
    fun getSubscribedIds(): MutableList<String?>?
    /**
     * Sets the pending video id; null clears it.
     */
    fun setPendingVideoId(streamId: String?)
    /**
     * The router calls this for every routed message, before the subscription check.
     */
    fun setPendingStreamId(streamId: String?)
    /**
     * The pending video id.
     */
    fun getPendingVideoId(): String?
}
