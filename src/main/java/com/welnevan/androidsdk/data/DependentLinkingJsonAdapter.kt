/*
 * Converts DependentLinking objects to and from JSON objects with the keys first_name, last_name,
 * dob, zipcode and agree_to_dependent_care_agreement. Reading walks the object once and sends each
 * known key to one of two shared adapters. The key's index in options decides the branch, and
 * unknown keys are skipped. The object is built only after the closing brace, so every property
 * must appear with a non-null value. Writing emits the same five keys in a fixed order.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class DependentLinkingJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DependentLinking>() {

    /**
     * The index of each name here is the branch number that selectName returns in fromJson, so
     * reordering these strings requires reordering the when branches to match.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("first_name",
                    "last_name",
                    "dob",
                    "zipcode",
                    "agree_to_dependent_care_agreement")

    /**
     * One adapter serves all four string properties, even though the name passed with it is
     * firstName.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "firstName")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "userAgreement")

    override fun toString(): String {
        // The capacity 38 is the exact length of the result: 21 characters for
        // GeneratedJsonAdapter(, 16 for DependentLinking and 1 for the closing parenthesis.
        return buildString(38) {
            append("GeneratedJsonAdapter(")
            append("DependentLinking")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): DependentLinking {
        var firstName: String? = null
        var lastName: String? = null
        var dob: String? = null
        var zipcode: String? = null
        var userAgreement: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName consumes a matching name and returns its index, or returns -1 without
            // consuming it, which is why the -1 branch calls skipName before skipValue.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null fails here instead of at the missing-property check
                    // below; a repeated key simply overwrites the earlier value.
                    firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstName",
                            "first_name", reader)
                }
                1 -> {
                    lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastName", "last_name",
                            reader)
                }
                2 -> {
                    dob = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dob", "dob",
                            reader)
                }
                3 -> {
                    zipcode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zipcode", "zipcode",
                            reader)
                }
                4 -> {
                    userAgreement = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("userAgreement", "agree_to_dependent_care_agreement", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()


        // A key absent from the JSON leaves its local null and throws here, in argument order; for
        // example, an object with only first_name and last_name fails on dob.
        return DependentLinking(firstName ?: throw Util.missingProperty("firstName", "first_name", reader),
                lastName ?: throw Util.missingProperty("lastName", "last_name", reader),
                dob ?: throw Util.missingProperty("dob", "dob", reader),
                zipcode ?: throw Util.missingProperty("zipcode", "zipcode", reader),
                userAgreement ?: throw Util.missingProperty("userAgreement", "agree_to_dependent_care_agreement", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DependentLinking?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("first_name")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("last_name")
        stringAdapter.toJson(writer, value_.lastName)
        writer.name("dob")
        stringAdapter.toJson(writer, value_.dob)
        writer.name("zipcode")
        stringAdapter.toJson(writer, value_.zipcode)
        writer.name("agree_to_dependent_care_agreement")
        booleanAdapter.toJson(writer, value_.userAgreement)
        writer.endObject()
    }
}
