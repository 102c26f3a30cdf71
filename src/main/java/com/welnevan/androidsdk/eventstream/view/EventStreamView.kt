package com.welnevan.androidsdk.eventstream.view

import androidx.recyclerview.widget.q
import com.welnevan.androidsdk.eventstream.model.EventStreamViewEvent
import com.welnevan.androidsdk.eventstream.model.ListScrollState
import d.d.a.d.e_2
import f.a.l_2
import kotlinx.coroutines.m0

interface EventStreamView : ListScrollState, q, m0 {
    fun sendEvents(): l_2<String>
    fun typingEvents(): l_2<e_2>
    val viewEvents: l_2<EventStreamViewEvent>
    /**
     * Callers that omit the argument pass false for showBackButton.
     */
    fun updateBackButton(showBackButton: Boolean = false)
    fun showExitEncounterQueueAlert(message: String)
}
