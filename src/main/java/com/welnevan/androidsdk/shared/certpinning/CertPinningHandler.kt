/*
 * Downloads the recovery certificate and its detached signature through the interactor and checks
 * the signature against the bundled key. Only then does it store the certificate, post
 * RecoveryCertVerified and return a pinner built from the certificate's pin. Any failing step
 * posts RecoveryCertFailed and yields null. Work runs on the IO dispatcher in a scope the handler
 * owns, and on ON_DESTROY the handler drops the listener and cancels that scope.
 */
package com.welnevan.androidsdk.shared.certpinning

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.welnevan.androidsdk.extensions.buildCertificatePinner
import com.welnevan.androidsdk.session.CirrusSession
import com.welnevan.androidsdk.session.events.ServiceEvents
import com.welnevan.androidsdk.shared.data.ApiResult
import java.security.cert.X509Certificate
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * [CertPinningHandler] by default listens to the following events and acts accordingly:
 * - [ON_DESTROY]: calls [cancelScope] to cancel all the jobs.
 */
internal class CertPinningHandler(
        private val serviceInteractor: CertServiceInteractor = CertRecoveryServiceInteractorImpl(),
        private var sharedPrefs: CertificatePinningListener? = null,
        private val session: CirrusSession? = null
) : CoroutineScope, LifecycleObserver {
    /**
     * With a SupervisorJob, one failing child coroutine does not cancel the scope or its other
     * children.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext = job + Dispatchers.IO

    /**
     * Cancels all coroutines created by every request in this scope.
     */
    fun cancelScope() {
        // A cancelled job stays cancelled, so later launch calls on this scope produce jobs that
        // are cancelled at once.
        job.cancel()
    }

    /**
     * Downloads, verifies, and stores the recovery certificate, then creates a certificate pinner for it
     */
    suspend fun downloadRecoveryCertificate() = withContext(Dispatchers.IO) {
        // Fetch the recovery certificate: mobile.der
        Timber.d("Downloading recovery cert")
        // Steps run in the order download, parse, verify, store; any failure returns before the
        // next step runs.
        val recoveryCertResponse = serviceInteractor.getRecoveryCertificate()
        if (recoveryCertResponse is ApiResult.Error) {
            Timber.e(
                    recoveryCertResponse.throwable,
                    "Error: could not download recovery certificate"
            )
            session?.postEvent(ServiceEvents.RecoveryCertFailed)
            return@withContext null
        } else {
            Timber.d("Successfully downloaded recovery certificate")
        }

        // Parse the downloaded certificate
        val body = (recoveryCertResponse as ApiResult.Success).data
        // The cast above treats every non-Error result as Success; a null here stops the flow
        // before the signature is fetched.
        val cert = body.parseCertificate()
        if (cert == null) {
            Timber.e("Error: could not parse recovery certificate")
            session?.postEvent(ServiceEvents.RecoveryCertFailed)
            return@withContext null
        }

        // Verify the parsed certificate
        if (!verifyRecoveryCertificate(cert)) {
            Timber.e("Could not verify recovery cert")
            session?.postEvent(ServiceEvents.RecoveryCertFailed)
            return@withContext null
        }

        Timber.d("Successfully verified recovery certificate... creating certificate pinner")
        if (sharedPrefs == null) {
            Timber.d("Shared prefs is null!")
        } else {
            Timber.d("Shared prefs is NOT null")
        }
        // When no listener was passed, or destroy has cleared it, storing is skipped, yet the
        // verified event is still posted and the pinner is still returned.
        sharedPrefs?.storeCertificate(cert)
        session?.postEvent(ServiceEvents.RecoveryCertVerified(cert))
        return@withContext buildCertificatePinner(cert.getCertificateFingerprint(), session = session)
    }

    /**
     * Returns false when the signature download fails, otherwise the result of verifySignature
     * with the bundled key; the caller proceeds only on true.
     */
    private suspend fun verifyRecoveryCertificate(cert: X509Certificate) = withContext(Dispatchers.IO) {

        // Fetch the signature file: mobile.signature
        Timber.d("Downloading cert signature file...")
        val signatureResponse = serviceInteractor.getRecoverySignature()
        if (signatureResponse is ApiResult.Error) {
            Timber.e(
                    signatureResponse.throwable,
                    "Error: could not download recovery signature file"
            )
            session?.postEvent(ServiceEvents.RecoveryCertFailed)
            return@withContext false
        } else {
            Timber.d("Successfully downloaded recovery signature file")
        }

        // Verify the certificate
        val body = (signatureResponse as ApiResult.Success).data

        return@withContext verifySignature(loadPublicKey(), body.byteStream(), cert)
    }

    /**
     * Launches [downloadRecoveryCertificate] in this scope without using its result.
     *
     * @return the [Job]
     */
    fun downloadRecoveryCertificateForSdkSession() = launch {
        // The returned pinner is dropped, so the outcome reaches callers only through the session
        // events.
        downloadRecoveryCertificate()
    }

    /**
     * Gives callers the pinner from downloadRecoveryCertificate directly, or null when any step
     * fails.
     */
    suspend fun getRecoveryCertificatePinner() = withContext(Dispatchers.IO) {
        downloadRecoveryCertificate()

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        sharedPrefs = null
        cancelScope()
    }
}
