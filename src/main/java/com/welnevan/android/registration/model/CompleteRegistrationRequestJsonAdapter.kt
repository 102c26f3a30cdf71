/*
 * Reads and writes CompleteRegistrationRequest as a JSON object whose only recognised key is
 * patient. The nested Patient value goes through the adapter Moshi supplies for that type.
 */
package com.welnevan.android.registration.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CompleteRegistrationRequestJsonAdapter(moshi: Moshi) : JsonAdapter<CompleteRegistrationRequest>() {
    /**
     * Index 0 in this options list is the patient key, matching the branch in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("patient")

    private val patientAdapter: JsonAdapter<CompleteRegistrationRequest.Patient> =
        moshi.adapter(CompleteRegistrationRequest.Patient::class.java, emptySet(), "patient")

    @Volatile
    private var constructorRef: Constructor<CompleteRegistrationRequest>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"CompleteRegistrationRequest"})"
    override fun fromJson(reader: JsonReader): CompleteRegistrationRequest {
        var patient: CompleteRegistrationRequest.Patient? = null


        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any key that is not in options, and each such name and its
            // value are skipped whole.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for patient throws, while a missing patient key is
                    // allowed.
                    patient = patientAdapter.fromJson(reader) ?: throw Util.unexpectedNull("patient",
                        "patient", reader)
                }
            }
        }
        reader.endObject()

        // The object is built from its defaulted no-argument constructor, then patient is
        // overwritten. For example, input {} yields a request whose patient holds the default
        // attributes, empty passwords and null agreements.
        val _constructor =
            CompleteRegistrationRequest()
        return _constructor.apply {
            this.patient = patient ?: this.patient
        }
    }

    override fun toJson(writer: JsonWriter, value_: CompleteRegistrationRequest?) {
        // A null value is refused here, so callers that may pass null must wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("patient")
        // Only patient is written, so the output is always of the form {"patient": {...}}.
        patientAdapter.toJson(writer, value_.patient)

        writer.endObject()
    }
}
