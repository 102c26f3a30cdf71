/*
 * Events consumed by WebSocketEventListener: a reconnect countdown, or raw message text.
 */
package com.welnevan.androidsdk.network.typing

sealed class WebsocketEvent {
    data class Reconnecting(val inSeconds: Long = 0L) : WebsocketEvent()
    data class OnMessage(val message: String) : WebsocketEvent()
}
