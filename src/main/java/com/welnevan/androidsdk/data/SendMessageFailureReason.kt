package com.welnevan.androidsdk.data

/**
 * Two values, EMPTY and UNKNOWN, that tag why a message send failed.
 */
enum class SendMessageFailureReason {
	EMPTY, UNKNOWN
}
