/*
 * Builds the request body that completes a registration. The constructor arguments are flattened
 * into one nested patient object, and that object is the only serialized property. Defaults on
 * every argument allow a no-argument construction, which the JSON adapter relies on.
 */
package com.welnevan.android.registration.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The constructor parameters are plain arguments rather than properties, so they exist only to
 * compute patient.
 */
@JsonClass(generateAdapter = true)
class CompleteRegistrationRequest(attr: OwnerAttributes = OwnerAttributes(),
                                  token: InvitationToken = InvitationToken(),
                                  password: String = "",
                                  passwordConfirmation: String = "",
                                  termsAndAgreementsRequest: TermsAndAgreementsRequest? =
                                    TermsAndAgreementsRequest()) {

    /**
     * Each field maps to a snake_case JSON key, and the agreement flags stay nullable so they can
     * be sent as null.
     */
    @JsonClass(generateAdapter = true)
    data class Patient(
      @Json(name = "owner_attributes") val attributes: OwnerAttributes,
      @Json(name = "password") val password: String,
      @Json(name = "password_confirmation") val passwordConfirmation: String,
      @Json(name = "invitation_token") val invitationToken: String,
      @Json(name = "agree_to_terms") val agreeToTerms: Boolean?,
      @Json(name = "agree_to_privacy_policy") val agreeToPrivacyPolicy: Boolean?,
      @Json(name = "agree_to_informed_consent") val agreeToInformedConsent: Boolean?,
      @Json(name = "agree_to_privacy_practices") val agreeToPrivacyPractices: Boolean?,
      @Json(name = "agree_to_financial_responsibility")
      val agreeToFinancialResponsibility: Boolean?,
      @Json(name = "agree_to_text_message_marketing_agreement")
      val agreeToTextMessageMarketingAgreement: Boolean?)

    /**
     * With a null termsAndAgreementsRequest, all six agreement fields become null, and only the
     * token's string value is kept. Being a var lets the adapter replace it after default
     * construction.
     */
    var patient: Patient = Patient(
      attr,
      password,
      passwordConfirmation,
      token.invitationToken,
      termsAndAgreementsRequest?.agreeToTerms,
      termsAndAgreementsRequest?.agreeToPrivacyPolicy,
      termsAndAgreementsRequest?.agreeToInformedConsent,
      termsAndAgreementsRequest?.agreeToPrivacyPractices,
      termsAndAgreementsRequest?.agreeToFinancialResponsibility,
      termsAndAgreementsRequest?.agreeToTextMessageMarketingAgreement)
  }
