/*
 * Implements DebugPreferences on a private SharedPreferences file, with each setting under its own
 * key. Writes use commit, which saves synchronously before returning; the lint suppressions allow
 * this. Unset values read back as null for the environment URL and the ephemeral set, false for
 * certificate invalidation, and true for auto-recovery.
 */
package com.welnevan.android.debug

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

class SharedPreferencesDebugStore(private val context: Context) : DebugPreferences {

    /**
     * Assigned in init, so it is non-null once construction ends.
     */
    private var preferences: SharedPreferences? = null

    override fun getEphemeralEnvironments(): Set<String>? {
        return preferences?.getStringSet(EPHEMERAL_ENVIRONMENTS, null)
    }

    @SuppressLint("ApplySharedPref")
    override fun setInvalidateCerts(enabled: Boolean) {
        preferences?.edit()
            ?.putBoolean(INVALIDATE_CERTS, enabled)
            ?.commit()
    }

    @SuppressLint("ApplySharedPref")
    override fun setAutoRecovery(enabled: Boolean) {
        preferences?.edit()
            ?.putBoolean(AUTO_RECOVERY, enabled)
            ?.commit()
    }

    override fun getAutoRecovery(): Boolean? {
        return preferences?.getBoolean(AUTO_RECOVERY, true)
    }

    @SuppressLint("ApplySharedPref")
    override fun setEnvironmentUrl(environmentUrl: String) {
        preferences?.edit()
            ?.putString(ENVIRONMENT_URL, environmentUrl)
            ?.commit()
    }

    @SuppressLint("ApplySharedPref")
    override fun addEphemeralEnvironment(environmentUrl: String) {
        // plus builds a new set rather than editing the one getStringSet returned, which must not
        // be modified. Adding a URL already present leaves the set unchanged, so {a} plus a stays
        // {a}.
        getEphemeralEnvironments()?.let {
            preferences?.edit()?.putStringSet(EPHEMERAL_ENVIRONMENTS, it.plus(environmentUrl))?.commit()
        } ?: run {
            preferences?.edit()
                ?.putStringSet(EPHEMERAL_ENVIRONMENTS, setOf(environmentUrl))
                ?.commit()
        }
    }

    override fun getEnvironmentUrl(): String? {
        return preferences?.getString(ENVIRONMENT_URL, null)
    }

    override fun getInvalidateCerts(): Boolean? {
        return preferences?.getBoolean(INVALIDATE_CERTS, false)
    }

    init {
        preferences = context.getSharedPreferences(DEBUG_PREFS, Context.MODE_PRIVATE)
    }

    companion object {
        private const val DEBUG_PREFS = "DebugPrefs"
        private const val ENVIRONMENT_URL = "environment_url"
        private const val EPHEMERAL_ENVIRONMENTS = "ephemeral_environments"
        private const val INVALIDATE_CERTS = "invalidate_certs"
        private const val AUTO_RECOVERY = "auto_recovery"
    }
}
