/*
 * Runs a stored suspending block and casts whatever it returns to a Retrofit Response.
 */
package com.welnevan.androidsdk.network

import retrofit2.Response

class RetryIOCall(private val block: suspend () -> Any?) {
    suspend operator fun invoke(): Response<*> = block() as Response<*>
}
