package com.welnevan.android.session.state

/**
 * Root of all session states. Idle and Logout are nested here; the others extend it from their
 * own files.
 */
sealed class SessionState {
    object Idle : SessionState()
    object Logout : SessionState()
}
