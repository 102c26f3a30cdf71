package com.welnevan.android.forgot.model

import com.welnevan.android.resend.model.ResendInvitationRequest

/** The forgot-password body is the e-mail alone, as the resend request's is. */
typealias ForgotPasswordRequest = ResendInvitationRequest
