/*
 * Declares what the survey screen must offer as a CoroutineScope. It covers page moves, the done
 * button and its progress state, the skip alert, completion callbacks, and the event and
 * submission Observables.
 */
package com.welnevan.androidsdk.eventstream.view.patientsurvey

import com.welnevan.androidsdk.eventstream.model.survey.SurveyAction
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineScope

interface PatientSurveyContract : CoroutineScope {

    fun showSkipAlert()

    fun toNextPage()
    fun showDoneButton(shouldShow: Boolean)

    fun setDoneButtonProgress(isLoading: Boolean)
    fun onMobileCompleted()
    fun onSkipSuccess()

    fun getEventObservable(): Observable<Any>

    fun getSubmissionObservable(): Observable<SurveyAction>

    fun onSubmissionError()
    fun onAnswerSubmitted()

    companion object {}
}
