/*
 * Contract for the survey presenter: a lifecycle-aware coroutine scope that takes skip requests
 * and exposes page actions, completion state and done events as observables.
 */
package com.welnevan.androidsdk.eventstream.presenter.patientsurvey

import androidx.lifecycle.LifecycleObserver
import com.welnevan.androidsdk.eventstream.model.survey.PageAction
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineScope

interface PatientSurveyPresenter: LifecycleObserver, CoroutineScope
{
    fun onSurveySkipped()

    fun observeSurveyProgress(): Observable<PageAction>

    fun observeSurveyCompletion(): Observable<Boolean>

    fun observeDoneEvents(): Observable<Any>
}
