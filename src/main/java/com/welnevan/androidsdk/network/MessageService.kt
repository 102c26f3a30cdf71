package com.welnevan.androidsdk.network

import com.welnevan.androidsdk.data.Message
import com.welnevan.androidsdk.data.Stream
import com.welnevan.androidsdk.data.VideoSession
import f.a.l

internal interface MessageService {

    /**
     * A null return means no request was made, so callers must handle it.
     */
    fun fetchStream(streamId: String): l<Stream>?

    fun fetchMessage(messageId: String): l<Message>?

    fun startVideoSession(streamId: String): l<VideoSession>?

    fun sendMessage(body: String)

    fun disconnect()

    fun selectStream(activeStreamId: String)

    fun joinStream(streamId: String)

    /**
     * Accepts a null id.
     */
    fun leaveStream(streamId: String?)

    fun clearMessages()

    fun addMessage(message: Message)

    fun markRead(messageId: String?)

    companion object
}
