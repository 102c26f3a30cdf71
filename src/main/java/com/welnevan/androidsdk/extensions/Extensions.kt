/*
 * Helpers shared across the SDK for Rx threading, disposable bookkeeping, string checks and
 * turning network failures into session events. safeApiCall wraps each Retrofit response as a
 * Success or an Error. Pin failures are rethrown instead. handleError then maps a caught throwable
 * to an HTTP-based error event, a certificate-pinning state or an unknown error, and posts it on
 * the session. The @JvmName wrappers give Java callers plain static forms of several extensions.
 */
package com.welnevan.androidsdk.extensions

import com.welnevan.androidsdk.CirrusEvents
import com.welnevan.androidsdk.session.CirrusSession
import com.welnevan.androidsdk.session.events.SessionFailure
import com.welnevan.androidsdk.session.events.SessionState
import com.welnevan.androidsdk.shared.data.ApiResult
import com.welnevan.androidsdk.shared.data.UserProfile
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import retrofit2.Response
import timber.log.Timber
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * Subscription work runs on the IO pool and emissions are delivered on the Android main thread, so
 * operators chained after this call also run on the main thread.
 */
fun <T> Observable<T>.subscribeIoObserveMain(): Observable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T> Observable<T>.subscribeComputeObserveMain(): Observable<T> =
    subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())

/**
 * A null disposable is ignored, so callers can pass the result of an optional subscription without
 * checking it first.
 */
fun CompositeDisposable.addDisposable(disposable: Disposable?) {
    disposable?.let { add(it) }
}

fun MutableList<Disposable>.addDisposableToList(disposable: Disposable?) {
    disposable?.let { add(it) }
}

@JvmName("addDisposableToListOf")
fun addDisposableToList(list: MutableList<Disposable>, disposable: Disposable?) = list.addDisposableToList(disposable)

/**
 * Disposes every disposable and empties the list.
 */
fun MutableList<Disposable>.disposeAll() {
    // Every element is disposed before the list is emptied, so no subscription is dropped while
    // still live, and the list can then collect new ones.
    forEach { it.dispose() }
    clear()
}

@JvmName("disposeAllOf")
fun disposeAll(list: MutableList<Disposable>) = list.disposeAll()

/**
 * The profiles carried by the session's metadata channel.
 */
fun Observable<SessionFailure>.userProfileEvents(): Observable<UserProfile> =
    ofType(SessionFailure.ProfileUpdated::class.java).map { it.profile }

@JvmName("userProfileEventsOf")
fun userProfileEvents(metaData: Observable<SessionFailure>) = metaData.userProfileEvents()

/**
 * True only for a non-null string with at least one non-whitespace character.
 */
fun String?.isNotBlankOrNull(): Boolean = !isNullOrBlank()

fun String?.isNotEmpty(): Boolean = !isNullOrEmpty()

/**
 * Removes every run from '<' to the next '>', so "<b>Hi</b>" becomes "Hi"; entities such as &amp;
 * are left as they are.
 */
fun String.stripHtmlTags(): String = replace(Regex("<[^>]*>"), "")

/**
 * Wraps a call's response: a successful body as Success, anything else as Error. A failed pin
 * check (SSLPeerUnverifiedException) is thrown on, so that callers can recover and retry.
 */
suspend fun <T : Any> safeApiCall(call: suspend () -> Response<T>): ApiResult<T> {
    return try {
        val response = call()
        // A successful status with no body, such as a 204, is still returned as an Error wrapping
        // an HttpException built from the response.
        val body = response.body()
        if (response.isSuccessful && body != null) ApiResult.Success(body) else ApiResult.Error(HttpException(response))
    } catch (e: SSLPeerUnverifiedException) {
        // This clause must stay above the Exception clause, because the first matching catch wins;
        // lower down, pin failures would become Error results.
        throw e
    } catch (e: Exception) {
        // Any other exception, such as an IOException or a parse failure, becomes an Error instead
        // of propagating.
        ApiResult.Error(e)
    }
}

/**
 * Maps the HTTP status code to the matching [CirrusEvents] error
 */
private fun handleHttpError(exception: HttpException, session: CirrusSession) {
    // 401–404 count as authentication errors and 405–599 as connection errors. Any other code,
    // e.g. 400 or 302, is UNKNOWN_ERROR.
    when (exception.code()) {
        in 401..404 -> session.postCirrusEvent(CirrusEvents.AUTHENTICATION_ERROR)
        in 405..599 -> session.postCirrusEvent(CirrusEvents.CONNECTION_ERROR)
        else -> session.postCirrusEvent(CirrusEvents.UNKNOWN_ERROR)
    }
}

/**
 * Logs the error and posts the matching error event or session state
 */
fun handleError(tag: String, throwable: Throwable, session: CirrusSession) {
    // The log comes before the dispatch, so every handled error is logged whatever branch follows.
    Timber.e(throwable, "$tag: ${throwable.message}")
    // A pinning mismatch surfaces as SSLPeerUnverifiedException and is posted as a session
    // state, not a CirrusEvents error.
    when (throwable) {
        is HttpException -> handleHttpError(throwable, session)
        is SSLPeerUnverifiedException -> session.publishState(SessionState.CertificatePinningFailed)
        else -> session.postCirrusEvent(CirrusEvents.UNKNOWN_ERROR)
    }
}
