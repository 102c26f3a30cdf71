/*
 * Gives each queue state its wire string, held both as the JSON name Moshi uses and as value.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.Json

enum class QueueStatus(val value: String) {
	@Json(name = "off-hours")
	OFF_HOURS("off-hours"),

	@Json(name = "assigned")
	ASSIGNED("assigned"),

	@Json(name = "unassigned")
	UNASSIGNED("unassigned"),

	@Json(name = "canceled")
	CANCELED("canceled"),

	@Json(name = "pre-assigned")
	PRE_ASSIGNED("pre-assigned")
}
