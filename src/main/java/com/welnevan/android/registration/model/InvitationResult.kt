/*
 * Carries the outcome of an invitation step, built by the two factory methods. A failure holds a
 * message and every other field null, while a success holds attributes, terms, password policy and
 * no message.
 */
package com.welnevan.android.registration.model

data class InvitationResult(
    val invitationSuccess: Boolean,
    val ownerAttributes: OwnerAttributes?,
    val message: String?,
    val tos: String?,
    val passPolicy: String?,
    val termsAndAgreements: TermsAndAgreements?
) {
    companion object {
        @JvmStatic
        fun failure(message: String?) = InvitationResult(
            invitationSuccess = false,
            ownerAttributes = null,
            message = message,
            tos = null,
            passPolicy = null,
            termsAndAgreements = null
        )

        @JvmStatic
        fun invitationSuccess(
            attributes: OwnerAttributes?,
            tos: String?,
            passPolicy: String?,
            termsAndAgreements: TermsAndAgreements?
        ) = InvitationResult(
            invitationSuccess = true,
            ownerAttributes = attributes,
            message = null,
            tos = tos,
            passPolicy = passPolicy,
            termsAndAgreements = termsAndAgreements
        )
    }
}
