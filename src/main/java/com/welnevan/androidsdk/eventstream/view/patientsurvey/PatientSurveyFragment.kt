/*
 * Shows a patient survey as a tabbed ViewPager2 of question pages built from the session stream's
 * survey fields, and hands user actions to a presenter through Rx streams. In onCreateView the
 * presenter is built with this fragment and its lifecycle, after which two of the presenter's
 * streams are subscribed. Progress events submit answers, reveal the done button or show an error
 * dialog, and completion events rebind the done button's click. Answers, completion and dismissal
 * are pushed into submissionSubject and exposed by getSubmissionObservable, while page events are
 * exposed by getEventObservable. Delayed UI steps run as coroutines on the main dispatcher under
 * parentJob, and toolbar state goes to a shared toolbar presenter in onStart and onStop.
 */
package com.welnevan.androidsdk.eventstream.view.patientsurvey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.apachat.loadingbutton.core.customViews.CircularProgressButton
import com.welnevan.androidsdk.SdkStrings
import com.welnevan.androidsdk.StringResIds
import com.welnevan.androidsdk.ViewResIds
import com.welnevan.androidsdk.binding.TabbedPagerBinding
import com.welnevan.androidsdk.data.PatientSurvey
import com.welnevan.androidsdk.data.SurveyQuestion
import com.welnevan.androidsdk.eventstream.model.survey.PageAction
import com.welnevan.androidsdk.eventstream.model.survey.SurveyAction
import com.welnevan.androidsdk.eventstream.model.ToolbarState
import com.welnevan.androidsdk.eventstream.presenter.EventStreamToolbarContract
import com.welnevan.androidsdk.eventstream.presenter.EventStreamToolbarPresenter
import com.welnevan.androidsdk.eventstream.presenter.patientsurvey.PatientSurveyPresenter
import com.welnevan.androidsdk.eventstream.presenter.patientsurvey.PatientSurveyPresenterImpl
import com.welnevan.androidsdk.extensions.addDisposableToList
import com.welnevan.androidsdk.extensions.announce
import com.welnevan.androidsdk.extensions.hideKeyboardFromFragment
import com.welnevan.androidsdk.extensions.invisible
import com.welnevan.androidsdk.extensions.resetToolbar
import com.welnevan.androidsdk.extensions.scrollToBottom
import com.welnevan.androidsdk.extensions.setSlideTransitions
import com.welnevan.androidsdk.extensions.show
import com.welnevan.androidsdk.extensions.showShortToastMessage
import com.welnevan.androidsdk.extensions.subscribeComputeObserveMain
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.androidsdk.widgets.BaseFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

class PatientSurveyFragment: BaseFragment(),
    PatientSurveyContract {

    companion object Factory {
        fun create() = PatientSurveyFragment()
    }

    /**
     * Cancelled in onDestroy, which also cancels any pending delayed page advance or done-button
     * reveal launched from this fragment.
     */
    private val parentJob = Job()

    /**
     * The main dispatcher lets the launched blocks touch views after their delays.
     */
    override val coroutineContext: CoroutineContext = parentJob + Dispatchers.Main

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: TabbedPagerBinding? = null
    /**
     * Holds the disposables of the two presenter subscriptions made in subscribe().
     */
    private val subscriptions = arrayListOf<Disposable>()
    private val toolbarPresenter : EventStreamToolbarContract = EventStreamToolbarPresenter
    /**
     * Read once when the fragment is constructed, and every use goes through safe calls, so a null
     * stream gives no pages, no title and no post-survey navigation.
     */
    private val stream = SdkSession.stream
    private var pagerAdapter: SurveyPagerAdapter? = null
    private var viewPager: ViewPager2? = null
    private var tabLayout: TabLayout? = null
    private var doneButton: CircularProgressButton? = null
    private var skipText : TextView? = null
    private var scrollView : NestedScrollView? = null
    private var presenter: PatientSurveyPresenter? = null
    private var alertDialog: AlertDialog? = null

    /**
     * A PublishSubject, so actions emitted before anything subscribes to getSubmissionObservable
     * are not replayed. It is fed by the skip label, the close menu item, the done button and
     * submitted answers.
     */
    private val submissionSubject = PublishSubject.create<SurveyAction>()

    /**
     * showSkipAlert reads this list's size, so the count shown is the number of pages built, not
     * the number of survey fields.
     */
    private var questionFragments: ArrayList<Fragment> = arrayListOf()

    /**
     * The getter runs on every read, so it reflects whatever questionFragments holds at that
     * moment.
     */
    internal val questionEventSources: List<PatientSurveyEventSource> get() = questionFragments.asEventSources

    /**
     * Appends to the questionFragments property and returns that same list, so the adapter,
     * questionEventSources and the skip-alert count all read one instance. Question types other than
     * the four handled get no page, so the page count can be lower than the number of fields.
     */
    private fun buildQuestionFragments(): List<Fragment> {

        // If the stream, its survey or its fields are null, nothing is appended and the list is
        // returned as it was.
        stream?.patientSurvey?.fields?.let { fields ->

            fields.forEach { question ->

                when (question.type) {
                    SurveyQuestion.Type.BINARY -> {
                        questionFragments.add(PatientSurveyBinaryQuestionFragment.newInstance(question))
                    }
                    SurveyQuestion.Type.STAR_RATING -> {
                        questionFragments.add(PatientSurveyStarRatingFragment.newInstance(question))
                    }
                    SurveyQuestion.Type.ANSWER_SELECT -> {
                        questionFragments.add(PatientSurveyAnswerSelectFragment.newInstance(question))
                    }
                    SurveyQuestion.Type.USER_INPUT -> {
                        questionFragments.add(PatientSurveyUserInputFragment.newInstance(question))
                    }
                    else -> {}
                }
            }
        }

        return questionFragments
    }

    /**
     * Must run after binding is inflated. The done button starts hidden, with its not-finished
     * handler, until the last page is selected or a ShowDoneButton event arrives.
     */
    private fun initViews() {

        scrollView = binding?.scrollView
        doneButton = binding?.actionButton
        doneButton?.invisible()

        skipText = binding?.footerLabel
        skipText?.setOnClickListener {
            submissionSubject.onNext(SurveyAction.Dismiss)
            it.isFocusableInTouchMode = true
        }

        setupDoneButton(false)
        setupPager()
    }

    /**
     * Each call replaces the click listener and captures the flag. With true, a tap starts the
     * progress animation and emits Complete. With false, a tap shows and announces a toast
     * instead.
     */
    fun setupDoneButton(hasFinished: Boolean) {
        doneButton?.setOnClickListener {
            if (hasFinished) {
                setDoneButtonProgress(true)
                submissionSubject.onNext(SurveyAction.Complete)
                it.isFocusableInTouchMode = true
            } else {
                showShortToastMessage(this, "Please fill out the required information")
                it.announce("Please fill out the required information")
            }
        }
    }

    /**
     * Disabling the button while loading keeps repeated taps from emitting Complete again until
     * this is called with false.
     */
    override fun setDoneButtonProgress(isLoading: Boolean) {
        doneButton?.isEnabled = !isLoading
        if (isLoading) {
            doneButton?.startAnimation()
        } else {
            doneButton?.revertAnimation()
        }
    }

    /**
     * The dialog is built once and reused, and it is shown only when not already showing, so
     * repeated InvalidAnswer events or submission errors do not stack dialogs.
     */
    private fun showErrorDialog() {
        if (alertDialog == null) {
            alertDialog = AlertDialog.Builder(requireContext(), StringResIds.dialogTheme)
                .setTitle(SdkStrings.errorTitle)
                .setMessage(SdkStrings.errorMessage)
                .setPositiveButton("Ok") { dialog, _ -> dialog.dismiss() }
                .create()
        }

        if (alertDialog?.isShowing == false) {
            alertDialog?.show()
        }
    }

    /**
     * Removes this fragment in one transaction and adds PostSurveyFragment in a second. Only the
     * add goes on the back stack. Does nothing when the survey is null.
     */
    private fun navigateToPostSurvey() {
        if (stream?.patientSurvey != null) {
            parentFragmentManager.beginTransaction()
                .remove(this)
                .commit()

            // The !! relies on the null check above.
            val patientSurvey : PatientSurvey = stream.patientSurvey!!
            val fragment : PostSurveyFragment = PostSurveyFragment.newInstance(patientSurvey)

            hideKeyboardFromFragment(this)
            fragment.setSlideTransitions()

            parentFragmentManager.beginTransaction()
                .add(ViewResIds.fragmentContainer, fragment, "Post_Survey")
                .addToBackStack(null)
                .commit()
        }
    }

    private fun submitAnswers(answer: Map<*, *>) {
        submissionSubject.onNext(SurveyAction.SurveyAnswer(answer))
    }

    /**
     * Needs presenter to be set first. Progress events of any other PageAction type are ignored.
     */
    private fun subscribe() {

        // PATIENT SURVEY NAVIGATIONAL EVENTS
        presenter?.observeSurveyProgress()?.subscribe { event ->
            when(event) {
                is PageAction.SubmitAnswerAndMoveToNextPage -> { submitAnswers(event.answer) }
                is PageAction.ShowDoneButton -> { showDoneButton(true) }
                is PageAction.InvalidAnswer -> { showErrorDialog() }
                else ->
                { }
            }

        }.also { subscriptions.addDisposableToList(it) }

        // DONE BUTTON BEHAVIOUR ON FORM COMPLETION
        presenter?.observeSurveyCompletion()?.subscribe { hasCompleted ->
            setupDoneButton(hasCompleted)
        }.also { subscriptions.addDisposableToList(it) }
    }

    /**
     * The adapter gets childFragmentManager and this fragment's lifecycle, so the question pages
     * are children of this fragment.
     */
    private fun setupPager() {

        // CREATE QUESTION FRAGMENTS AND PAGER ADAPTER
        val questionFragments = buildQuestionFragments()
        val pagerAdapter = SurveyPagerAdapter(questionFragments, childFragmentManager, lifecycle)
        this.pagerAdapter = pagerAdapter

        // SETUP TABS AND PAGER
        this.tabLayout = binding?.tabLayout
        this.viewPager = binding?.pager
        viewPager?.adapter = pagerAdapter

        // PREEMPT PAGE LOAD
        stream?.patientSurvey?.fields?.size?.let {
            // Keeps every page loaded when there are fewer than 10 fields, e.g. 4 fields gives a
            // limit of 4. At 10 or more, or with no fields (the pager refuses 0), the pager's
            // default limit stays.
            if (it in 1 until 10) {
                viewPager?.offscreenPageLimit = it
            }
        }

        // The !! here requires binding to be inflated before setupPager runs.
        TabLayoutMediator(tabLayout!!, viewPager!!) { tab, position ->
            viewPager?.setCurrentItem(tab.position, true)
        }.attach()

        // SHOW DONE BUTTON ON LAST PAGE
        viewPager?.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // For example, with 4 pages, selecting position 3 reveals the done button. With no
                // pages the target is -1, so it never matches.
                if (position == this@PatientSurveyFragment.pagerAdapter!!.itemCount - 1) {
                    showDoneButton(true)
                }
            }
        })
    }

    /**
     * Waits 250 ms, then advances one page, clamped to the last page. For example, with 4 pages
     * and current item 3, next is 4 and max is 3, so the pager stays put. A null adapter makes max
     * 0.
     */
    override fun toNextPage() {
        launch {
            viewPager?.let {
                delay(250)

                val nextPage = it.currentItem + 1
                val maxPage = pagerAdapter?.itemCount?.minus(1) ?: 0

                if(nextPage <= maxPage) {
                    it.currentItem = nextPage
                }
            }
        }
    }

    /**
     * Showing waits 300 ms, then scrolls the view to the bottom so the button can be seen. Hiding
     * happens at once.
     */
    override fun showDoneButton(shouldShow: Boolean) {
        if(shouldShow) {
            launch {
                delay(300)
                doneButton?.show()
                scrollToBottom(scrollView)
            }
        } else {
            doneButton?.invisible()
        }
    }

    /**
     * Merges each question page's events with the presenter's done events. The list of sources is
     * taken at call time, so the pages must already be built by setupPager.
     */
    override fun getEventObservable(): Observable<Any> {

        return Observable.merge(questionEventSources.map { it.observeEvents() })
            .mergeWith(presenter?.observeDoneEvents())
            .subscribeComputeObserveMain()
    }

    override fun getSubmissionObservable(): Observable<SurveyAction> {
        return submissionSubject.subscribeComputeObserveMain()
    }

    override fun onSubmissionError() {
        Timber.d("Patient survey submission error!")
        showErrorDialog()
    }

    /**
     * Leaves the survey through the activity's back handling.
     */
    override fun onSkipSuccess() {
        Timber.d("Patient survey skipped success")
        activity?.onBackPressed()
    }

    override fun onMobileCompleted() {
        Timber.d("Patient survey mobile completed success")
        navigateToPostSurvey()
    }

    override fun showSkipAlert() {
        Timber.d("Patient survey skipped success")

        val builder = AlertDialog.Builder(requireContext(), StringResIds.dialogTheme)
        // The page count fills the message's argument, so 5 built pages insert "5".
        val message = getString(SdkStrings.skipAlertMessage, questionFragments.size.toString())

        // Confirming passes the skip to the presenter, and cancelling just closes the dialog.
        builder.setTitle(SdkStrings.skipAlertTitle)
            .setMessage(message)
            .setPositiveButton(SdkStrings.skipConfirm) { _, _ -> presenter?.onSurveySkipped() }
            .setNegativeButton(SdkStrings.skipCancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun onAnswerSubmitted() {
        Timber.d("Patient survey answer submission success")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enables the options menu so the close item reaches onOptionsItemSelected.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = TabbedPagerBinding.inflate(inflater, container, false)
        binding?.titleLabel?.text = stream?.patientSurvey?.footer
        // Created before subscribe() is called below, because subscribe reads presenter. initViews
        // comes after inflation because it reads binding.
        presenter = PatientSurveyPresenterImpl(this, lifecycle)
        initViews()
        subscribe()
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every coroutine launched in this fragment's coroutineContext.
        parentJob.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == ViewResIds.closeMenuItem) {
            // The close item emits Dismiss, the same action as the skip label. The superclass
            // result is still returned.
            submissionSubject.onNext(SurveyAction.Dismiss)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        resetToolbar()

        binding?.root?.announceForAccessibility(getString(SdkStrings.surveyReadyAnnouncement))
    }

    override fun onStart() {
        super.onStart()
        // Each start sets the survey title and close button and makes the toolbar visible. onStop
        // switches it back to the back button.
        toolbarPresenter.emit(ToolbarState.ToolbarTitle(getString(SdkStrings.surveyToolbarTitle)))
        toolbarPresenter.emit(ToolbarState.ToolbarCloseButton)
        toolbarPresenter.isVisible = true
    }

    override fun onStop() {
        super.onStop()
        toolbarPresenter.emit(ToolbarState.ToolbarBackButton)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hides the provider bio menu each time the view is created.
        toolbarPresenter.emit(ToolbarState.ProviderBioMenuVisibility(false))
    }
}
