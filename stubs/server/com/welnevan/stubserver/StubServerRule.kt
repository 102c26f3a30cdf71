/*
 * The JUnit rule the tests start the stand-in server with: it points the SDK at the server and
 * lets a test wait for what arrives on the main thread.
 */
package com.welnevan.stubserver

import android.os.Looper
import com.welnevan.androidsdk.extensions.HttpClientFactory
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

class StubServerRule : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        server = StubServer().also { it.start() }
        HttpClientFactory.recoveryHost = server.url("/")
    }

    override fun after() = server.shutdown()

    /** Runs the main looper until [condition] holds, failing after [timeoutMs]. */
    fun await(timeoutMs: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out waiting" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
