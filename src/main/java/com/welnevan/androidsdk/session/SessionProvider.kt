/*
 * Exposes only the websocket connection state to code that needs nothing more.
 */
package com.welnevan.androidsdk.session

interface SessionProvider {
    /**
     * Whether the websocket is connected; null before it was ever opened.
     */
    fun isConnected(): Boolean?
}
