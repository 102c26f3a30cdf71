/*
 * Declares the contract a stream screen implements: list scroll state, list-update callbacks and a
 * coroutine scope, together with Rx streams of send, typing and item events, and hooks for the
 * back button and the queue-exit alert.
 */
package com.welnevan.androidsdk.eventstream.view

import androidx.recyclerview.widget.ListUpdateCallback
import com.welnevan.androidsdk.eventstream.model.ListScrollState
import com.welnevan.androidsdk.eventstream.model.StreamItem
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineScope

interface EventStreamView : ListScrollState, ListUpdateCallback, CoroutineScope {
    fun sendEvents(): Observable<String>
    fun typingEvents(): Observable<TextViewTextChangeEvent>
    val viewEvents: Observable<StreamItem>
    /**
     * Callers that omit the argument pass false for showRedDot.
     */
    fun updateBackButton(showRedDot: Boolean = false)
    fun showExitEncounterQueueAlert(encounterId: String)
}
