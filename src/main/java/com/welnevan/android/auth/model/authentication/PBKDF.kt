package com.welnevan.android.auth.model.authentication

import android.util.Base64
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/**
 * PBKDF2 of the passcode: the same passcode and salt always give the same Base64 string.
 */
object PBKDF {
    private const val ITERATIONS = 10000
    private const val KEY_LENGTH = 256

    fun getKey(passcode: String, salt: ByteArray): String {
        val spec = PBEKeySpec(passcode.toCharArray(), salt, ITERATIONS, KEY_LENGTH)
        val key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).encoded
        return Base64.encodeToString(key, Base64.NO_WRAP)
    }
}
