/*
 * Survey-level outcomes: dismiss, deliver an answer map, or complete.
 */
package com.welnevan.androidsdk.eventstream.model.survey

sealed class SurveyAction {
    object Dismiss : SurveyAction()
    data class SurveyAnswer(val answer: Map<*, *>) : SurveyAction()
    object Complete : SurveyAction()
}
