/*
 * Holds nine optional fields that Moshi serializes. Two Boolean flags default to false and seven
 * strings default to null. Only customerName can be reassigned after construction.
 */
package com.welnevan.android.registration.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TermsAndAgreements(
        val termsAndAgreementsEnabled: Boolean? = false,
        val enableTextMessageMarketingAgreement: Boolean? = false,
        val informedConsent: String? = null,
        val noticeOfPrivacyPractices: String? = null,
        val patientFinancialResponsibility: String? = null,
        val privacyPolicy: String? = null,
        val termsOfService: String? = null,
        val programName: String? = null,
        var customerName: String? = null)
