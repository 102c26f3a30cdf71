/*
 * Callback that receives a credential id once it is ready.
 */
package com.welnevan.androidsdk

import androidx.annotation.Keep

@Keep
interface CredentialIdListener {
    fun onCredentialIdReady(id: String)
}
