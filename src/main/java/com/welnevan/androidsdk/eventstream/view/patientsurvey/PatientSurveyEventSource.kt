/*
 * Lets each survey page fragment expose its answer events as an Observable.
 */
package com.welnevan.androidsdk.eventstream.view.patientsurvey

import io.reactivex.Observable

internal interface PatientSurveyEventSource {

    fun observeEvents(): Observable<Any>
}
