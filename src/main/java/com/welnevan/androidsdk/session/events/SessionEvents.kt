/*
 * Defines the immutable payloads the session passes through its Rx subjects. Data classes carry
 * values and compare by them, while objects are singletons matched by identity. Because every
 * hierarchy is sealed, a when over one channel's type can be exhaustive.
 */
package com.welnevan.androidsdk.session.events

import androidx.recyclerview.widget.DiffUtil
import com.welnevan.androidsdk.data.Doctor
import com.welnevan.androidsdk.data.Message
import com.welnevan.androidsdk.data.SendMessageFailureReason
import com.welnevan.androidsdk.data.Stream
import com.welnevan.androidsdk.data.UserType
import com.welnevan.androidsdk.shared.data.AnalyticsEvent
import com.welnevan.androidsdk.shared.data.UserProfile
import java.security.cert.X509Certificate

/**
 * The session's one event hierarchy, one sealed class per channel: commands and service events
 * (postEvent), display events from the socket (postDisplayState), stream data (postStreamEvent),
 * metadata failures (postMetaData) and connection state (publishState).
 */
sealed class ServiceEvents {
    object SessionDestroyed : ServiceEvents()
    data class RecoveryCertVerified(val certificate: X509Certificate) : ServiceEvents()
    /** [pin] is the pin of the recovery certificate. */
    data class CertsRotated(val pin: String) : ServiceEvents()
    object LogoutRequested : ServiceEvents()
    data class ChannelNavigation(val id: String) : ServiceEvents()
    /**
     * Nested sealed classes only group names; FinishActivityAction is still a ServiceEvents and
     * travels on the same channel.
     */
    sealed class ActionEvent : ServiceEvents() {
        object FinishActivityAction : ActionEvent()
    }
    object RecoveryCertFailed : ServiceEvents()
    object ReconnectingWithRecoveryCert : ServiceEvents()
    object SslUnverified : ServiceEvents()
    object NetworkLost : ServiceEvents()
    object NetworkUnavailable : ServiceEvents()
    data class NewMessageEvent(val id: String) : ServiceEvents()
    sealed class NavigationEvent : ServiceEvents() {
        object OpenSettings : NavigationEvent()
        object OpenPatientPicker : NavigationEvent()
        object OpenFamilySettings : NavigationEvent()
    }
    /** The profile changed on the server: the session loads it again. */
    object SessionEvent : ServiceEvents() {
        /**
         * AuthFailed extends ServiceEvents directly, not the enclosing object, so a check for
         * ServiceEvents.SessionEvent does not match it.
         */
        object AuthFailed : ServiceEvents()
    }
    data class TrackAnalytics(val event: AnalyticsEvent) : ServiceEvents()
    /**
     * handleEvent merges these ids into the socket subscription list.
     */
    data class StreamsUpdated(val ids: List<String>) : ServiceEvents()
    object ServiceRebuildRequested : ServiceEvents()
    sealed class ProviderEvent : ServiceEvents() {
        data class ProviderUpdated(val doctor: Doctor) : ProviderEvent()
    }
    /**
     * handleEvent sends this over the socket as a TypingPayload string.
     */
    data class PatientTyping(val name: String, val streamId: String) : ServiceEvents()
}

/**
 * A different type from the ServiceEvents.SessionEvent object; SdkSession imports this class and
 * always writes the other one qualified.
 */
sealed class SessionEvent {
    data class TypingEvent(val name: String, val id: String?, val type: UserType, val stream: String) : SessionEvent()
    data class NewMessageEvent(val messageId: String, val stream: String, val senderId: Int?) : SessionEvent()
    data class EncounterUpdatedEvent(val encounterId: String, val messageId: String?, val stream: String?) : SessionEvent()
    data class BenefitsUpdatedEvent(val stream: String?) : SessionEvent()
    data class PlanStartedEvent(val planId: Int) : SessionEvent()
    data class VideoNowEvent(val stream: String) : SessionEvent()
}

sealed class StreamDataEvent {
    /**
     * Wraps DiffUtil's result for the message list so it can travel on the stream-data channel.
     */
    data class DiffResult(val result: DiffUtil.DiffResult) : StreamDataEvent()
    data class LoadingChanged(val isLoading: Boolean) : StreamDataEvent()
    data class InputEnabledChanged(val isEnabled: Boolean) : StreamDataEvent()
    data class SendFailed(val message: Message, val reason: SendMessageFailureReason) : StreamDataEvent()
    object StreamRefresh : StreamDataEvent()
    data class StreamLoaded(val stream: Stream) : StreamDataEvent()
    data class ProviderStreamChange(val stream: String?) : StreamDataEvent()
    data class NewMessageReceived(val id: String) : StreamDataEvent()
    data class MessageReplaced(val message: Message) : StreamDataEvent()
    object StreamEventsEnded : StreamDataEvent()
    data class NullData(val reason: String) : StreamDataEvent()
    /** The open stream changed; null when the stream's view closed. */
    data class SessionUpdateAction(val stream: Stream?) : StreamDataEvent()
}

/**
 * observeMetaData is backed by a BehaviorSubject, so a new subscriber first receives the last of
 * these, whether a failure or a profile.
 */
sealed class SessionFailure {
    sealed class FailureKind : SessionFailure() {
        data class InvalidPayload(val message: String) : FailureKind()
    }
    /** The metadata channel also carries each profile the session receives. */
    data class ProfileUpdated(val profile: UserProfile) : SessionFailure()
}

sealed class SessionState {
    /**
     * handleState answers it by republishing Ready or Waiting.
     */
    data class Subscribed(val streamId: String) : SessionState()
    data class Unsubscribed(val streamId: String) : SessionState()
    /**
     * Both handleError and handleState lead here; the session reacts by downloading the recovery
     * certificate.
     */
    object CertificatePinningFailed : SessionState()
    object SessionStateLoaded : SessionState()
    sealed class SessionStateEvent : SessionState() {
        object Ready : SessionStateEvent()
        object Waiting : SessionStateEvent()
        /**
         * reconnectingIn defaults to 0L when no delay is given.
         */
        data class Reconnecting(val reconnectingIn: Long = 0L) : SessionStateEvent()
    }
}
