/*
 * Exposes a feature flag whose getter always returns false.
 */
package com.welnevan.android.listeners.flags

object FeatureToggle {

    val isEnabled: Boolean
        get() = false
}
