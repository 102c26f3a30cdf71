package com.welnevan.androidsdk

import android.view.View
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.stubserver.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WelneVanTest {
    @get:Rule
    val rule = StubServerRule()
    private val events = mutableListOf<CirrusEvents>()

    private fun start() {
        WelneVan.listener = object : CirrusListener {
            override fun onEvent(event: CirrusEvents) {
                events += event
            }

            override fun viewForError(event: CirrusEvents): View? = null
        }
        WelneVan.start(RuntimeEnvironment.getApplication(), rule.server.secret)
    }

    @Test
    fun startAndTokenLoadTheSessionAndSubscribe() {
        start()
        WelneVan.setSessionToken(rule.server.issueSessionToken("1"))
        rule.await { SdkSession.currentUser != null && SdkSession.customer != null }
        assertEquals(listOf("10" to "Primary Care", "11" to "Pediatrics"), WelneVan.channels())
        rule.await { rule.server.subscriptions.any { it.containsAll(listOf("stream:10", "stream:11")) } }
    }

    @Test
    fun aBadTokenReachesTheListener() {
        start()
        WelneVan.setSessionToken("not.a.token")
        assertEquals(listOf(CirrusEvents.INVALID_JWT), events)
    }
}
