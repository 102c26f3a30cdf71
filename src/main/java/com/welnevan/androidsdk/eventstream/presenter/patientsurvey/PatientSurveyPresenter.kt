package com.welnevan.androidsdk.eventstream.presenter.patientsurvey

import androidx.lifecycle.LifecycleObserver
import com.welnevan.androidsdk.eventstream.model.patientsurvey.SurveyProgress
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineScope

/**
 * The lifecycle lets it follow the view's events, and the scope lets it launch requests.
 */
interface PatientSurveyPresenter: LifecycleObserver, CoroutineScope
{
    fun onSurveySkipped()

    fun observeSurveyProgress(): Observable<SurveyProgress>

    fun observeSurveyCompletion(): Observable<Boolean>

    fun observeDoneEvents(): Observable<Any>
}
