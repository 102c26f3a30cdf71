/*
 * Presenter that turns a survey view's event streams into survey update requests and feeds the
 * results back to the view. On ON_START it subscribes to the view's submissions. A dismiss shows
 * the skip alert, while answers and completion each launch a coroutine on the main dispatcher.
 * Skip, answer and completion requests all pass through sendSurveyRequest. On success it works out
 * from the returned stream whether the survey is complete and emits that on completionSubject, and
 * the caller then tells the view about success or error. ON_DESTROY drops the subscription and
 * cancels the job.
 */
package com.welnevan.androidsdk.eventstream.presenter.patientsurvey

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.welnevan.androidsdk.data.Stream
import com.welnevan.androidsdk.data.SurveyQuestion
import com.welnevan.androidsdk.eventstream.model.survey.SurveyAction
import com.welnevan.androidsdk.eventstream.model.survey.PageAction
import com.welnevan.androidsdk.eventstream.view.patientsurvey.PatientSurveyContract
import com.welnevan.androidsdk.network.ApiClientProvider
import com.welnevan.androidsdk.network.WelneVanCoroutineServiceInteractor
import com.welnevan.androidsdk.network.CoroutineApi
import com.welnevan.androidsdk.extensions.disposeAll
import com.welnevan.androidsdk.session.CirrusSession
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.androidsdk.shared.certpinning.CertificatePinningListener
import com.welnevan.androidsdk.shared.data.ApiResult
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

class PatientSurveyPresenterImpl(
    private val mvpView: PatientSurveyContract,
    viewLifecycle: Lifecycle? = null,
    interactor: CoroutineApi? = null,
    private var sharedPrefs: CertificatePinningListener? = null,
    session: CirrusSession = SdkSession.instance
): PatientSurveyPresenter
{
    // Used only to register observers in init and cleared on destroy. When null, start and destroy
    // run only if called directly.
    private var lifecycle: Lifecycle? = viewLifecycle

    private val job = Job()
    // Work launched here runs on the main thread, so the view callbacks after each request do too.
    // Once job is cancelled in destroy, running coroutines stop and later launches are cancelled
    // at once.
    override val coroutineContext: CoroutineContext = job + Dispatchers.Main

    // Read once at construction, so every request this presenter sends uses the same stream id
    // even if the session changes later.
    private val streamId: String = session.currentStreamId() ?: ""

    // Built on first use from the given interactor, or else as a new one with sharedPrefs as its
    // pinning listener. When a lifecycle is given, init touches it, so it is then built at
    // construction and follows the same lifecycle.
    private val serviceInteractor: CoroutineApi by lazy {
        interactor ?: WelneVanCoroutineServiceInteractor(service = ApiClientProvider.createApiService(
            pinningListener = sharedPrefs))
    }

    private val subscriptions = ArrayList<Disposable>()

    private val doneSubject: PublishSubject<Any> = PublishSubject.create()

    private val completionSubject: PublishSubject<Boolean> = PublishSubject.create()

    init
    {
        // Adding an observer to a lifecycle that has already started brings it up to the current
        // state, so start may run right here.
        lifecycle?.addObserver(this)
        lifecycle?.addObserver(serviceInteractor)
    }


    companion object
    {
        private fun mapToProgress(presenter: PatientSurveyPresenterImpl, it: Any): Observable<PageAction>
        {
            // Each view event becomes exactly one PageAction. The string "show_done_button" gives
            // ShowDoneButton, a map such as mapOf("q1" to 3) gives SubmitAnswerAndMoveToNextPage
            // with that map, and anything else, say the string "next", gives InvalidAnswer.
            return when
            {
                presenter.isShowDoneButton(it) -> Observable.just(PageAction.ShowDoneButton)
                presenter.isMap(it) -> Observable.just(PageAction.SubmitAnswerAndMoveToNextPage(it as Map<*,*>))
                else -> Observable.just(PageAction.InvalidAnswer)
            }
        }

        private fun handleSurveyEvent(presenter: PatientSurveyPresenterImpl, event: SurveyAction)
        {
            // Dismiss is handled at once on the calling thread. Complete and answer actions start
            // a coroutine in the presenter's scope, so they stop if destroy cancels the job.
            when(event)
            {
                is SurveyAction.Dismiss -> presenter.mvpView.showSkipAlert()
                is SurveyAction.Complete -> presenter.launch { presenter.sendSurveyMobileCompleted(presenter.streamId) }
                is SurveyAction.SurveyAnswer -> presenter.launch { presenter.sendSurveyAnswer(event.answer, presenter.streamId) }
            }
        }
    }

    private fun isShowDoneButton(value: Any): Boolean
    {
        return value == "show_done_button"
    }

    private fun isMap(value: Any): Boolean
    {
        return value is Map<*,*>
    }

    override fun onSurveySkipped()
    {
        launch { sendSurveySkipped(streamId) }
    }

    override fun observeSurveyCompletion(): Observable<Boolean>
    {
        return completionSubject
    }

    override fun observeSurveyProgress(): Observable<PageAction>
    {
        // Each call builds a new chain on the view's event stream. Nothing is kept in
        // subscriptions, so the caller must dispose it.
        return mvpView.getEventObservable().flatMap { mapToProgress(this, it) }
    }

    override fun observeDoneEvents(): Observable<Any>
    {
        return doneSubject
    }

    // A question counts as valid when it is not required or when it has a value.
    private fun isQuestionValid(question: SurveyQuestion?): Boolean
    {
        // A null question gives required null, so it counts as valid. Required true with value
        // null is the only case that returns false.
        val required = question?.required
        val hasValue  = question?.value != null

        return (required == true && hasValue) || (required != true)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start()
    {
        // The subscription of an earlier ON_START is dropped first, so each action is handled once.
        subscriptions.disposeAll()
        subscriptions.add(mvpView.getSubmissionObservable().subscribe { handleSurveyEvent(this, it) })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy()
    {
        // After this, submissions are no longer handled and any request still in flight is
        // cancelled, so no view callback follows it.
        subscriptions.disposeAll()
        job.cancel()
        lifecycle = null
    }

    suspend fun sendSurveySkipped(streamId: String)
    {
        val skipped = mapOf("is_skipped" to true)
        val result = sendSurveyRequest(skipped, streamId)
        if (result)
            mvpView.onSkipSuccess()
        else
            mvpView.onSubmissionError()
    }

    suspend fun sendSurveyAnswer(answer: Map<*,*>, streamId: String)
    {
        // The view is told before the request starts, whatever its outcome. toNextPage or
        // onSubmissionError follows once the request returns.
        mvpView.onAnswerSubmitted()
        val result = sendSurveyRequest(answer, streamId)

        if (result)
            mvpView.toNextPage()
        else
            mvpView.onSubmissionError()
    }

    suspend fun sendSurveyMobileCompleted(streamId: String)
    {
        val data: Map<String, Boolean> = mapOf("is_completed_mobile" to true)

        val result = sendSurveyRequest(data, streamId)

        // The done button stops its progress whether or not the request succeeded.
        mvpView.setDoneButtonProgress(false)

        if (result)
            mvpView.onMobileCompleted()
        else
            mvpView.onSubmissionError()
    }

    // Every successful update, whether a skip, an answer or completion, also pushes a fresh
    // completion state before the caller reacts to the result.
    suspend fun sendSurveyRequest(json: Map<*, *>, streamId: String): Boolean
    {
        val result = serviceInteractor.updateSurvey(json, streamId)

        return when(result)
        {
            is ApiResult.Success ->
            {
                Timber.d("Patient survey update success")
                publishCompletionState(result.data)
                true
            }
            is ApiResult.Error ->
            {
                Timber.d("Patient survey update error: ${result.throwable}")
                false
            }
        }
    }

    private fun publishCompletionState(stream: Stream)
    {
        var isComplete = false

        // With no survey or no fields the state stays false. An empty field list passes all and
        // gives true, and one required field without a value gives false.
        val surveyQuestions = stream.patientSurvey?.fields

        if (surveyQuestions != null)
        {
            isComplete = surveyQuestions.all { surveyQuestion -> isQuestionValid(surveyQuestion) }
        }

        completionSubject.onNext(isComplete)
    }
}
