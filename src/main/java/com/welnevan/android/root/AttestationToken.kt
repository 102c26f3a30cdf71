package com.welnevan.android.root

import org.json.JSONObject

/**
 * The JSON payload of a SafetyNet attestation.
 */
class AttestationToken(json: String) {
    private val payload = JSONObject(json)

    /**
     * True when the device passed the compatibility (CTS profile) test.
     */
    fun isCompatible(): Boolean = payload.optBoolean("ctsProfileMatch", false)
}
