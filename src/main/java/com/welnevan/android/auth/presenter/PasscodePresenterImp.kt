/*
 * Drives the passcode screen by turning each pin event into a stream of AuthState values. An event
 * yields a length report while typing, an unlock check against a stored passcode, or a two-entry
 * flow that sets a new one. The set flow keeps the first acceptable entry in firstEntry and
 * compares the next entry with it. Counters of failed unlocks and mismatched confirmations lead to
 * Suspended at three. Storing and verifying run on the computation scheduler, and only unlock
 * results are moved to the main thread.
 */
package com.welnevan.android.auth.presenter

import com.welnevan.android.auth.model.AuthState
import com.welnevan.android.auth.model.AuthState.LockedState
import com.welnevan.android.auth.model.PinCode
import com.welnevan.android.auth.model.authentication.AppSession
import com.welnevan.android.auth.view.PinEnteredSource
import com.welnevan.android.session.SessionStore
import com.welnevan.android.session.state.SessionState
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class PasscodePresenterImp(
    private val userSession: SessionStore = AppSession,
    private val mvpView: PinEnteredSource
  ) : PasscodePresenter {

  /**
   * Counts failed unlocks; only a successful unlock resets it.
   */
  private var reentryAttempts = 0

  /**
   * Counts mismatched confirmations; this class never resets it.
   */
  private var setAttempts = 0

  /**
   * Holds the pending first entry of a new passcode; it is empty when no entry is pending.
   */
  private var firstEntry: String = ""

  // Four ascending digits beginning at start, e.g. 1234
  private fun buildSequence(start: Int): String {
    val sb = StringBuilder()
    for (i in 0..3) {
      // With start 7 the digits run past 9 and give 78910, which no four-digit pin can equal.
      sb.append(i + start)
    }
    return sb.toString()
  }

  /**
   * Checked in order. Three or more set mismatches, or three or more unlock failures, suspend.
   * Otherwise the result is Background when no candidate is pending, or Toggled after the
   * candidate is dropped.
   */
  private fun failureReason(): Observable<AuthState> = when {
    setAttempts >= 3 -> Observable.just(LockedState.Suspended)
    reentryAttempts >= 3 -> Observable.just(LockedState.Suspended)
    firstEntry.isEmpty() -> Observable.just(LockedState.Background)
    else -> {
      // Dropping the candidate makes the next entry restart the set flow.
      firstEntry = ""
      Observable.just(LockedState.Toggled)
    }
  }

  /**
   * Value(4) is emitted first; a failed store or an error ends in Locked, and firstEntry is
   * cleared only on success.
   */
  private fun setPasscode(): Observable<AuthState> = userSession.storePasscode(firstEntry)
      .subscribeOn(Schedulers.computation())
        .flatMap { success ->
          mapSetResult(success)
        }
        .startWith(AuthState.Value(4))
        .onErrorResumeNext(Observable.just(LockedState.Locked))

  private fun mapSetResult(success: Boolean): Observable<AuthState> = when {
    success -> {
      firstEntry = ""
      Observable.just(AuthState.Unlocked)
    }
    else -> Observable.just(LockedState.Locked)
  }

  private fun unlockWithPasscode(passcode: String): Observable<AuthState> = userSession.verifyPasscode(passcode)
      .subscribeOn(Schedulers.computation())
      .flatMap { unlocked ->
        mapUnlockResult(unlocked)
      }
      .observeOn(AndroidSchedulers.mainThread())
      .onErrorReturn { encryptionErrorResult(it) }
      .startWith(AuthState.Value(4))

  private fun mapUnlockResult(unlocked: Boolean): Observable<AuthState> = when {
    unlocked -> {
      reentryAttempts = 0
      Observable.just(AuthState.Unlocked)
    }
    else -> {
      reentryAttempts++
      failureReason()
    }
  }

  /**
   * Any verification error maps to Locked, and the throwable is not inspected.
   */
  private fun encryptionErrorResult(it: Throwable) = AuthState.LockedState.Locked

  /**
   * Order matters. A pin shorter than four only reports its length. A set passcode means
   * unlock. Otherwise the two-entry set flow runs.
   */
  private fun handlePinEntered(event: PinCode): Observable<AuthState> = when {
    // A rooted device fails before the pin is examined at all.
    userSession.isRooted() -> Observable.just(LockedState.Failed)
    event.pin.length < 4 -> Observable.just(AuthState.Value(event.pin.length))
    userSession.isPasscodeSet -> unlockWithPasscode(event.pin)
    // For a first entry, Value(4) is emitted before the validation result.
    firstEntry.isEmpty() -> validatePasscode(event.pin).startWith(AuthState.Value(4))
    firstEntry != event.pin -> {
      setAttempts++
      failureReason()
    }
    else -> setPasscode()
  }

  // Rejects pins made of one repeated digit or of four ascending digits
  private fun validatePasscode(passcode: String): Observable<AuthState> {
    return when {
      // For example, 1111 matches the repeat pattern and 3456 equals buildSequence(3), so both
      // expire, while 1357 is kept. A first character that is not a digit makes toInt throw.
      !Regex("(.)\\1*").matches(passcode) && passcode != buildSequence(passcode.substring(0, 1).toInt()) -> {
        firstEntry = passcode
        Observable.just(AuthState.Reset)
      }
      else -> {
        firstEntry = ""
        Observable.just(LockedState.Expired)
      }
    }
  }

  override val pinResults: Observable<AuthState> get() = mvpView.pinEnteredStream.flatMap { handlePinEntered(it) }

  override fun resume() {
    // Only a session that is not signed in is moved to Idle on resume.
    if (!userSession.isSignedIn) {
      userSession.setSessionEvent(SessionState.Idle)
    }
  }

  companion object
}
