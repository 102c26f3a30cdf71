/*
 * Keeps the SDK session token and its expiration encrypted in a private preferences file, under a
 * key tied to a user passcode. The constructor makes sure an RSA key pair exists in the Android
 * keystore. storePasscode derives a string from the passcode and salt, signs it with the keystore
 * private key as the check value, and encrypts the session data with a key built from that string.
 * verifyPasscode repeats the derivation, checks the signature and, on success, decrypts the data
 * back into the SessionStore. storeEncrypted works only after one of those calls has set the
 * derived passcode in memory, and clear forgets it.
 */
package com.welnevan.android.session

import android.content.Context
import android.content.SharedPreferences
import android.security.KeyPairGeneratorSpec
import android.util.Base64
import com.welnevan.android.auth.model.authentication.Crypto
import com.welnevan.android.auth.model.authentication.PBKDF
import io.reactivex.Observable
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.Signature
import java.security.cert.Certificate
import javax.security.auth.x500.X500Principal
import org.joda.time.DateTime
import timber.log.Timber

/**
 * Handler that encrypts and stores local data with a key derived from a user-specified
 * passcode. The derived passcode is verified against a signature made with a key held in the
 * Android keystore.
 */
class PasscodeHandler(context: Context, private val session: SessionStore) {

    /**
     * Holds the signature, the encrypted token and expiration, and any storeEncrypted entries.
     * clear empties all of them, and so does creating a new key pair.
     */
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("PasscodeHandler", Context.MODE_PRIVATE)

    private val salt: ByteArray = Crypto.SaltProvider.get(context)

    /**
     * Output of PBKDF.getKey for the last passcode given to verifyPasscode or storePasscode. It is
     * null until then and again after clear.
     */
    private var generatedPasscode: String? = null

    /**
     * Encryption key built from generatedPasscode and salt. storeEncrypted rebuilds it when it is
     * null while generatedPasscode is set.
     */
    private var key: Crypto.SecretKey? = null

    init {
        val ks = KeyStore.getInstance("AndroidKeyStore")
        ks.load(null)
        // A signature made under an earlier key pair could never verify again, so the preferences
        // are emptied before a new pair is made.
        if (!ks.containsAlias(KEY_ALIAS)) {
            sharedPreferences.edit().clear().apply()
            // Create new key if needed
            val keySpec = KeyPairGeneratorSpec.Builder(context)
                    .setAlias(KEY_ALIAS)
                    .setSubject(X500Principal("CN=$KEY_ALIAS"))
                    .setSerialNumber(BigInteger.valueOf(1337))
                    .setStartDate(DateTime.now().toGregorianCalendar().time)
                    .setEndDate(DateTime.now().plusYears(100).toGregorianCalendar().time)
                    .build()
            // Generating the pair stores it in the keystore under KEY_ALIAS. The returned pair is
            // used here only for logging.
            val kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")
            kpg.initialize(keySpec)
            Timber.d("Public Key: %s", kpg.genKeyPair().public.toString())
        }
    }

    fun hasAuthData(): Boolean {
        return sharedPreferences.contains(AUTHENTICATION_DATA)
    }

    fun hasSdkAccessToken(): Boolean {
        return sharedPreferences.contains(SDK_ACCESS_TOKEN)
    }

    /**
     * Emits a single Boolean. A missing or non-matching signature gives false, and so does any
     * exception, including a failed decryption after a good signature. Only a blank passcode ends
     * in onError.
     */
    fun verifyPasscode(passcode: String): Observable<Boolean> {
        return Observable.create { sub ->
            var isVerified = false
            try {
                if (passcode.isBlank()) {
                    sub.onError(IllegalArgumentException("Passcode required to initialize encrypted storage."))
                    return@create
                }
                val pass = PBKDF.getKey(passcode, salt)
                generatedPasscode = pass
                // With no stored signature, the empty default makes verifyData return false, so
                // this fails until storePasscode has run.
                isVerified = verifyData(pass, sharedPreferences.getString(AUTHENTICATION_DATA, ""))
                if (isVerified) {
                    key = Crypto.generateKeyFromPassword(pass, salt)
                    // The token and expiration are optional: each is decrypted only if an entry
                    // exists.
                    val encryptedAccessToken = sharedPreferences.getString(SDK_ACCESS_TOKEN, null)
                    encryptedAccessToken?.let { encryptedAccessToken ->
                        val cipherTextIvMac = Crypto.CipherTextIvMac(encryptedAccessToken)
                        session.setSessionToken(Crypto.decryptString(cipherTextIvMac, key!!))
                        Timber.d("Sdk Access Token restored")
                    }
                    val encryptedExpiration = sharedPreferences.getString(SDK_ACCESS_TOKEN_EXPIRATION, null)
                    encryptedExpiration?.let { encryptedExpiration ->
                        val cipherTextIvMac = Crypto.CipherTextIvMac(encryptedExpiration)
                        val dateString = Crypto.decryptString(cipherTextIvMac, key!!)
                        Timber.d("Sdk Session Expires: %s", dateString)
                        // The stored text is the toString output written by storePasscode, and the
                        // DateTime constructor parses it back.
                        session.setExpiration(DateTime(dateString))
                    }
                }
            } catch (e: Exception) {
                isVerified = false
                Timber.e(e, "Exception caught in passcode verification...")
            }
            sub.onNext(isVerified)
        }
    }

    /**
     * Replaces the signature and re-encrypts the current session token under the new passcode. It
     * emits true, or onError wrapping any failure. Only the empty string is rejected.
     * storeEncrypted entries are not re-encrypted here.
     */
    fun storePasscode(passcode: String): Observable<Boolean> {
        return Observable.create { sub ->
            if (passcode.isEmpty()) {
                sub.onError(IllegalArgumentException("Passcode required to initialize encrypted storage"))
                return@create
            }
            try {
                val pass = PBKDF.getKey(passcode, salt)
                generatedPasscode = pass
                key = Crypto.generateKeyFromPassword(pass, salt)

                val editor = sharedPreferences.edit()

                // If the keystore has no private key, signData stores an empty string, which
                // verifyData later treats as a failed check.
                editor.putString(AUTHENTICATION_DATA, signData(pass))
                editor.putString(SDK_ACCESS_TOKEN, Crypto.encrypt(session.sessionToken, key!!).toString())
                // The expiration is written only when the session has one; otherwise an entry left
                // under an older key is dropped.
                session.getExpiration()?.let {
                    editor.putString(SDK_ACCESS_TOKEN_EXPIRATION, Crypto.encrypt(it.toString(), key!!).toString())
                } ?: editor.remove(SDK_ACCESS_TOKEN_EXPIRATION)

                // apply writes asynchronously, so onNext can come before the data reaches disk.
                editor.apply()

                Timber.d("Pin successfully set")
                sub.onNext(true)
            } catch (e: Exception) {
                Timber.e(e, "An error occurred initializing store...")
                sub.onError(IllegalStateException("An error occurred initializing store...", e))
            }
        }
    }

    /**
     * The keystore key pair is kept, so the next construction wipes nothing. verifyPasscode then
     * returns false until storePasscode runs again.
     */
    fun clear() {
        generatedPasscode = null
        key = null
        sharedPreferences.edit().clear().apply()
    }

    /**
     * Does nothing while no passcode has been verified or stored since construction or clear. The
     * identifier is used directly as the preference key, so an identifier equal to an internal key
     * overwrites that entry. Failures are rethrown as IllegalStateException.
     */
    fun storeEncrypted(storageIdentifier: String, value: String) {
        if (generatedPasscode != null) {
            try {
                if (key == null) {
                    key = Crypto.generateKeyFromPassword(generatedPasscode!!, salt)
                }
                val encrypted = Crypto.encrypt(value, key!!)
                sharedPreferences.edit().putString(storageIdentifier, encrypted.toString()).apply()
            } catch (e: Exception) {
                Timber.e(e, "An error occurred storing encrypted data...")
                throw IllegalStateException("An error occurred storing encrypted data...", e)
            }
        }
    }

    /**
     * Makes an SHA256withRSA signature over the UTF-8 bytes of the derived passcode and returns it
     * Base64-encoded with Base64.DEFAULT, which adds line breaks.
     */
    private fun signData(password: String): String {
        val dataBytes = password.toByteArray()
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        val privateKey = keyStore.getKey(KEY_ALIAS, null) as PrivateKey?
        if (privateKey == null) {
            Timber.d("No key found under alias: %s", KEY_ALIAS)
            Timber.w("Exiting signData()...")
            return ""
        }
        val signature = Signature.getInstance("SHA256withRSA")
        signature.initSign(privateKey)
        signature.update(dataBytes)
        return Base64.encodeToString(signature.sign(), Base64.DEFAULT)
    }

    /**
     * Checks in order that the signature is non-empty, that it is valid Base64 and that a
     * certificate exists under KEY_ALIAS. Any missing piece gives false. Otherwise it verifies
     * against the certificate's public key, and exceptions from the Signature calls reach the
     * caller.
     */
    private fun verifyData(password: String, signature: String?): Boolean {
        val dataBytes = password.toByteArray()
        return if (signature?.isNotEmpty() == true) {
            var signatureBytes: ByteArray? = null
            try {
                signatureBytes = Base64.decode(signature, Base64.DEFAULT)
            } catch (e: IllegalArgumentException) {
                return false
            }
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            val certificate: Certificate? = keyStore.getCertificate(KEY_ALIAS)
            if (certificate == null) {
                Timber.d("No key found under alias: %s", KEY_ALIAS)
                Timber.w("Exiting verifyData()...")
                return false
            }
            val verifier = Signature.getInstance("SHA256withRSA")
            verifier.initVerify(certificate)
            verifier.update(dataBytes)
            verifier.verify(signatureBytes)
        } else {
            Timber.d("Invalid signature.")
            Timber.w("Exiting verifyData()...")
            false
        }
    }

    companion object {
        private const val SDK_ACCESS_TOKEN = "sdk_access_token"
        private const val SDK_ACCESS_TOKEN_EXPIRATION = "sdk-authData-expires"
        private const val AUTHENTICATION_DATA = "auth_data"
        private const val KEY_ALIAS = "com.welnevan.uhc.android"
    }
}
