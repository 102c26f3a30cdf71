/*
 * A Timber tree that drops every log entry it receives.
 */
package com.welnevan.androidsdk.session

import timber.log.Timber

internal class SilentLogTree : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Discards every log entry
    }

}
