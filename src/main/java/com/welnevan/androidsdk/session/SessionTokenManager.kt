/*
 * Holds an SDK secret and a session token and turns them into a short-lived signed host JWT.
 * setSecret decodes the secret into two keys: an RSA public key that verifies session tokens, and
 * an HMAC key that signs host JWTs. setSessionToken then verifies a token and copies its API root
 * URL, websocket root URL and sdk id into the session. The secret must therefore be set before the
 * token. While either one is missing, getHostJwt posts a CirrusEvents value and returns an empty
 * string.
 */
package com.welnevan.androidsdk.session

import com.welnevan.androidsdk.CirrusEvents
import com.welnevan.androidsdk.session.pojo.SdkSecret
import com.squareup.moshi.Moshi
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.MalformedJwtException
import io.jsonwebtoken.SignatureAlgorithm
import io.jsonwebtoken.security.SignatureException
import timber.log.Timber
import org.joda.time.DateTime
import org.spongycastle.util.io.pem.PemReader
import java.io.IOException
import java.io.StringReader
import java.security.Key
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.interfaces.RSAPublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import javax.crypto.spec.SecretKeySpec

class SessionTokenManager(session: CirrusSession? = null) {

    private var sessionToken: String? = null
    private var signingKey: Key? = null
    private var publicKey: RSAPublicKey? = null
    /**
     * Falls back to SdkSession when no session is passed in.
     */
    private val session = session ?: SdkSession
    private var secret = ""

    /**
     * Passing false clears only the session token and keeps the keys and secret, so a new token
     * can be validated without loading the secret again.
     */
    fun clearSession(clearSecret: Boolean = true) {
        sessionToken = null
        if (clearSecret) {
            signingKey = null
            publicKey = null
            secret = ""
        }
    }

    private fun buildHostJwt(): String {
        // The secret is checked first, so when both are missing only MISSING_SECRET is posted.
        if (secret.isEmpty()) {
            session.postCirrusEvent(CirrusEvents.MISSING_SECRET)
            return ""
        }
        if (sessionToken.isNullOrEmpty()) {
            session.postCirrusEvent(CirrusEvents.MISSING_JWT)
            return ""
        }
        // Each call signs a new token that expires two minutes from now, with the session token in
        // its "token" claim, using the HMAC key from loadSecret.
        return Jwts.builder()
            .setExpiration(DateTime.now().plusMinutes(2).toDate())
            .claim("token", sessionToken)
            .signWith(signingKey)
            .compact()
    }

    @Throws(java.lang.IllegalArgumentException::class)
    private fun parsePublicKey(publicKeyPEM: String?): X509EncodedKeySpec {
        if (publicKeyPEM == null) {
            throw java.lang.IllegalArgumentException("There was a problem with the secret key")
        }
        // Reads the first PEM block and wraps its bytes as an X.509 key spec. Any failure is
        // logged and rethrown as IllegalArgumentException.
        return try {
            val pemReader = PemReader(StringReader(publicKeyPEM))
            val pemObject = pemReader.readPemObject()
            X509EncodedKeySpec(pemObject.content)
        } catch (e: Exception) {
            Timber.e(e)
            throw java.lang.IllegalArgumentException(e)
        }
    }

    @Throws(
        java.lang.IllegalArgumentException::class,
        IOException::class,
        NoSuchAlgorithmException::class,
        InvalidKeySpecException::class
    )
    private fun loadSecret(secret: String) {
        // Both keys are cleared before parsing, so when loading fails, neither key from an earlier
        // secret remains.
        publicKey = null
        signingKey = null

        if (secret.isBlank()) {
            throw java.lang.IllegalStateException("The provided secret must not be blank")
        }

        // The secret is Base64 text of a JSON object, which Moshi maps to SdkSecret with a PEM
        // public key and a shared secret.
        val decoded = org.spongycastle.util.encoders.Base64.decode(secret.toByteArray())

        val sdkSecret =
            Moshi.Builder().build().adapter(SdkSecret::class.java)
                .fromJson(String(decoded))
                ?: throw java.lang.IllegalArgumentException("Unable to parse the secret")

        val spec = parsePublicKey(sdkSecret.pem)

        val factory = KeyFactory.getInstance("RSA")
        publicKey = factory.generatePublic(spec) as RSAPublicKey

        // The bytes of the shared secret become the HS256 signing key.
        val hmacKey = sdkSecret.sharedSecret?.toByteArray()

        signingKey = SecretKeySpec(hmacKey, SignatureAlgorithm.HS256.jcaName)
    }

    @Throws(
        SignatureException::class,
        java.lang.IllegalArgumentException::class,
        MalformedJwtException::class
    )
    private fun validateSessionToken(sessionToken: String?) {
        // Requires setSecret to have succeeded, since only loadSecret sets publicKey.
        publicKey ?: throw java.lang.IllegalStateException("No session secret set")

        if (sessionToken.isNullOrBlank()) {
            throw java.lang.IllegalArgumentException("The provided session token must not be blank")
        }

        // Parsing checks the signature against the RSA public key and throws on a bad signature or
        // a malformed token.
        val claims = Jwts.parser()
            .setSigningKey(publicKey)
            .parseClaimsJws(sessionToken)
            .body ?: throw java.lang.IllegalArgumentException("The provided access token is blank")

        val apiRootUrl = claims.get("api_root_url", String::class.java)
        val websocketRootUrl = claims.get("websocket_root_url", String::class.java)
        val sdkId = claims.get("sdk_id", String::class.java)

        // The session's URLs and sdk id change only after the signature check has passed.
        session.setApiRootUrl(apiRootUrl)
        session.setWebsocketRootUrl(websocketRootUrl)
        session.setSdkId(sdkId)
    }

    fun getHostJwt(): String {
        return buildHostJwt()
    }

    @Throws(
        SignatureException::class,
        java.lang.IllegalArgumentException::class,
        MalformedJwtException::class
    )
    fun setSessionToken(sessionToken: String?) {
        // The token is stored only if validation did not throw, so a rejected token leaves the
        // previous one in place.
        validateSessionToken(sessionToken)
        this.sessionToken = sessionToken
    }

    @Throws(IOException::class, NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun setSecret(secret: String) {
        // The secret is kept only after both keys have loaded without throwing.
        loadSecret(secret)
        this.secret = secret
    }
}
