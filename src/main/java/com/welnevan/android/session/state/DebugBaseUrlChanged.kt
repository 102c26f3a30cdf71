package com.welnevan.android.session.state

/**
 * Session state that carries the debug environment chosen as the base URL.
 */
data class DebugBaseUrlChanged(val url: String) : SessionState()
