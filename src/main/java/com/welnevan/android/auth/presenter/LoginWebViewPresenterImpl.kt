/*
 * Turns web login events from the view into LoginResult values and shows each result on the main
 * thread, storing the event's token unless the session reports a rooted device. Subscriptions are
 * made on ON_START, after any earlier ones are disposed, and released on ON_DESTROY. The presenter
 * registers itself as an observer when a lifecycle is given. A second subscription watches session
 * state for Rooted statuses and shows a dialog when the device is rooted.
 */
package com.welnevan.android.auth.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.welnevan.android.auth.model.LoginFailureReason
import com.welnevan.android.auth.model.LoginRequest
import com.welnevan.android.auth.model.LoginResult
import com.welnevan.android.auth.view.PasscodeEventSource
import com.welnevan.android.session.SessionStore
import com.welnevan.android.session.state.SessionStatus
import com.welnevan.androidsdk.extensions.disposeAll
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

internal class LoginWebViewPresenterImpl(
  private val mvpView: PasscodeEventSource,
  private var userSession: SessionStore,
  private var viewLifecycle: Lifecycle?
): LifecyclePresenter {
  private val disposables = ArrayList<Disposable>()

  /**
   * Idle is treated as a completed sign-in; any other result is ignored.
   */
  private fun onLoginResult(result: LoginResult) = when (result) {
    is LoginResult.Idle -> mvpView.showSignedIn()
    is LoginResult.Failure -> mvpView.showSignInFailed()
    else -> Unit
  }

  private fun onSessionState(status: SessionStatus.Rooted) {
    if (status.isRooted) {
      mvpView.showRootedDialog()
    }
  }

  private fun handleWebLogin(loginEvent: LoginRequest): Observable<LoginResult> {
    return when {
      // A rooted device fails with ROOT at once and never stores the token.
      userSession.isRooted() -> Observable.just(LoginResult.Failure(LoginFailureReason.ROOT))
      else -> {
        (loginEvent as LoginRequest.WebLogin).let {
          userSession.setAccessToken(it.token)
        }
        Observable.just(LoginResult.Idle)
      }
    }
  }

  fun webLoginResults(): Observable<LoginResult> = mvpView.eventStream.flatMap { handleWebLogin(it) }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  fun start() {
    // Disposing earlier subscriptions first keeps a repeated ON_START from attaching duplicate
    // handlers.
    disposables.disposeAll()
    disposables.add(webLoginResults()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onLoginResult)
    )
    // There is no observeOn here, so showRootedDialog runs on whatever thread state emits on.
    disposables.add(userSession.getState().ofType(SessionStatus.Rooted::class.java).subscribe(this::onSessionState))
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  fun destroy() {
    disposables.disposeAll()
    viewLifecycle = null
  }

  init {
    viewLifecycle?.addObserver(this)
  }
}
