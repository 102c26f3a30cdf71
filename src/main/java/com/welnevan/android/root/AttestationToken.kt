package com.welnevan.android.root

import android.util.Base64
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

    /**
     * True when the payload carries the nonce that the attestation was requested with.
     */
    fun hasNonce(nonce: ByteArray): Boolean = Base64.decode(payload.optString("nonce"), Base64.DEFAULT).contentEquals(nonce)
}
