package com.welnevan.androidsdk.session.unread

import com.welnevan.androidsdk.shared.data.UserProfile

/**
 * Tells whether any dependent of the profile carries a red dot.
 */
class RedDotter(private val profile: UserProfile?) {
    fun isVisible(): Boolean = profile?.dependents?.any { it.redDot } == true
}
