/*
 * Converts a patient registration request to and from a JSON object with snake_case keys, using
 * Moshi. Reading walks the object key by key and matches each key against a fixed option table.
 * Each value goes to one of three child adapters: owner attributes, strings or nullable booleans.
 * The four required fields are checked as each value arrives and again once the object closes.
 * Writing emits all ten keys in one fixed order, and the fields are all vals, so one instance
 * serves any number of calls.
 */
package com.welnevan.android.registration.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class CompleteRegistrationRequest_PatientJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CompleteRegistrationRequest.Patient>() {
    /**
     * The position of each name is the index selectName returns, so the numbered branches in
     * fromJson must keep this exact order; inserting a key mid-list would shift every later branch
     * onto the wrong field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("owner_attributes",
            "password", "password_confirmation", "invitation_token", "agree_to_terms",
            "agree_to_privacy_policy", "agree_to_informed_consent", "agree_to_privacy_practices",
            "agree_to_financial_responsibility",
            "agree_to_text_message_marketing_agreement")
    /**
     * Resolved once here, so every read and write reuses the same child adapters.
     */
    private val ownerAttributesAdapter: JsonAdapter<OwnerAttributes> =
            moshi.adapter(OwnerAttributes::class.java, emptySet(), "attributes")
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "password")
    /**
     * Uses the boxed Java type, so a JSON null reads as null instead of failing.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "agreeToTerms")

    /**
     * 57 is the exact length: 21 for "GeneratedJsonAdapter(", 35 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(57) {
        append("GeneratedJsonAdapter(").append("CompleteRegistrationRequest.Patient").append(')')
    }

    override fun fromJson(reader: JsonReader): CompleteRegistrationRequest.Patient {
        reader.beginObject()
        // Each field starts null, so a null after the loop means the key never appeared.
        var attributes: OwnerAttributes? = null
        var password: String? = null
        var passwordConfirmation: String? = null
        var invitationToken: String? = null
        var agreeToTerms: Boolean? = null
        var agreeToPrivacyPolicy: Boolean? = null
        var agreeToInformedConsent: Boolean? = null
        var agreeToPrivacyPractices: Boolean? = null
        var agreeToFinancialResponsibility: Boolean? = null
        var agreeToTextMessageMarketingAgreement: Boolean? = null
        // If a key appears twice, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key yields -1; both its name and value are skipped so extra
                    // fields don't break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    attributes = ownerAttributesAdapter.fromJson(reader)
                    // An explicit JSON null for a required field fails at once, apart from the
                    // missing-key check after the loop.
                    if (attributes == null) {
                        throw Util.unexpectedNull("attributes", "owner_attributes", reader)
                    }
                }
                1 -> {
                    password = stringAdapter.fromJson(reader)
                    if (password == null) {
                        throw Util.unexpectedNull("password", "password", reader)
                    }
                }
                2 -> {
                    passwordConfirmation = stringAdapter.fromJson(reader)
                    if (passwordConfirmation == null) {
                        throw Util.unexpectedNull("passwordConfirmation", "password_confirmation",
                                reader)
                    }
                }
                3 -> {
                    invitationToken = stringAdapter.fromJson(reader)
                    if (invitationToken == null) {
                        throw Util.unexpectedNull("invitationToken", "invitation_token", reader)
                    }
                }
                // Consent flags accept null or absence alike and are never checked.
                4 -> agreeToTerms = nullableBooleanAdapter.fromJson(reader)
                5 -> agreeToPrivacyPolicy = nullableBooleanAdapter.fromJson(reader)
                6 -> agreeToInformedConsent = nullableBooleanAdapter.fromJson(reader)
                7 -> agreeToPrivacyPractices = nullableBooleanAdapter.fromJson(reader)
                8 -> agreeToFinancialResponsibility = nullableBooleanAdapter.fromJson(reader)
                9 -> agreeToTextMessageMarketingAgreement = nullableBooleanAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // For example, an object holding only password, password_confirmation and invitation_token
        // fails here, naming owner_attributes.
        if (attributes == null) {
            throw Util.missingProperty("attributes", "owner_attributes", reader)
        }
        if (password == null) {
            throw Util.missingProperty("password", "password", reader)
        }
        if (passwordConfirmation == null) {
            throw Util.missingProperty("passwordConfirmation", "password_confirmation", reader)
        }
        if (invitationToken == null) {
            throw Util.missingProperty("invitationToken", "invitation_token", reader)
        }
        return CompleteRegistrationRequest.Patient(attributes, password, passwordConfirmation,
                invitationToken, agreeToTerms, agreeToPrivacyPolicy, agreeToInformedConsent,
                agreeToPrivacyPractices, agreeToFinancialResponsibility,
                agreeToTextMessageMarketingAgreement)
    }

    override fun toJson(writer: JsonWriter, value_: CompleteRegistrationRequest.Patient?) {
        // Callers wanting null output must wrap this adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("owner_attributes")
        ownerAttributesAdapter.toJson(writer, value_.attributes)
        writer.name("password")
        stringAdapter.toJson(writer, value_.password)
        writer.name("password_confirmation")
        stringAdapter.toJson(writer, value_.passwordConfirmation)
        writer.name("invitation_token")
        stringAdapter.toJson(writer, value_.invitationToken)
        // Whether a null flag's key is written depends on the writer's serializeNulls setting.
        writer.name("agree_to_terms")
        nullableBooleanAdapter.toJson(writer, value_.agreeToTerms)
        writer.name("agree_to_privacy_policy")
        nullableBooleanAdapter.toJson(writer, value_.agreeToPrivacyPolicy)
        writer.name("agree_to_informed_consent")
        nullableBooleanAdapter.toJson(writer, value_.agreeToInformedConsent)
        writer.name("agree_to_privacy_practices")
        nullableBooleanAdapter.toJson(writer, value_.agreeToPrivacyPractices)
        writer.name("agree_to_financial_responsibility")
        nullableBooleanAdapter.toJson(writer, value_.agreeToFinancialResponsibility)
        writer.name("agree_to_text_message_marketing_agreement")
        nullableBooleanAdapter.toJson(writer, value_.agreeToTextMessageMarketingAgreement)
        writer.endObject()
    }
}
