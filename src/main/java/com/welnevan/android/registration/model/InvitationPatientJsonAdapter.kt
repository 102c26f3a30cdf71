/*
 * Reads and writes InvitationPatient as a JSON object with a single "owner_attributes" key,
 * passing its value to the OwnerAttributes adapter from the given Moshi. Unknown keys are skipped
 * on read, while that one key is required and must not be null.
 */
package com.welnevan.android.registration.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InvitationPatientJsonAdapter(moshi: Moshi) : JsonAdapter<InvitationPatient>() {
    private val options: JsonReader.Options = JsonReader.Options.of("owner_attributes")
    private val ownerAttributesAdapter: JsonAdapter<OwnerAttributes> =
            moshi.adapter<OwnerAttributes>(OwnerAttributes::class.java, emptySet(), "ownerAttributes")

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("InvitationPatient").append(')') }

    override fun fromJson(reader: JsonReader): InvitationPatient {
        var ownerAttributes: OwnerAttributes? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null is rejected here with the JSON name in the message; if the key
                // repeats, the last value wins.
                0 -> ownerAttributes = ownerAttributesAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("ownerAttributes", "owner_attributes", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key is reported only after the whole object has been consumed, so endObject
        // has already run.
        return InvitationPatient(
                ownerAttributes = ownerAttributes ?: throw
                        Util.missingProperty("ownerAttributes", "owner_attributes", reader)
        )
    }

    /**
     * Always writes owner_attributes; a null InvitationPatient is rejected rather than written as
     * JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: InvitationPatient?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("owner_attributes")
        ownerAttributesAdapter.toJson(writer, value_.ownerAttributes)
        writer.endObject()
    }
}
