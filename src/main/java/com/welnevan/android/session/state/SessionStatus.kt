/*
 * Closed set of session statuses: connection states, startup phases, an authentication failure
 * with an optional cause, expiry, lock and a rooted-device flag.
 */
package com.welnevan.android.session.state

sealed class SessionStatus {
    sealed class Connection : SessionStatus() {
        object Disconnected : Connection()
        object Connected : Connection()
        /**
         * Defaults to 0 seconds when no delay is given.
         */
        data class Reconnecting(val inSeconds: Long = 0L) : Connection()
    }

    object Initializing : SessionStatus()
    object Loading : SessionStatus()

    sealed class Failure : SessionStatus() {
        data class AuthError(val throwable: Throwable? = null) : Failure()
    }

    object Expired : SessionStatus()

    object Locked : SessionStatus()

    /**
     * Device is rooted or not
     */
    data class Rooted(val isRooted: Boolean) : SessionStatus()
}
