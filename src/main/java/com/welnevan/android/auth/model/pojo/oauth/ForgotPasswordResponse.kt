/*
 * Empty response type; any JSON object parses into it, discarding content.
 */
package com.welnevan.android.auth.model.pojo.oauth

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ForgotPasswordResponse
