package com.welnevan.android.auth.model

/**
 * Only Value passes a value; every other state keeps the default 0.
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

    class Value(value: Int) : AuthState(value)
}
