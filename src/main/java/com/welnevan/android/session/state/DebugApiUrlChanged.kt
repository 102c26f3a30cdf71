package com.welnevan.android.session.state

/**
 * Session state that carries an ephemeral environment added to the debug environments.
 */
data class DebugApiUrlChanged(val url: String) : SessionState()
