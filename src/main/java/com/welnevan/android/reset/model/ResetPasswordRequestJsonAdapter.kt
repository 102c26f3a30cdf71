/*
 * Converts ResetPasswordRequest to and from JSON with Moshi, passing the nested patient value to a
 * Credential adapter taken from the Moshi instance at construction. Reading walks the object's
 * keys, matches them against the one prepared option and skips any other key along with its value.
 * Writing always emits an object with exactly one patient field.
 */
package com.welnevan.android.reset.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ResetPasswordRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ResetPasswordRequest>() {
    /**
     * Prebuilt key table: selectName returns 0 for patient and -1 for any other name, so the when
     * below needs only those two branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("patient")

    private val credentialAdapter: JsonAdapter<Credential> = moshi.adapter<Credential>(Credential::class.java,
        emptySet(), "patient")

    override fun toString(): String {
        val sb = StringBuilder(42)
        sb.append("GeneratedJsonAdapter(").append("ResetPasswordRequest").append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): ResetPasswordRequest {
        var patient: Credential? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for patient throws here instead of being stored, and a repeated
                // patient key overwrites the earlier value.
                0 -> patient = credentialAdapter.fromJson(reader) ?: throw Util.unexpectedNull("patient", "patient", reader)
                -1 -> {
                    // Both the name and its value must be skipped, or the reader would be left
                    // mid-pair for the next hasNext check.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key leaves patient null, so input such as {} or {"other":1} throws
        // missingProperty here.
        return ResetPasswordRequest(
                patient = patient ?: throw Util.missingProperty("patient", "patient", reader)
                )
    }

    override fun toJson(writer: JsonWriter, value: ResetPasswordRequest?) {
        // Null values are rejected; wrapping this adapter with nullSafe() lets callers write null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("patient")
        credentialAdapter.toJson(writer, value.patient)
        writer.endObject()
    }
}
