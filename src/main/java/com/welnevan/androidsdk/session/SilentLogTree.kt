package com.welnevan.androidsdk.session

import l.a.a

/**
 * Ignores priority, tag, message and throwable alike; nothing is kept.
 */
internal class SilentLogTree : a.c_2() {

    override fun k(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Discards every log entry
    }

}
