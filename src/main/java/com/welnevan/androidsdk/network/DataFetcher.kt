/*
 * Runs RxJava requests against WelneVanApi and feeds their outcomes into a CirrusSession. A
 * fetched stream, customer or profile is stored on the session, and failures become session
 * events. Each request is subscribed through subscribeIoObserveMain, and its disposable goes into
 * one shared CompositeDisposable. The api can be null and can be replaced with setApi; while it is
 * null, the safe-call chains build no request. Errors from logout, device deletion and the fetches
 * go through reportError, which turns HTTP status codes into authentication or connection events,
 * while device registration only logs its failures.
 */
package com.welnevan.androidsdk.network

import com.welnevan.androidsdk.CirrusEvents
import com.welnevan.androidsdk.extensions.addDisposable
import com.welnevan.androidsdk.extensions.subscribeIoObserveMain
import com.welnevan.androidsdk.session.CirrusSession
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.androidsdk.session.events.StreamDataEvent
import com.welnevan.androidsdk.session.events.SessionFailure
import io.reactivex.disposables.CompositeDisposable
import retrofit2.HttpException
import timber.log.Timber

internal class DataFetcher constructor(
    private val session: CirrusSession = SdkSession,
    private var api: WelneVanApi? = ApiClientProvider.createApiService()
) {

    /**
     * Collects the subscription of every request this class starts.
     */
    private val disposables = CompositeDisposable()

    fun registerPushDevice(token: String) {
        // Blank tokens, whether empty or whitespace-only, are dropped without a request or a log
        // line.
        if (token.isNotBlank()) {
            disposables.addDisposable(api?.registerDevice(token)?.subscribeIoObserveMain()
                ?.subscribe({
                    Timber.d("Registered push device: $token")
                }, {
                    if (it is HttpException) {
                        // Registration failures are only logged, never posted to the session; for
                        // example, a 403 logs the not-allowed message and a 500 logs the generic
                        // one.
                        when (it.code()) {
                            403 -> Timber.e("${it.code()}: You are not allowed to register this device. $it")
                            404 -> Timber.e("${it.code()}: Invalid Push token. $it")
                            else -> Timber.e("${it.code()}: Error registering push device. $it")
                        }
                    } else {
                        Timber.e("An unknown error occurred while registering the push device. $it")
                    }
                }))
        }
    }

    /**
     * Only requests started after this call use the new api; subscriptions already made keep the
     * previous one.
     */
    fun setApi(api: WelneVanApi?) {
        this.api = api
    }

    /**
     * The callback runs only on success; on failure it is skipped and reportError posts an event
     * instead.
     */
    fun logout(callback: (() -> Unit)?) {
        disposables.addDisposable(api?.endSession()?.subscribeIoObserveMain()?.subscribe({
            callback?.let { it() }
        }, {
            reportError(it)
        }))
    }

    fun deletePushDevice(token: String, callback: (() -> Unit)?) {
        disposables.addDisposable(api?.unregisterDevice(token)?.subscribeIoObserveMain()?.subscribe({
            Timber.d("Deleted push device: $token")
            callback?.let { it() }
        }, {
            reportError(it)
        }))
    }

    /**
     * The stream is stored on the session before StreamLoaded is posted, so listeners find it
     * already set; a null value posts NullData instead of an error event.
     */
    fun fetchStream(streamId: String) {
        disposables.addDisposable(api?.getStream(streamId)?.subscribeIoObserveMain()?.subscribe({ stream ->
            stream?.let {
                Timber.d("Active Stream: $it")
                session.stream = it
                session.postStreamEvent(StreamDataEvent.StreamLoaded(it))
            } ?: run {
                session.postStreamEvent(StreamDataEvent.NullData("The stream fetched from the server was null"))
            }
        }, {
            reportError(it)
        }))
    }

    /**
     * A null customer is posted as an InvalidPayload metadata failure, not through reportError.
     */
    fun fetchCustomer() {
        disposables.addDisposable(api?.getCustomer()?.subscribeIoObserveMain()?.subscribe({ customer ->
            customer?.let {
                Timber.d("Customer: $it")
                session.setCustomer(it)
            } ?: run {
                session.postMetaData(SessionFailure.FailureKind.InvalidPayload("The customer fetched from the server was invalid."))
            }
        }, {
            reportError(it)
        }))
    }

    fun fetchProfile() {
        disposables.addDisposable(api?.getProfile()?.subscribeIoObserveMain()?.subscribe({ profile ->
            profile?.let {
                Timber.d("Profile: $it")
                session.setCurrentUser(it)
            } ?: run {
                session.postMetaData(SessionFailure.FailureKind.InvalidPayload("The profile fetched from the server was invalid."))
            }
        }, {
            reportError(it)
        }))
    }

    /**
     * Reports http errors
     * @param error is an [HttpException] from Retrofit to be reported
     */
    private fun reportHttpError(error: HttpException) {
        // Codes 401 to 404 inclusive count as authentication errors; any other code, such as 400
        // or 500, becomes a connection error.
        if (error.code() in 401..404) {
            session.postCirrusEvent(CirrusEvents.AUTHENTICATION_ERROR)
        } else {
            session.postCirrusEvent(CirrusEvents.CONNECTION_ERROR)
        }
    }

    /**
     * Reports an error, handing http errors to [reportHttpError]
     * @param error is a [Throwable] to be reported
     */
    private fun reportError(error: Throwable) {
        // Every error is logged first, whichever event follows.
        Timber.e(error)
        if (error is HttpException) {
            reportHttpError(error)
        } else {
            session.postCirrusEvent(CirrusEvents.UNKNOWN_ERROR)
        }
    }
}
