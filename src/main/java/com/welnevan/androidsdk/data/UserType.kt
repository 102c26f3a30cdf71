package com.welnevan.androidsdk.data

/**
 * The constant names are the values of the API's "type" and the socket's "user_type".
 */
enum class UserType {
    Patient,
    Doctor
}
