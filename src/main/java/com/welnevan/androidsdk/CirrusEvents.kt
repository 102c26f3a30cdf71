package com.welnevan.androidsdk

import androidx.annotation.Keep

/**
 * What the SDK reports to the host app's [CirrusListener].
 */
@Keep
enum class CirrusEvents {
    AUTHENTICATION_ERROR,
    CONNECTION_ERROR,
    UNKNOWN_ERROR,
    INVALID_JWT,
    MISSING_JWT,
    MISSING_SECRET,
    LOGGED_OUT,
    SUCCESS,
    USER_INTERACTION
}
