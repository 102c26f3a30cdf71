/*
 * Declares the debug settings store: the selected environment URL, added ephemeral environments,
 * and the certificate invalidation and auto-recovery flags, all with nullable reads.
 */
package com.welnevan.android.debug

interface DebugPreferences {
    fun getEphemeralEnvironments(): Set<String>?
    fun setInvalidateCerts(enabled: Boolean)
    fun setAutoRecovery(enabled: Boolean)
    fun getAutoRecovery(): Boolean?
    fun setEnvironmentUrl(environmentUrl: String)
    fun addEphemeralEnvironment(environmentUrl: String)
    fun getEnvironmentUrl(): String?
    fun getInvalidateCerts(): Boolean?
}
