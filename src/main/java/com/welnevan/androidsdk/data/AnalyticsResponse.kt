package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonClass

/**
 * The analytics endpoint's reply; its content is not read.
 */
@JsonClass(generateAdapter = true)
class AnalyticsResponse
