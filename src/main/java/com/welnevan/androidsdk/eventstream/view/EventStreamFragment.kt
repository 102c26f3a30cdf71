/*
 * Shows a chat-style event stream: it builds a RecyclerView over the presenter's message list and
 * turns every state the presenter emits into a concrete UI change. Data goes both ways. User
 * actions (toolbar, queue bar, location view and adapter clicks) go out through viewEvents,
 * typingEvents and sendEvents. The presenter sends back ViewEvent and ToolbarState values and
 * DiffUtil results, which are applied through the ListUpdateCallback methods at the end. The
 * presenter is created once per fragment instance, while views, adapter and subscriptions are
 * rebuilt on each onViewCreated. Connectivity callbacks, the coroutine job and Rx disposables live
 * from attach or view creation until onDestroy.
 */
package com.welnevan.androidsdk.eventstream.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.annotation.Keep
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welnevan.androidsdk.CirrusEvents
import com.welnevan.androidsdk.R
import com.welnevan.androidsdk.data.Doctor
import com.welnevan.androidsdk.data.Message
import com.welnevan.androidsdk.data.Stream
import com.welnevan.androidsdk.eventstream.model.StreamItem
import com.welnevan.androidsdk.eventstream.model.ViewEvent
import com.welnevan.androidsdk.eventstream.model.ViewEvent.*
import com.welnevan.androidsdk.eventstream.model.ToolbarState
import com.welnevan.androidsdk.eventstream.model.TopScrollListener
import com.welnevan.androidsdk.eventstream.presenter.EventStreamPresenter
import com.welnevan.androidsdk.eventstream.presenter.EventStreamPresenterImp
import com.welnevan.androidsdk.eventstream.presenter.EventStreamToolbarContract
import com.welnevan.androidsdk.eventstream.presenter.EventStreamToolbarPresenter
import com.welnevan.androidsdk.eventstream.view.patientsurvey.PatientSurveyFragment
import com.welnevan.androidsdk.extensions.disposeAll
import com.welnevan.androidsdk.extensions.getCirrusActivity
import com.welnevan.androidsdk.extensions.getColorFromFragment
import com.welnevan.androidsdk.extensions.hide
import com.welnevan.androidsdk.extensions.hideKeyboardFromFragment
import com.welnevan.androidsdk.extensions.hideToolbarAndClearTitle
import com.welnevan.androidsdk.extensions.setSlideTransitions
import com.welnevan.androidsdk.extensions.setUpToolbar
import com.welnevan.androidsdk.extensions.show
import com.welnevan.androidsdk.extensions.slideIn
import com.welnevan.androidsdk.extensions.slideOut
import com.welnevan.androidsdk.extensions.updateToolbarTitle
import com.welnevan.androidsdk.imagehandling.CirrusFileProvider
import com.welnevan.androidsdk.imagehandling.ImageHandler
import com.welnevan.androidsdk.network.connectivity.NetworkStateCallback
import com.welnevan.androidsdk.session.CirrusSession
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.androidsdk.session.events.StreamDataEvent
import com.welnevan.androidsdk.shared.certpinning.SdkCertSharedPrefs
import com.welnevan.androidsdk.widgets.BaseFragment
import com.welnevan.androidsdk.widgets.ProviderBioFragment
import com.welnevan.androidsdk.widgets.asklocation.AskLocationView
import com.welnevan.androidsdk.widgets.queue.QueueStatusBar
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Fragment, presenter view and DiffUtil update callback in one, since subscribe passes this to
 * dispatchUpdatesTo.
 */
@Keep
class EventStreamFragment : BaseFragment(), EventStreamView {

  /**
   * Parent of every coroutine launched here, so cancelling it in onDestroy also drops a pending
   * delayed patient-survey transaction.
   */
  private val job = Job()
  /**
   * launch calls run on the main thread, so the fragment transactions they start touch views and
   * the FragmentManager from the UI thread.
   */
  override val coroutineContext: CoroutineContext = job + Dispatchers.Main

  /**
   * Holds toolbar state shared with this fragment; setToolbarTitle and toggleProviderBioButton do
   * nothing while its isVisible flag is true.
   */
  private var toolbarPresenter: EventStreamToolbarContract = EventStreamToolbarPresenter
  private val session: CirrusSession = SdkSession.instance
  /**
   * Registered with ConnectivityManager in onAttach and unregistered in onDestroy, so it reports
   * network changes for the whole attached lifetime.
   */
  private val networkObserver = NetworkStateCallback(session)
  /**
   * Chooses which menu resource onCreateOptionsMenu inflates; change it only through
   * updateToolbarMenuItem so the menu is rebuilt.
   */
  private var toolbarMenuItem = ToolbarMenuItem.NONE
  /**
   * Stays null until the first onViewCreated and is kept across later view recreations, so the
   * presenter and its message list outlive a destroyed view.
   */
  private var eventStreamPresenter: EventStreamPresenter? = null
  /**
   * Kept so reconnect countdown updates reuse the same indefinite snackbar instead of stacking new
   * ones.
   */
  private var connectionSnackbar: Snackbar? = null
  private var preEncounterAlert: AlertDialog? = null
  /**
   * Once set, the pre-encounter dialog is never shown again by this fragment instance, even when
   * new text arrives.
   */
  private var hasSeenPreEncounterAlert: Boolean = false

  private lateinit var adapter: StreamAdapter
  private lateinit var layoutManager: LinearLayoutManager
  private lateinit var messageList: RecyclerView

  /**
   * Every subscription made in subscribe; cleared at the start of each subscribe and again in
   * onDestroy.
   */
  private val disposables = ArrayList<Disposable>()
  /**
   * Fragment-side event source; it is also handed to the queue bar and the ask-location view so
   * their clicks reach the presenter through viewEvents.
   */
  private val viewEventSubject: PublishSubject<StreamItem> = PublishSubject.create()

  companion object {
    private const val PERMISSION_REQUEST_IMAGE = 201
    private const val PICK_IMAGE_REQUEST = 1000
    // A short toast lasts about two seconds, so re-showing it every 2050 ms keeps it on screen for
    // the custom length.
    private const val COUNTDOWN_INTERVAL = 2050L
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setHasOptionsMenu(true)
    // Marks the session as loading for the fragment's whole life; onDestroy sets it back to false.
    session.loading = true
  }

  override fun onCreateOptionsMenu(
    menu: Menu,
    inflater: MenuInflater
  ) {
    // Cleared first so that switching between the two menu variants never leaves the previous item
    // behind.
    menu.clear()
    when (toolbarMenuItem) {
      ToolbarMenuItem.PROVIDER_BIO -> inflater.inflate(R.menu.provider_bio_menu, menu)
      ToolbarMenuItem.PATIENT_SURVEY_SKIP -> inflater.inflate(R.menu.patient_survey_skip_menu, menu)
      else -> {}
    }
    super.onCreateOptionsMenu(menu, inflater)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == R.id.toolbar_action) {
      // Only the click is forwarded; what the item means in the current toolbar mode is decided by
      // whoever consumes viewEvents.
      viewEventSubject.onNext(StreamItem.ToolbarMenuItemClicked)
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.fragment_event_stream, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The null check keeps one presenter per fragment instance, so a view rebuilt after returning
    // from the back stack reuses the existing message list.
    if (eventStreamPresenter == null) {
      val prefs = SdkCertSharedPrefs(requireContext())
      val imageHandler = ImageHandler(view.context)
      eventStreamPresenter = EventStreamPresenterImp(
        this,
        imageHandler = imageHandler,
        lifecycle = lifecycle,
        sharedPrefs = prefs
      )
    }
    // Must run after the presenter exists, because setUpRecyclerView throws when it is null.
    setUpViews()
    setUpToolbar()
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    val connectivityManager =
      context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val req = NetworkRequest.Builder()
      .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
    // Only networks that advertise internet capability trigger networkObserver.
    connectivityManager.registerNetworkCallback(req, networkObserver)
  }

  override fun onDestroy() {
    super.onDestroy()
    (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
      .unregisterNetworkCallback(networkObserver)
    connectionSnackbar?.dismiss()
    // Tears down in this order: network callback, snackbar, Rx subscriptions, then coroutines, so
    // no late emission updates a destroyed fragment.
    disposables.disposeAll()
    job.cancel()
    updateBackButton()
    hideToolbarAndClearTitle()

    session.loading = false

    context?.let {
      // Glide requires clearDiskCache off the main thread, hence the separate thread, while
      // clearMemory below must stay on the main thread.
      Thread(Runnable {
        Glide.get(it).clearDiskCache()
      }).start()
      Glide.get(it).clearMemory()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Posts a session update with a null payload each time the view goes away, including when the
    // fragment is only moved to the back stack.
    SdkSession.instance.postStreamEvent(StreamDataEvent.SessionUpdateAction(null))
  }

  override fun onStop() {
    super.onStop()
    hideKeyboardFromFragment()
  }

  override fun getFirstVisibleItemPosition(): Int {
      // Depends on layoutManager, which exists only after setUpRecyclerView; calling earlier
      // throws UninitializedPropertyAccessException.
      return layoutManager.findFirstVisibleItemPosition()
    }

  override val viewEvents: Observable<StreamItem>
    get() {
      // Reading this before setUpRecyclerView throws because adapter is lateinit; each read
      // returns a new merged stream of fragment and adapter events.
      return viewEventSubject.mergeWith(adapter.viewEvents)
    }

  private fun subscribe() {
    // Does nothing without a presenter. Old subscriptions are disposed first, so calling this on
    // every onViewCreated never leaves duplicate handlers.
    eventStreamPresenter?.let { p ->
      disposables.disposeAll()
      disposables += toolbarPresenter.observeToolbarModel()
        .subscribe { state ->
          when (state) {
            is ToolbarState.ToolbarTitle -> setToolbarTitle(state.title)
            is ToolbarState.ProviderBioMenuVisibility -> toggleProviderBioButton(state.show)
            is ToolbarState.ToolbarHomeButton -> updateToolbarMenuItem(ToolbarMenuItem.NONE)
            is ToolbarState.ToolbarCloseButton -> updateToolbarMenuItem(ToolbarMenuItem.PATIENT_SURVEY_SKIP)
            is ToolbarState.ToolbarBackButton -> resetToolbar()
            else -> {}
          }
        }
      // ADAPTER CHANGES
      disposables += p.observeItemChanges()
        .subscribe { diffResult -> diffResult.dispatchUpdatesTo(this) }
      // VIEW EVENTS
      disposables += p.observeState()
        .subscribe { when (it) {
            is Typing -> userIsTyping(it.user)
            is Welcome -> setWelcomeMessage(it.name, it.message)
            is Loading -> loading(it.isLoading)
            is ViewEvent.Toast -> displayToast(it.res, it.variable, it.duration)
            is ViewEvent.Snackbar -> displaySnackbar(it.res)
            is Connectivity -> showConnectivitySnackbar(it.show, it.reconnectingIn)
            is SetStream -> setStream(it.stream)
            is ShowError -> displayError(it.view, it.event)
            is ShowQueueStatus -> displayQueueStatus(it.color, it.title, it.subtitle, it.showExitButton)
            is StartPicker -> startPicker(it.path)
            is ImageLoading -> setImageLoading(it.loading)
            is EmptyMessage -> toggleEmptyMessageState(it.show)
            is Accessibility -> announceForAccessibility(it.announcement)
            is RetryMessage -> displayMessageRetryAlert(it.message)
            is AllowAttachment -> view!!.findViewById<MessageInputBar>(R.id.message_input_bar)
              .showAttachmentButton = it.allow
            is EditMessage -> setEditMessageVisibility(it.show)
            is ShowProviderBio -> showProviderBioFragment(it.provider)
            is ImageDetails -> displayImageDetails(it.previewImage)
            is ShowProgressNote -> displayProgressNote(it.progressNote, it.planName)
            is HideError -> dismissError()
            is ClearMessageText -> clearMessageTextField()
            is HideQueueStatus -> hideQueueStatus()
            is Cancel -> displayMessageFailedAlert()
            is PreEncounterAlert -> showPreEncounterAlert(it.body, it.header)
            is ShowInactiveStreamMessage -> displayInactiveStreamMessage(it.message)
            is ShowPatientSurvey -> showPatientSurvey()
            is Close -> scrollToBottom()
            is Done -> hideInactiveStreamMessage()
            is HideInactiveStreamMessage -> hideInactiveStreamMessage()
            is ViewEvent.AskLocationView -> setAskLocationVisibility(it.show, it.isDependent)
            else -> {
              // Event types with no branch above are logged and ignored.
              Timber.d("Could NOT handle event: $it")}
          }
        }
    }
  }

  private fun announceForAccessibility(announcement: String) {
    view?.announceForAccessibility(announcement)
  }

  private fun setWelcomeMessage(name: String?, welcomeMessage: String?) {
    // The header changes only when a name arrives, but the body is always set, even to null.
    name?.let { view?.findViewById<EmptyStreamView>(R.id.empty_stream_view)?.setHeader(it) }
    view?.findViewById<EmptyStreamView>(R.id.empty_stream_view)?.setBody(welcomeMessage)
  }

  fun getStringResource(id: Int, args: String): String? {
    // Returns null once the fragment is detached instead of throwing like getString.
    return context?.getString(id, args)
  }

  private fun connectionString(seconds: Long): CharSequence {
    // The shown countdown is five seconds shorter than the value received. For example, 12 shows
    // "Reconnecting in 7 seconds", while 0 to 5 shows "Reconnecting now...".
    val connectionText = if (seconds in 0..5) {
      "Reconnecting now..."
    } else {
      "Reconnecting in ${seconds - 5} seconds"
    }
    return SpannableStringBuilder()
      .append(connectionText)
      .apply {
        setSpan(
          ForegroundColorSpan(Color.BLACK),
          0,
          connectionText.length,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
      }
  }

  private fun showConnectionSnackbar() {
    // Only builds the snackbar when the messages list exists, because that list is the snackbar's
    // anchor.
    if (view?.findViewById<View>(R.id.messages_list) != null) {
      val connectionText = getString(R.string.network_offline)
      val spanText = SpannableStringBuilder().append(connectionText)
        .apply {
          setSpan(
            ForegroundColorSpan(Color.BLACK),
            0,
            connectionText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
          )
        }
      // Indefinite length: it stays until the Dismiss action or a connectivity update hides it,
      // and the reference is kept for reuse.
      connectionSnackbar = Snackbar.make(view?.findViewById<View>(R.id.messages_list)!!, spanText, Snackbar.LENGTH_INDEFINITE)
        .setAction(
          "Dismiss"
        ) { connectionSnackbar?.dismiss() }
      connectionSnackbar?.view?.setBackgroundColor(getColorFromFragment(R.color.snackbar_background))
      connectionSnackbar?.setActionTextColor(getColorFromFragment(R.color.snackbar_text))
      connectionSnackbar?.show()
      announceForAccessibility(getString(R.string.network_offline_accessibility))
    }
  }

  /**
   * Shows the connectivity snackbar with the reconnection countdown, reusing the existing one
   * when present, or dismisses it once the connection is back.
   */
  private fun showConnectivitySnackbar(shouldShow: Boolean, reconnectingIn: Long) {
    if (shouldShow) {
      Timber.tag("EventStreamFragment").d("showConnectivitySnackbar() -> show")
      if (connectionSnackbar == null) {
        showConnectionSnackbar()
      } else {
        connectionSnackbar?.show()
      }
      // Update the reconnection countdown text
      connectionSnackbar?.setText(connectionString(reconnectingIn))
    } else {
      Timber.tag("EventStreamFragment").d("showConnectivitySnackbar() -> dismiss")
      connectionSnackbar?.dismiss()
      // The back-online announcement is made on every dismiss request, whether or not a snackbar
      // was showing.
      announceForAccessibility(getString(R.string.network_online_accessibility))
    }
  }

  private fun displaySnackbar(resId: Int) {
    val focusedView = activity?.currentFocus
    // Shows nothing when no view in the activity holds focus, since the snackbar is anchored to
    // the focused view.
    if (focusedView != null) {
      val snackbarText = getString(resId)
      val snackbar = Snackbar.make(
        focusedView, snackbarText,
        Snackbar.LENGTH_INDEFINITE
      )
      snackbar.setAction(
          "Dismiss"
        ) {
          snackbar.dismiss()
        }.show()
    }
  }

  private fun displayMessageFailedAlert() {
    displayToast(R.string.message_unable_to_send)
  }

  private fun displayMessageRetryAlert(message: Message) {
    AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
      .setMessage(getString(R.string.message_retry_prompt))
      .setNegativeButton(context?.getString(R.string.message_retry_delete)) { dialog, _ ->
        eventStreamPresenter?.deleteMessage(message)
        // Delete dismisses explicitly; Resend relies on AlertDialog closing itself after a button
        // click.
        dialog.dismiss()
      }
      .setPositiveButton(context?.getString(R.string.message_retry_resend)) { _, _ ->
        eventStreamPresenter?.resendMessage(message)
      }
      .show()
  }

  private fun displayToast(resId: Int, replaceValue: String? = null, length: Long? = null) {
    // Formats the resource with the optional argument, then defers to the string overload, which
    // picks the standard or the custom-length toast.
    if (replaceValue != null) {
      displayToast(getString(resId, replaceValue), length)
    } else {
      displayToast(getString(resId), length)
    }
  }

  private fun displayToast(message: String, length: Long? = null) {
    if (length != null) {
      displayCustomLengthToast(message, length)
    } else {
      // With no length, the toast uses the platform short duration.
      Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
  }

  override fun updateBackButton(showRedDot: Boolean) {
    // Works only when the host is the SDK activity with a toolbar; otherwise nothing changes.
    this.getCirrusActivity()?.toolbar?.let {
      if (showRedDot) {
        it.setNavigationIcon(R.drawable.ic_back_red_dot)
      } else {
        it.setNavigationIcon(R.drawable.ic_back)
      }
    }
  }

  /**
   * Displays a toast for a specified number of milliseconds
   */
  private fun displayCustomLengthToast(message: String, length: Long) {
    var toast: Toast? = Toast.makeText(context, message, Toast.LENGTH_SHORT)
    // CountDownTimer ticks once at start and then about every 2050 ms. For example, length 5000
    // shows the toast at roughly 0, 2050 and 4100 ms, and onFinish cancels it at 5000.
    object : CountDownTimer(length, COUNTDOWN_INTERVAL) {
      override fun onTick(millisUntilFinished: Long) {
        toast?.show()
      }

      override fun onFinish() {
        toast?.cancel()
        // Cleared so a tick delivered after finishing has nothing to show.
        toast = null
      }
    }.start()
  }

  private fun displayImageDetails(previewImage: StreamItem.ImageItem) {
    Timber.d("Preview Image %s", previewImage.imageUrl)

    val imageDetailsFragment = ImageDetailsFragment.newInstance(
      previewImage.imageUrl,
      previewImage.view.transitionName
    )

    val transition = TransitionInflater.from(context)
      .inflateTransition(R.transition.image_shared_element_transition)
    // The same transition is used for entering and returning so the image animates back into the
    // list cell.
    imageDetailsFragment.sharedElementEnterTransition = transition
    imageDetailsFragment.sharedElementReturnTransition = transition
    this.exitTransition = androidx.transition.Fade()
    // Pauses this fragment's enter transition until setUpViews calls startPostponedEnterTransition
    // after the view is rebuilt on return.
    postponeEnterTransition()
    // Added on top rather than replacing, so this fragment stays below and comes back on pop.
    parentFragmentManager.beginTransaction()
      .add(
        R.id.fragment_container, imageDetailsFragment,
        "Image details"
      ).addSharedElement(
        previewImage.view,
        previewImage.eventId
      ).addToBackStack(null)
      .commit()
  }

  private fun hideQueueStatus() {
    // Read before hiding so the announcement is only made when the bar was actually showing.
    val isVisible = view?.findViewById<QueueStatusBar>(R.id.queue_status_bar)?.visibility == View.VISIBLE
    if (isVisible) {
      announceForAccessibility("No longer in queue")
    }
    view?.findViewById<QueueStatusBar>(R.id.queue_status_bar)?.hide()
  }

  private fun displayQueueStatus(
    color: Int,
    title: String,
    subTitle: String,
    showExitButton: Boolean
  ) {
    // The subject lets the queue bar's exit button send its click into viewEvents.
    view?.findViewById<QueueStatusBar>(R.id.queue_status_bar)
      ?.setTitle(title, subTitle, color, showExitButton, viewEventSubject)
  }

  private fun displayError(
    customView: View?,
    errorEvent: CirrusEvents
  ) {
    // Cleared and raised each time, so only one error view is shown and it sits above the list and
    // the empty state.
    view?.findViewById<FrameLayout>(R.id.error_container)?.removeAllViews()
    view?.findViewById<FrameLayout>(R.id.error_container)?.show()
    view?.findViewById<FrameLayout>(R.id.error_container)?.bringToFront()
    if (customView != null) {
      // Ensure custom view has no parent
      if (customView.parent != null) {
        (customView.parent as ViewGroup).removeView(customView)
      }
      view?.findViewById<FrameLayout>(R.id.error_container)?.addView(customView)
    } else {
      view?.findViewById<FrameLayout>(R.id.error_container)?.removeAllViews()
      view?.findViewById<FrameLayout>(R.id.error_container)
        ?.addView(ErrorView(requireContext(), errorEvent))
    }
  }

  private fun dismissError() {
    // Set to GONE exactly, which is the state toggleEmptyMessageState checks before showing the
    // empty view.
    view?.findViewById<FrameLayout>(R.id.error_container)?.visibility = View.GONE
  }

  private fun loading(isLoading: Boolean) {
    if (isLoading) {
      view?.findViewById<ProgressBar>(R.id.messages_progress_bar)?.show()
      view?.findViewById<ProgressBar>(R.id.messages_progress_bar)?.bringToFront()
    } else {
      view?.findViewById<ProgressBar>(R.id.messages_progress_bar)?.hide()
    }
  }

  private fun userIsTyping(typingName: String?) {
    // getString needs an attached fragment; when detached or with a null name the indicator is
    // cleared with an empty string.
    if (typingName != null && isAdded) {
      val text = getString(R.string.message_typing, typingName)
      adapter.setTypingName(text)
      announceForAccessibility(text)
    } else {
      adapter.setTypingName("")
    }
  }

  private fun setStream(stream: Stream) {
    adapter.setStream(stream)
    // Set the toolbar title only if the plan has actual text
    val planText = stream.plan?.name
    // A null or blank plan name leaves the current toolbar title in place.
    if (!planText.isNullOrBlank()) {
      stream.plan?.name?.let { setToolbarTitle(it) }
    }
  }

  private fun setToolbarTitle(title: String) {
    // While the toolbar presenter reports isVisible, every title update from here is dropped.
    if (!toolbarPresenter.isVisible) {
      updateToolbarTitle(title)
    }
  }

  private fun resetToolbar() {
    // Cleared first so that the title and bio button updates below are not blocked by the
    // isVisible checks.
    toolbarPresenter.isVisible = false
    // Title precedence: active doctor name, then plan name, then empty. For example, no active
    // encounter and plan "Care" gives "Care".
    val title = when {
      session.stream?.activeEncounter?.doctor?.name != null ->
        session.stream?.activeEncounter?.doctor?.name ?: ""
      session.stream?.plan?.name != null ->
        session.stream?.plan?.name ?: ""
      else -> ""
    }
    toggleProviderBioButton(!session.stream?.activeEncounter?.doctor?.bio.isNullOrBlank())
    setToolbarTitle(title)
  }

  private fun updateToolbarMenuItem(item: ToolbarMenuItem) {
    toolbarMenuItem = item
    // Forces the activity to call onCreateOptionsMenu again with the new toolbarMenuItem.
    activity?.invalidateOptionsMenu()
  }

  private fun setImageLoading(loading: Boolean) {
    if (loading) {
      view?.findViewById<MessageLoadingBar>(R.id.message_loading_bar)?.show()
    } else {
      view?.findViewById<MessageLoadingBar>(R.id.message_loading_bar)?.hide()
    }
  }

  private fun setAskLocationVisibility(
    isVisible: Boolean,
    isDependent: Boolean
  ) {
    if (isVisible) {
      hideKeyboardFromFragment()
      // The view is fully configured (progress off, texts, stored location, click target) before
      // it slides in.
      view?.findViewById<AskLocationView>(R.id.ask_location_view)?.setButtonProgress(false)
      view?.findViewById<AskLocationView>(R.id.ask_location_view)
        ?.setPatientNameText(isDependent, session.patientFirstName)
      view?.findViewById<AskLocationView>(R.id.ask_location_view)?.setSubtitle(isDependent)
      view?.findViewById<AskLocationView>(R.id.ask_location_view)
        ?.persistedLocationSelection = session.currentUser?.currentLocation
      view?.findViewById<AskLocationView>(R.id.ask_location_view)?.setClickListener(viewEventSubject)
      view?.findViewById<AskLocationView>(R.id.ask_location_view)?.slideIn()
    } else {
      view?.findViewById<AskLocationView>(R.id.ask_location_view)?.slideOut()
    }
  }

  private fun setEditMessageVisibility(visible: Boolean) {
    if (visible) {
      view?.findViewById<MessageInputBar>(R.id.message_input_bar)?.show()
    } else {
      view?.findViewById<MessageInputBar>(R.id.message_input_bar)?.hide()
    }
  }

  private fun toggleEmptyMessageState(empty: Boolean) {
    if (!empty) {
      view?.findViewById<EmptyStreamView>(R.id.empty_stream_view)?.hide()
    } else {
      // Only show the empty message state if it's not overlapping any errors
      if (view?.findViewById<FrameLayout>(R.id.error_container)?.visibility == View.GONE) {
        view?.findViewById<EmptyStreamView>(R.id.empty_stream_view)?.show()
        view?.findViewById<EmptyStreamView>(R.id.empty_stream_view)?.bringToFront()
      }
    }
  }

  private fun toggleProviderBioButton(show: Boolean) {
    // Skipped entirely while the toolbar presenter reports isVisible. Otherwise the menu is
    // switched, and a non-blank doctor name replaces any plan title.
    if (!toolbarPresenter.isVisible) {
      if (show) {
        updateToolbarMenuItem(ToolbarMenuItem.PROVIDER_BIO)
      } else {
        updateToolbarMenuItem(ToolbarMenuItem.NONE)
      }
      val doctorName = session.stream?.activeEncounter?.doctor?.name
      if (!doctorName.isNullOrBlank()) {
        setToolbarTitle(doctorName)
      }
    }
  }

  private fun showProviderBioFragment(provider: Doctor) {
    val fragment = ProviderBioFragment.newInstance(provider)
    hideKeyboardFromFragment()
    fragment.setSlideTransitions()
    // Added over this fragment with a back stack entry, so Back returns to the stream; the same
    // pattern is used for the progress note and the survey.
    parentFragmentManager.beginTransaction()
      .add(R.id.fragment_container, fragment, "Bio")
      .addToBackStack(null)
      .commit()
  }

  private fun showPreEncounterAlert(body: String?, header: String?) {
    activity?.let { context ->
      if (!context.isFinishing) {
        // One dialog per fragment; later calls only refresh its title and message.
        if (preEncounterAlert == null) {
          val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
            .setNegativeButton(R.string.message_acknowledge) { dialog, _ -> dialog.dismiss() }
          preEncounterAlert = builder.create()
        }

        preEncounterAlert?.apply {
          setMessage(body)
          setTitle(header)
          // Shown at most once per fragment instance. Later events update the text but never
          // reopen the dialog after it is dismissed.
          if (!isShowing && !hasSeenPreEncounterAlert) {
            hasSeenPreEncounterAlert = true
            show()
          }
        }
      }
    }
  }

  private fun clearMessageTextField() {
    view?.findViewById<MessageInputBar>(R.id.message_input_bar)?.clearText()
  }

  private fun displayProgressNote(progressNote: Message, planName: String) {
    val fragment = ProgressNoteFragment.newInstance(progressNote, planName)
    hideKeyboardFromFragment()
    fragment.setSlideTransitions()
    parentFragmentManager.beginTransaction()
      .add(R.id.fragment_container, fragment, "progress_note_fragment")
      .addToBackStack(null)
      .commit()
  }

  private fun setUpViews() {
    // Needed for shared element transition
    startPostponedEnterTransition()

    // The RecyclerView is set up before subscribe, so handlers that touch adapter or layoutManager
    // find them initialized when events arrive.
    setUpRecyclerView()
    subscribe()
    // Initial UI states as necessary
    view?.findViewById<MessageLoadingBar>(R.id.message_loading_bar)?.hide()
    view?.findViewById<QueueStatusBar>(R.id.queue_status_bar)?.hide()
    view?.findViewById<MessageInputBar>(R.id.message_input_bar)?.setAttachmentButtonListener {
      onSendImagePressed()
    }
    // On finger-up in the text field, the list scrolls to the last item after 700 ms. The listener
    // returns performClick's result, or false when there is no view.
    view!!.findViewById<MessageInputBar>(R.id.message_input_bar).setEditTextTouchListener { v, event ->
      if (MotionEvent.ACTION_UP == event?.action) {
        Handler(Looper.getMainLooper()).postDelayed({
          scrollToBottom()
        }, 700)
      }
      v?.performClick() ?: false
    }
    setImageLoading(false)
  }

  private fun displayInactiveStreamMessage(message: String?) {
    val layout = view?.findViewById<ConstraintLayout>(R.id.messages_layout)
    val constraintSet = ConstraintSet()
    // The current constraints are cloned and only the list's bottom edge is re-anchored, so the
    // list ends above the inactive banner.
    constraintSet.clone(layout)
    constraintSet.connect(R.id.messages_list, ConstraintSet.BOTTOM, R.id.inactive_stream_message, ConstraintSet.TOP, 0)
    constraintSet.applyTo(layout)

    view?.findViewById<InactiveStreamMessage>(R.id.inactive_stream_message)?.setTitle(message
      ?: getString(R.string.inactive_stream_default_message))
  }

  private fun hideInactiveStreamMessage() {
    view?.findViewById<InactiveStreamMessage>(R.id.inactive_stream_message)?.hide()
  }

  private fun showPatientSurvey() {
    launch {
      // The one-second wait runs inside the fragment's job, so destroying the fragment before it
      // ends cancels the survey transaction.
      delay(1000)

      val patientSurveyFragment = PatientSurveyFragment.create()
      hideKeyboardFromFragment()
      patientSurveyFragment.setSlideTransitions()
      parentFragmentManager.beginTransaction()
        .add(
          R.id.fragment_container,
          patientSurveyFragment,
          "Patient_Survey"
        ).addToBackStack(null)
        .commit()
    }
  }

  override fun onInserted(
    position: Int,
    count: Int
  ) {
    // Checked before the adapter is notified, so it reflects whether the user was at the bottom
    // before the new rows appeared.
    if (isScrolledToBottom()) {
      scrollToBottom()
    }
    // The four ListUpdateCallback methods forward DiffUtil results unchanged to the adapter's
    // range notifications.
    adapter.notifyItemRangeInserted(position, count)
  }

  override fun onChanged(
    position: Int,
    count: Int,
    payload: Any?
  ) {
    adapter.notifyItemRangeChanged(position, count, payload)
  }

  override fun onRemoved(
    position: Int,
    count: Int
  ) {
    adapter.notifyItemRangeRemoved(position, count)
  }

  override fun onMoved(
    fromPosition: Int,
    toPosition: Int
  ) {
    adapter.notifyItemMoved(fromPosition, toPosition)
  }

  private fun isScrolledToBottom(): Boolean {
    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
    // Counts as the bottom when the last visible row is within one of the end. For example, with
    // 10 items, a last visible position of 8 gives true and 7 gives false.
    return lastVisibleItemPosition >= adapter.itemCount - 2
  }

  private fun setUpRecyclerView() {
    if (eventStreamPresenter == null) {
      throw IllegalStateException("Cannot set up the event stream RecyclerView with a null presenter")
    } else {
      // The adapter is built over the presenter's message list, so the presenter's diff results
      // and the adapter describe the same data.
      val messages = eventStreamPresenter!!.getMessages()
      adapter = StreamAdapter(layoutInflater, messages)
      messageList = view?.findViewById(R.id.messages_list)!!
      messageList.adapter = adapter
      // TopScrollListener gets this view and the presenter to react to scrolling.
      messageList.addOnScrollListener(
        TopScrollListener(
          this,
          eventStreamPresenter!!
        )
      )
      layoutManager = LinearLayoutManagerWrapper(requireContext())
      // Items fill from the bottom, so a short stream sits above the input bar and the initial
      // view is the newest message.
      layoutManager.stackFromEnd = true
      messageList.layoutManager = layoutManager
    }
  }

  private fun scrollToBottom() {
    // Targets the last adapter position, so it relies on the adapter's current item count.
    messageList.scrollToPosition(adapter.itemCount - 1)
  }

  private fun onSendImagePressed() {
    val activity = activity
    if (activity != null) {
      val permissionsToRequest = ArrayList<String>()
      // Only permissions that are currently denied are requested. When nothing is missing, or
      // there is no activity, the flow goes straight to pickImage. From Android 13 the storage write
      // permission is never granted, and the app's own pictures folder needs none.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(
          activity,
          Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        == PackageManager.PERMISSION_DENIED
      ) {
        permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
      }
      if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) ==
        PackageManager.PERMISSION_DENIED
      ) {
        permissionsToRequest.add(Manifest.permission.CAMERA)
      }

      // Returns after requesting; the image pick then continues from onRequestPermissionsResult.
      // For example, before Android 13 with both permissions denied, two permissions are requested
      // at once.
      if (permissionsToRequest.isNotEmpty()) {
        requestPermissions(permissionsToRequest.toTypedArray(), PERMISSION_REQUEST_IMAGE)
        return
      }
    }
    // Reached directly when nothing is missing or there is no activity.
    eventStreamPresenter?.pickImage()
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    when (requestCode) {
      PERMISSION_REQUEST_IMAGE -> {
        // Any denied permission shows the toast. An empty result array, as when the request is
        // interrupted, matches none and goes on to pickImage.
        if (grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
          Toast.makeText(
            activity,
            context?.getString(R.string.media_permissions_denied), Toast.LENGTH_LONG
          ).show()
        } else {
          eventStreamPresenter?.pickImage()
        }
      }
    }
  }

  private fun startPicker(path: String) {
    // Picker Intent with CameraIntents Added
    var chooserIntent: Intent? = null

    try {
      // The gallery pick is restricted to local images.
      val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
      pickIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)

      val takePhotoIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

      // From Android N onward, where a plain file URI may not leave the app, the camera output is
      // passed as a content URI from the FileProvider. Older versions get a plain file URI for the
      // same path.
      val resultUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        FileProvider.getUriForFile(requireContext(), CirrusFileProvider.getAuthority(context), File(path))
      } else {
        Uri.fromFile(File(path))
      }

      takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, resultUri)

      // The chooser offers the gallery pick, with the camera capture added as an extra initial
      // option; both results come back under PICK_IMAGE_REQUEST.
      chooserIntent = Intent.createChooser(pickIntent, "Select Picture")
      chooserIntent.putExtra(
        Intent.EXTRA_INITIAL_INTENTS,
        arrayOf<Intent>(takePhotoIntent)
      )

      startActivityForResult(chooserIntent, PICK_IMAGE_REQUEST)
    } catch (e: Exception) {
      // Any failure while building or launching the chooser, including a FileProvider error, ends
      // in a generic toast instead of propagating.
      displayToast(getString(R.string.image_chooser_generic_error))
    }
  }

  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?
  ) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
      // The data Intent is passed on as is and may be null, for example after a camera capture
      // that wrote to EXTRA_OUTPUT.
      eventStreamPresenter?.onImagePicked(data)
    }
  }

  override fun typingEvents(): Observable<TextViewTextChangeEvent> {
    // Empty text is dropped, bursts settle for 200 ms, then at most one event passes per 3 s. For
    // example, bursts ending at 1.0, 2.0 and 4.5 s emit at 1.2 and 4.7 s.
    return view!!.findViewById<MessageInputBar>(R.id.message_input_bar)
      .getTextChangeEvents()
      .filter { event -> event.text().toString() != ""}
      .debounce(200, TimeUnit.MILLISECONDS)
      .throttleFirst(3, TimeUnit.SECONDS)
  }

  /**
   * PROVIDER_BIO and PATIENT_SURVEY_SKIP each select a menu resource in onCreateOptionsMenu; NONE
   * leaves the menu empty.
   */
  private enum class ToolbarMenuItem {
    PROVIDER_BIO,
    PATIENT_SURVEY_SKIP,
    NONE
  }

  override fun showExitEncounterQueueAlert(encounterId: String) {
    val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
    builder.setTitle(getString(R.string.exit_queue_title))
    // Not cancelable, so only the two buttons close the dialog; End Session hides the keyboard
    // before asking the presenter to leave the queue.
    builder.setMessage(getString(R.string.exit_queue_message))
      .setCancelable(false)
      .setPositiveButton("End Session") { _, _ ->
        hideKeyboardFromFragment()
        eventStreamPresenter?.exitEncounterQueue(encounterId)
      }.setNegativeButton("Stay In Queue") { dialog, _ ->
        dialog.cancel()
      }
    val alert = builder.create()
    alert.show()
  }

  override fun sendEvents(): Observable<String> {
    // Uses view!!, so callers must ask for send events only while the view exists.
    return view!!.findViewById<MessageInputBar>(R.id.message_input_bar).getSendEvents()
  }
}
