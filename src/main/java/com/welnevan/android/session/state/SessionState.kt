package com.welnevan.android.session.state

/**
 * Root of all session states. Idle is the only state nested here; the others extend it from their
 * own files.
 */
sealed class SessionState {
    object Idle : SessionState()
}
