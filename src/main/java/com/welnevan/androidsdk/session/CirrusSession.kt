package com.welnevan.androidsdk.session

import androidx.lifecycle.l_2
import com.welnevan.androidsdk.CirrusEvents
import com.welnevan.androidsdk.data.Dependent
import com.welnevan.androidsdk.data.Encounter
import com.welnevan.androidsdk.data.Stream
import com.welnevan.androidsdk.session.unread.RedDotter
import com.welnevan.androidsdk.settings.model.Customer
import com.welnevan.androidsdk.settings.model.SaveProfileResult
import com.welnevan.androidsdk.shared.data.UserProfile

interface CirrusSession : l_2 {
    fun getSessionId(): String
    fun getCustomer(): Customer?
    fun setCustomer(customer: Customer?)
    fun getCurrentUser(): UserProfile?
    fun observeSessionStatus(): f.a.l_2<SessionEvents.SessionEvent>
    fun observeStreamUpdates(): f.a.l_2<SessionEvents.SessionError>
    fun observeMetaData(): f.a.l_2<SessionEvents.SessionFailure>
    fun observeEvents(): f.a.l_2<SessionEvents.ServiceEvents>
    fun observeCirrusEvents(): f.a.l_2<CirrusEvents>
    fun postMetaData(event: SessionEvents.SessionFailure)
    fun postEvent(event: SessionEvents.ServiceEvents)
    fun postCirrusEvent(event: CirrusEvents)
    fun publishState(state: SessionEvents.SessionStateEvent)
    fun getState(): f.a.l_2<SessionEvents.SessionStateEvent>
    fun isActive(): Boolean
    fun getEncounterKey(): String
    fun getSessionKey(): String
    fun setLoading(loading: Boolean)
    fun getConnectionState(): RedDotter
    fun getStream(): Stream?
    fun setStream(stream: Stream)
    fun getUnreadCount(): Int?
    fun setCurrentUser(profile: UserProfile)
    fun getPatientId(): String?
    fun getAccessToken(): String?
    fun setEncounter(encounter: Encounter)
    fun setProfileSaveResult(result: SaveProfileResult)
    fun postStreamEvent(event: SessionEvents.SessionError)
    fun observeProfileSaveResult(): f.a.l_2<SaveProfileResult>
    fun isConnected(): Boolean?
    fun getDependent(): Dependent?
    fun getEncounterId(): String?
    fun getMessages(): MessageList?
    fun setStreamDetails(stream: Stream)
    /**
     * These values fill the SdkID and Host fields of the user agent. A null host is printed as
     * "null".
     */
    fun getSdkIdentifier(): String
    fun postDisplayState(event: SessionEvents.SessionEvent)
    /**
     * Set from the api_root_url claim of a verified session token.
     */
    fun setApiRootUrl(url: String?)
    fun setWebsocketRootUrl(url: String?)
    fun setSdkId(sdkId: String)
    fun getSessionToken(): String?
    fun getHost(): String?
    fun observeStreamEvents(): String
    /**
     * The router treats a null result as subscribed to nothing.
     */
    fun getSubscribedIds(): MutableList<String?>?
    fun clearPendingId(messageId: String?)
    /**
     * The router calls this for every routed message, before the subscription check.
     */
    fun markMessageSeen(messageId: String?)
}
