/*
 * Converts TermsAndAgreementsRequest to and from a JSON object whose six keys match its property
 * names. Reading matches each key against a fixed option list, decodes its value with one shared
 * nullable Boolean adapter, and clears that key's bit in a mask. The mask then decides whether the
 * plain constructor or the Kotlin defaults constructor builds the result. Writing emits all six
 * keys in the same order, passing nulls through to the Boolean adapter. The reflective constructor
 * is looked up on first need and cached in a volatile field across calls.
 */
package com.welnevan.android.registration.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TermsAndAgreementsRequestJsonAdapter(moshi: Moshi) : JsonAdapter<TermsAndAgreementsRequest>() {

    /**
     * Order matters: selectName returns the index in this list, and each index picks a when branch
     * and mask bit 0x01 through 0x20.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "agreeToTerms",
        "agreeToPrivacyPolicy",
        "agreeToInformedConsent",
        "agreeToPrivacyPractices",
        "agreeToFinancialResponsibility",
        "agreeToTextMessageMarketingAgreement"
    )

    /**
     * One boxed Boolean adapter decodes and encodes all six fields.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "agreeToTerms")

    @Volatile
    private var constructorRef: Constructor<TermsAndAgreementsRequest>? = null

    override fun fromJson(reader: JsonReader): TermsAndAgreementsRequest {
        reader.beginObject()
        var agreeToTerms: Boolean? = null
        var agreeToPrivacyPolicy: Boolean? = null
        var agreeToInformedConsent: Boolean? = null
        var agreeToPrivacyPractices: Boolean? = null
        var agreeToFinancialResponsibility: Boolean? = null
        var agreeToTextMessageMarketingAgreement: Boolean? = null
        // Starts with all bits set; a bit still set after the loop marks a key absent from the
        // JSON, while an explicit null value still clears its bit.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed and ignored so the reader stays positioned at the
                    // next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    agreeToTerms = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x01.inv()
                }
                1 -> {
                    agreeToPrivacyPolicy = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x02.inv()
                }
                2 -> {
                    agreeToInformedConsent = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x04.inv()
                }
                3 -> {
                    agreeToPrivacyPractices = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x08.inv()
                }
                4 -> {
                    agreeToFinancialResponsibility = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    agreeToTextMessageMarketingAgreement = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // 0xffff_ffc0 is -1 with the low six bits cleared, meaning every key appeared; if only
        // agreeToTerms arrived, the mask is 0xffff_fffe and the other branch runs.
        if (mask0 == 0xffff_ffc0.toInt()) {
            // All parameters present, invoke the constructor directly.
            return TermsAndAgreementsRequest(
                agreeToTerms,
                agreeToPrivacyPolicy,
                agreeToInformedConsent,
                agreeToPrivacyPractices,
                agreeToFinancialResponsibility,
                agreeToTextMessageMarketingAgreement
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef
                ?: TermsAndAgreementsRequest::class.java.getDeclaredConstructor(
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Each set bit in the mask makes the defaults constructor use the declared default
            // (null here) for that parameter; the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                agreeToTerms,
                agreeToPrivacyPolicy,
                agreeToInformedConsent,
                agreeToPrivacyPractices,
                agreeToFinancialResponsibility,
                agreeToTextMessageMarketingAgreement,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TermsAndAgreementsRequest?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Every key is written even when its value is null; whether a null pair reaches the output
        // depends on the writer's null setting.
        writer.beginObject()
        writer.name("agreeToTerms")
        nullableBooleanAdapter.toJson(writer, value_.agreeToTerms)
        writer.name("agreeToPrivacyPolicy")
        nullableBooleanAdapter.toJson(writer, value_.agreeToPrivacyPolicy)
        writer.name("agreeToInformedConsent")
        nullableBooleanAdapter.toJson(writer, value_.agreeToInformedConsent)
        writer.name("agreeToPrivacyPractices")
        nullableBooleanAdapter.toJson(writer, value_.agreeToPrivacyPractices)
        writer.name("agreeToFinancialResponsibility")
        nullableBooleanAdapter.toJson(writer, value_.agreeToFinancialResponsibility)
        writer.name("agreeToTextMessageMarketingAgreement")
        nullableBooleanAdapter.toJson(writer, value_.agreeToTextMessageMarketingAgreement)
        writer.endObject()
    }

    /**
     * 47 is only the initial capacity of the builder.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("TermsAndAgreementsRequest").append(')')
    }
}
