/*
 * Moshi adapter that reads and writes a ResendInvitationRequest as an object with a single email
 * string. Reading matches each name against a prepared option list, keeps the email and skips
 * every other key. A null email, or an email that never appears, raises an error through Moshi's
 * Util helpers. Writing rejects a null value and emits only the email field.
 */
package com.welnevan.android.resend.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ResendInvitationRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ResendInvitationRequest>() {

    private val options = JsonReader.Options.of("email")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "email")

    override fun toString(): String =
        buildString(45) {
            append("GeneratedJsonAdapter(").append("ResendInvitationRequest").append(')') }

    override fun fromJson(reader: JsonReader): ResendInvitationRequest {
        var emailVal: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for "email" and -1 for any other name.
            when (reader.selectName(options)) {
                0 -> {
                    // If email appears twice, the later value replaces the earlier one.
                    emailVal = stringAdapter.fromJson(reader)
                    if (emailVal == null) {
                        throw Util.unexpectedNull("email", "email", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reached with null only when no email key was present.
        return ResendInvitationRequest(email = emailVal ?: throw Util.missingProperty("email", "email", reader))
    }

    override fun toJson(writer: JsonWriter, value: ResendInvitationRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.endObject()
    }
}
