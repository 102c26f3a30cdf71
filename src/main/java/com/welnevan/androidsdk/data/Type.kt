package com.welnevan.androidsdk.data

/**
 * A message's message_type; the constant names are the API's values.
 */
enum class Type {
    Message,
    Encounter,
    Universal,
    Progress
}
