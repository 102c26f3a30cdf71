/*
 * A layout that handles lock-screen PIN entry. One EditText takes the typed characters, while a
 * three-page ViewPager shows progress: page 0 holds the primary dots, page 1 the confirm dots and
 * page 2 a loading view. Text changes are exposed as pinEnteredStream through PinEnteredSource,
 * and the presenter is created with this view. show resets the entry state, subscribes to the
 * presenter's pinResults and resumes the presenter. Each AuthState result then goes to unlock, the
 * confirm step or the error handler before the dot count is updated. Whether a passcode is already
 * set in the app session decides the primary title.
 */
package com.welnevan.android.auth.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.welnevan.android.auth.model.AuthState
import com.welnevan.android.auth.model.AuthState.LockedState
import com.welnevan.android.auth.model.PinCode
import com.welnevan.android.auth.model.authentication.AppSession
import com.welnevan.android.auth.presenter.PasscodePresenter
import com.welnevan.android.auth.presenter.PasscodePresenterImp
import com.welnevan.android.root.ActivityNavigator
import com.welnevan.android.session.SessionStore
import com.welnevan.android.session.state.SessionStatus
import com.welnevan.androidsdk.extensions.announceResource
import com.welnevan.androidsdk.extensions.disposeAll
import com.welnevan.uhc.android.R
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import timber.log.Timber

internal class LockScreenView : ConstraintLayout, PinEnteredSource {

    /**
     * Runs when the logout button is tapped. If this is null, taps do nothing.
     */
    var logoutListener: com.welnevan.android.listeners.Runnable? = null

    /**
     * This view and confirmEntries become pages 0 and 1 of the pager, and both always get the same
     * dot count.
     */
    private val primaryEntries = PasscodeEntriesView(context)
    private val confirmEntries = PasscodeEntriesView(context)
    private val presenter: PasscodePresenter = PasscodePresenterImp(mvpView = this)
    private val subscriptions = ArrayList<Disposable>()
    /**
     * This must stay declared after primaryEntries and confirmEntries, because the adapter's init
     * adds them as pages when this initializer runs.
     */
    private var pagerAdapter = PasscodePagerAdapter()
    private val appSession: SessionStore = AppSession
    private lateinit var pinEntryEditText: EditText
    private lateinit var pager: ViewPager
    private lateinit var pagerRoot: View
    private lateinit var logoutButton: View

    /**
     * All property initializers run before inflateLayout, so the adapter already exists when
     * setupViews assigns it to the pager.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout(context)
    }

    /**
     * Each LockedState picks a toast and a way to recover. Expired, Background, Locked and Toggled
     * go back to page 0 with empty dots. Suspended finishes the activity, and Disabled and Failed
     * show dialogs. The accessibility text passed with the create title is always the create
     * string.
     */
    private fun handlePinError(reason: LockedState) {
        val entryId = R.string.lock_screen_accessibility_create

        when (reason) {
            LockedState.Expired -> {
                Toast.makeText(context, R.string.lock_screen_invalid_pincode_chars, Toast.LENGTH_SHORT).show()
                primaryEntries.setTitle(R.string.lock_screen_create, entryId)
                resetPinEntry()
            }
            LockedState.Suspended -> {
                Toast.makeText(context, R.string.lock_screen_too_many_failed_attempts, Toast.LENGTH_SHORT).show()
                finishActivity()
            }
            LockedState.Background -> {
                Toast.makeText(context, R.string.lock_screen_incorrect_pin_code, Toast.LENGTH_SHORT).show()
                resetPinEntry()
            }
            LockedState.Locked -> {
                Toast.makeText(context, R.string.lock_screen_error_encryption, Toast.LENGTH_SHORT).show()
                resetPinEntry()
            }
            LockedState.Toggled -> {
                Toast.makeText(context, R.string.lock_screen_passcodes_did_not_match, Toast.LENGTH_SHORT).show()
                primaryEntries.setTitle(R.string.lock_screen_create, entryId)
                resetPinEntry()
            }
            LockedState.Disabled -> {
                showDoctorAlert()
            }
            LockedState.Failed -> {
                showRootedDialog()
            }
            else -> {
                Timber.d("Unhandled pin code error: $reason")
            }
        }
        // The rooted dialog keeps the entered text; every other error clears it
        if (reason != LockedState.Failed) {
            pinEntryEditText.setText("")
        }
    }

    /**
     * The lateinit views get their values here, before setupViews and any later method use them.
     */
    private fun inflateLayout(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.widget_lock_screen, this)
        pinEntryEditText = findViewById(R.id.pinEntryEditText)
        pager = findViewById(R.id.pager)
        pagerRoot = findViewById(R.id.pagerRoot)
        logoutButton = findViewById(R.id.logoutButton)

        setupViews()
    }

    private fun finishActivity() {
        (context as? Activity)?.let {
            ActivityNavigator.clearAndFinish(it)
        }
    }

    private fun resetPinEntry() {
        pager.setCurrentItem(0, true)
        setPinFieldBackgrounds(0)
    }

    /**
     * The primary entries are retitled for confirming and the text is emptied, so the second PIN
     * is typed from scratch before page 1 is shown.
     */
    private fun showConfirmStep() {
        primaryEntries.setTitle(R.string.lock_screen_confirm, R.string.lock_screen_accessibility_confirm)
        pinEntryEditText.setText("")
        pager.setCurrentItem(1, true)

        primaryEntries.announceResource(R.string.lock_screen_accessibility_confirm)
    }

    private fun setupViews() {
        setupLogoutButton()

        pinEntryEditText.imeOptions = EditorInfo.IME_ACTION_NONE
        pinEntryEditText.requestFocus()
        pagerRoot.setOnClickListener { requestPinFocus() }
        confirmEntries.setTitle(R.string.lock_screen_confirm, R.string.lock_screen_accessibility_confirm)
        confirmEntries.setInsecureMessageVisible(false)
        pager.adapter = pagerAdapter
        // With three pages, a limit of 3 keeps every page attached from any position, so the
        // shared entries views are never removed and added back.
        pager.offscreenPageLimit = 3
    }

    private fun setupLogoutButton() {
        logoutButton.setOnClickListener {
            logoutListener?.run()
        }
    }

    /**
     * The view subscribes before calling presenter.resume, so it is already listening to
     * pinResults when the presenter resumes.
     */
    fun show() {
        updateEntryState()
        subscribeToPinResults()
        visibility = View.VISIBLE
        requestPinFocus()
        pinEntryEditText.requestFocus()
        bringToFront()
        presenter.resume()
    }

    private fun updateEntryState() {
        // A PIN already set is entered; otherwise one is
        // created. Both paths restart at page 0 with empty text.
        if (appSession.isPasscodeSet) {
            primaryEntries.setTitle(R.string.lock_screen_enter, R.string.lock_screen_accessibility_enter)
            primaryEntries.setInsecureMessageVisible(false)
            pinEntryEditText.setText("")
            pager.setCurrentItem(0)
        } else {
            primaryEntries.setTitle(R.string.lock_screen_create, R.string.lock_screen_accessibility_create)
            pinEntryEditText.setText("")
            pager.setCurrentItem(0)
        }
    }

    // The keyboard is shown after a short delay so the view can take focus first
    private fun requestPinFocus() {
        // Every call posts a new delayed request to show the keyboard, with a delay of 250 ms.
        postDelayed({ showKeyboard() }, 250)
    }

    private fun showKeyboard() {
        val inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(pinEntryEditText, 0)
    }

    private fun subscribeToPinResults() {
        disposeAll(subscriptions)

        // Results are moved onto the main thread because onPinResult changes views.
        subscriptions.add(presenter.pinResults
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onPinResult(it) })
    }

    /**
     * setPinProgress runs after every branch, so the dots and the page follow result.value. For
     * example, a value of 2 shows two dots, while 4 or more switches to page 2, even right after
     * an error has reset to page 0.
     */
    private fun onPinResult(result: AuthState) {
        if (result is AuthState.Unlocked) {
            onPinSuccess()
        } else if (result is AuthState.Reset) {
            showConfirmStep()
        } else if (result is AuthState.LockedState) {
            handlePinError(result)
        } else {
            Timber.d("Unhandled pin entry result: $result")
        }

        setPinProgress(result.value)
    }

    private fun onPinSuccess() {
        // The subscriptions are disposed so that no further results act on this view once it is
        // unlocked.
        disposeAll(subscriptions)

        appSession.setState(SessionStatus.Initializing)
        pinEntryEditText.setText("")
    }

    private fun setPinFieldBackgrounds(size: Int) {
        primaryEntries.updateDots(size)
        confirmEntries.updateDots(size)
    }

    private fun setPinProgress(size: Int) {
        setPinFieldBackgrounds(size)

        // Here, four or more characters count as a finished PIN and trigger the loading page and
        // announcement.
        if (size >= 4) {
            pager.setCurrentItem(2, true)
            announceForAccessibility(context.getString(R.string.lock_screen_loading))
        }
    }

    /**
     * Each read builds a new stream. RxTextView emits the current text when subscribed and then
     * every change after that, each turned into a PinCode.
     */
    override val pinEnteredStream: Observable<PinCode>
        get() = RxTextView.textChangeEvents(pinEntryEditText)
                .map { event -> PinCode(event.text().toString()) }

    private fun showRootedDialog() {
        // The dialog can't be cancelled, so the only way out is OK, which finishes the activity.
        AlertDialog.Builder(context)
                .setTitle(R.string.signin_signout_prompt_title)
                .setMessage(R.string.signin_rooted_disclaimer)
                .setCancelable(false)
                .setPositiveButton("OK") { _, _ -> finishActivity() }
                .show()
    }

    private fun showDoctorAlert() {
        // Dismissing is the only action, and the lock screen stays as it was.
        AlertDialog.Builder(context)
                .setMessage(R.string.signin_doctor_alert)
                .setPositiveButton(R.string.signin_docter_alert_button) { dialog, _ -> dialog.dismiss() }
                .show()
    }

    /**
     * The pages are fixed when the adapter is built: primary entries, confirm entries and then the
     * loading view. These match the pager indices 0, 1 and 2 used elsewhere in this view.
     */
    inner class PasscodePagerAdapter : PagerAdapter() {

        private val pages = ArrayList<ViewGroup>()

        init {
            pages.add(primaryEntries)
            pages.add(confirmEntries)
            pages.add(PasscodeLoadingView(context))
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getCount(): Int = pages.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(pages[position])
            return pages[position]
        }

        /**
         * Each page is its own key, so a view matches only the same object.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = `object` == view

        override fun getPageTitle(position: Int): CharSequence = ""
    }
}
