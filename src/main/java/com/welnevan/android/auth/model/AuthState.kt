package com.welnevan.android.auth.model

/**
 * Only WithValue passes a value; every other state keeps the default 0.
 */
sealed class AuthState(val value: Int = 0)
{
    object Unlocked : AuthState()
    object Reset : AuthState()

    /**
     * Nesting the lock reasons lets callers match any of them with one is-check.
     */
    sealed class LockedState : AuthState()
    {
        object Disabled : LockedState()
        object Locked : LockedState()
        object Expired : LockedState()
        object Failed : LockedState()
        object Suspended : LockedState()
        object Background : LockedState()
        object Toggled : LockedState()
    }

    class WithValue(value: Int) : AuthState(value)
}
