/*
 * Stand-in for New Relic's OkHttp wrapper (the agent is not served): builds the request as is.
 */
package com.newrelic.agent.android.instrumentation.okhttp3

import okhttp3.Request

object OkHttp3Instrumentation {
    @JvmStatic
    fun build(builder: Request.Builder): Request = builder.build()
}
