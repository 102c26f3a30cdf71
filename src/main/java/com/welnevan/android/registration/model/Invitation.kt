/*
 * Holds an invitation payload decoded through a Moshi-generated adapter: an optional patient plus
 * a Meta block of program settings and agreement texts. Properties in the class body read through
 * the nested path patient, then ownerAttributes, then a field, or read Meta directly. Callers can
 * read those values without null-checking each level themselves.
 */
package com.welnevan.android.registration.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.joda.time.DateTime

@JsonClass(generateAdapter = true)
data class Invitation(
    var patient: InvitationPatient? = null,
    var meta: Meta = Meta()
) {
    /**
     * Each Json name maps a snake_case key; a key absent from the payload leaves the Kotlin
     * default, null for text and false for the two flags.
     */
    @JsonClass(generateAdapter = true)
    data class Meta(
        @Json(name = "password_policy") var passwordPolicy: String? = null,
        @Json(name = "tos_url") var tosUrl: String? = null,
        @Json(name = "program_name") var programName: String? = null,
        @Json(name = "customer_name") var customerName: String? = null,
        @Json(name = "terms_and_agreements_enabled") val termsAndAgreementsEnabled: Boolean? = false,
        @Json(name = "enable_text_message_marketing_agreement") val enableTextMessageMarketingAgreement: Boolean? = false,
        @Json(name = "informed_consent") val informedConsent: String? = null,
        @Json(name = "notice_of_privacy_practices") val noticeOfPrivacyPractices: String? = null,
        @Json(name = "patient_financial_responsibility") val patientFinancialResponsibility: String? = null,
        @Json(name = "privacy_policy") val privacyPolicy: String? = null,
        @Json(name = "terms_of_service") val termsOfService: String? = null
    )

    /**
     * The getter yields null whenever patient is null.
     */
    var ownerAttributes: OwnerAttributes? = null
        get() = patient?.ownerAttributes
        set(value) {
            field = value
        }

    var dob: DateTime? = null
        get() = patient?.ownerAttributes?.dob
        set(value) {
            field = value
        }

    var termsAndAgreements: TermsAndAgreements? = null
        get() {
            // Builds a new TermsAndAgreements from the current Meta on every read, so it always
            // reflects the latest meta values.
            return TermsAndAgreements(
                meta.termsAndAgreementsEnabled, meta.enableTextMessageMarketingAgreement,
                meta.informedConsent, meta.noticeOfPrivacyPractices,
                meta.patientFinancialResponsibility, meta.privacyPolicy,
                meta.termsOfService, meta.programName,
                meta.customerName
            )
        }
        set(value) {
            field = value
        }

    /**
     * Falls back to an empty string when patient, its ownerAttributes or the name itself is null;
     * lastName, gender and zipcode follow the same rule.
     */
    var firstName: String = ""
        get() = patient?.ownerAttributes?.firstName ?: ""
        set(value) {
            field = value
        }
    var lastName: String = ""
        get() = patient?.ownerAttributes?.lastName ?: ""
        set(value) {
            field = value
        }
    var gender: String = ""
        get() = patient?.ownerAttributes?.gender ?: ""
        set(value) {
            field = value
        }
    var zipcode: String = ""
        get() = patient?.ownerAttributes?.zip ?: ""
        set(value) {
            field = value
        }
    /**
     * Reads and writes pass straight through to meta, so setting this changes the Meta instance
     * this object holds.
     */
    var passwordPolicy: String?
        get() = meta.passwordPolicy
        set(policy) {
            meta.passwordPolicy = policy
        }
    var tos: String?
        get() = meta.tosUrl
        set(tos) {
            meta.tosUrl = tos
        }
}
