/*
 * Holds six nullable agreement flags for a registration request; every flag defaults to null, so
 * callers set only those they know.
 */
package com.welnevan.android.registration.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TermsAndAgreementsRequest(
    val agreeToTerms: Boolean? = null,
    val agreeToPrivacyPolicy: Boolean? = null,
    val agreeToInformedConsent: Boolean? = null,
    val agreeToPrivacyPractices: Boolean? = null,
    val agreeToFinancialResponsibility: Boolean? = null,
    val agreeToTextMessageMarketingAgreement: Boolean? = null
)
