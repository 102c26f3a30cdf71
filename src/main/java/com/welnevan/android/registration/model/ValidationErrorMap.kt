/*
 * Wraps an error response body: on construction it parses the body into ValidationErrors and
 * exposes that message; a parsing failure is logged and leaves no message, so getError returns an
 * empty string.
 */
package com.welnevan.android.registration.model

import com.welnevan.androidsdk.extensions.isNotEmpty
import com.squareup.moshi.Moshi
import timber.log.Timber

class ValidationErrorMap {

    private var mainNode: ValidationErrors? = null

    companion object {
        fun fromString(string: String): ValidationErrorMap = ValidationErrorMap(string)
    }

    private constructor(errorBody: String) {
        mapTree(errorBody)
    }

    private fun mapTree(string: String) {
        try {
            // Builds a fresh Moshi on each parse.
            val jsonAdapter = Moshi.Builder().build().adapter(ValidationErrors::class.java)
            mainNode = jsonAdapter.fromJson(string)
        } catch (e: Exception) {
            Timber.d(e)
        }
    }

    fun fieldHasError(): Boolean =
        mainNode?.error.isNotEmpty()

    fun getError(): String = mainNode?.error ?: ""
}
