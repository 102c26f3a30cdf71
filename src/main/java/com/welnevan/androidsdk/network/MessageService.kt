/*
 * Declares the message operations for a stream. Three fetches return nullable Observables for the
 * caller to subscribe to, and the remaining calls return nothing, so their results reach callers
 * by some other path.
 */
package com.welnevan.androidsdk.network

import com.welnevan.androidsdk.data.Message
import com.welnevan.androidsdk.data.Stream
import com.welnevan.androidsdk.data.VideoSession
import io.reactivex.Observable

interface MessageService {

    fun fetchStream(streamId: String): Observable<Stream>?

    fun fetchMessage(messageId: String): Observable<Message>?

    fun startVideoSession(streamId: String): Observable<VideoSession>?

    fun sendMessage(body: String)

    fun fetchLatestMessages()

    fun exitEncounterQueue(encounterId: String)

    fun sendImage(attachment: String?)

    fun refreshEncounter(encounterId: String)

    fun fetchOlderMessages()

    fun resendMessage(message: Message)

    fun refreshActiveStream(streamId: String)

    /**
     * The empty companion lets extension members be declared on MessageService itself.
     */
    companion object
}
