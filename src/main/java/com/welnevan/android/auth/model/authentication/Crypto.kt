package com.welnevan.android.auth.model.authentication

import android.content.Context
import android.util.Base64
import com.tozny.crypto.android.AesCbcWithIntegrity

/**
 * AES-CBC with an HMAC (AesCbcWithIntegrity of com.scottyab:aes-crypto) under the names the
 * passcode store uses, and the device's salt.
 */
object Crypto {
    class SecretKey(internal val keys: AesCbcWithIntegrity.SecretKeys)

    /**
     * toString() is the stored form, which the String constructor reads back.
     */
    class CipherTextIvMac(internal val value: AesCbcWithIntegrity.CipherTextIvMac) {
        constructor(stored: String) : this(AesCbcWithIntegrity.CipherTextIvMac(stored))

        override fun toString(): String = value.toString()
    }

    object SaltProvider {
        /**
         * Made once and kept in the app's private preferences, so every launch derives the same keys.
         */
        fun get(context: Context): ByteArray {
            val preferences = context.getSharedPreferences("Crypto", Context.MODE_PRIVATE)
            val salt = preferences.getString("salt", null)
                ?: AesCbcWithIntegrity.saltString(AesCbcWithIntegrity.generateSalt())
                    .also { preferences.edit().putString("salt", it).apply() }
            return Base64.decode(salt, AesCbcWithIntegrity.BASE64_FLAGS)
        }
    }

    fun generateKeyFromPassword(password: String, salt: ByteArray): SecretKey =
        SecretKey(AesCbcWithIntegrity.generateKeyFromPassword(password, salt))

    fun encrypt(plainText: String, key: SecretKey): CipherTextIvMac =
        CipherTextIvMac(AesCbcWithIntegrity.encrypt(plainText, key.keys))

    fun decryptString(cipherText: CipherTextIvMac, key: SecretKey): String =
        AesCbcWithIntegrity.decryptString(cipherText.value, key.keys)
}
