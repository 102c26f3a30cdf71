/*
 * Writes a SurveyQuestion into a Bundle and holds small helpers that the survey page fragments
 * share. The "value" key takes a type that depends on the runtime value: a Boolean becomes byte 1
 * or 0, a number becomes a truncated Int, a String stays a string, and null becomes byte -1. Any
 * other type writes no "value" at all.
 */
package com.welnevan.androidsdk.eventstream.view.patientsurvey

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.welnevan.androidsdk.data.SurveyQuestion

internal fun Bundle.putSurveyQuestion(surveyQuestion: SurveyQuestion): Bundle {

    putString("label", surveyQuestion.label)
    putString("name", surveyQuestion.name)
    // A null options list stores a null array under "options".
    putStringArray("options", surveyQuestion.options?.toTypedArray())
    putBoolean("required", surveyQuestion.required)

    surveyQuestion.value.also {
        when {
            it?.isBoolean() == true -> when (surveyQuestion.value as? Boolean) {
                    true -> putByte("value", 1)
                    false -> putByte("value", 0)
                    else -> {}
                }
            // A Double or Float is truncated, so 3.7 is stored as 3.
            it?.isNumber() == true -> putInt("value", surveyQuestion.value.toIntValue())
            it?.isText() == true -> putString("value", surveyQuestion.value as? String)
            surveyQuestion.value == null -> putByte("value", -1)
        }
    }

    return this
}

/**
 * A question with no name yields an empty map, so the answer event carries no entry.
 */
internal fun answerMap(name: String?, value: Any?): Map<String, Any?> =
        if (name == null) emptyMap() else mapOf(name to value)

private fun Any.isBoolean(): Boolean = this is Boolean

internal fun Any.isNumber(): Boolean = this is Int || this is Double || this is Float

internal fun Any.isText(): Boolean = this is String

private fun Any?.toIntValue(): Int =
        (this as? Double)?.toInt() ?: (this as? Float)?.toInt() ?: (this as? Int) ?: 0

/**
 * Every fragment in the list must implement PatientSurveyEventSource, or the cast throws
 * ClassCastException.
 */
internal val List<Fragment>.asEventSources: List<PatientSurveyEventSource>
    get() = this.map { it as PatientSurveyEventSource }
