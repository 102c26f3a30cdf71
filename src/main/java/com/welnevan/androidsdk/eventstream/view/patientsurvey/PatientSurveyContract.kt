package com.welnevan.androidsdk.eventstream.view.patientsurvey

import com.welnevan.androidsdk.eventstream.model.survey.SurveyAction
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineScope

/**
 * Implementations are CoroutineScopes, so coroutines launched through them use the
 * implementation's context.
 */
internal interface PatientSurveyContract : CoroutineScope {

    fun close()

    fun showNextPage()
    fun showPreviousPage()

    fun hideProgress()
    fun showThankYou()
    fun finishSurvey()

    fun answers(): Observable<Any>

    fun surveyActions(): Observable<SurveyAction>

    fun setToolbarVisible(state: Boolean)

    companion object {}
}
