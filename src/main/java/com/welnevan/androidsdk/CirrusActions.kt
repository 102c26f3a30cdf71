package com.welnevan.androidsdk

import androidx.annotation.Keep

/**
 * Actions the host app asks of the SDK through [WelneVan.sendCirrusAction].
 */
@Keep
enum class CirrusActions {
    FINISH_ACTIVITY
}
