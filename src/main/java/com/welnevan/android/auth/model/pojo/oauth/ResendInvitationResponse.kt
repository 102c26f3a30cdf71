/*
 * Empty response type; its adapter accepts any JSON object and discards the contents.
 */
package com.welnevan.android.auth.model.pojo.oauth

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ResendInvitationResponse
