/*
 * Declares the presenter contract for the message stream screen. User actions such as picking an
 * image, deleting or resending a message and paging older messages go in. The view reads the
 * current list and observes list diffs and view events through Rx streams.
 */
package com.welnevan.androidsdk.eventstream.presenter

import android.content.Intent

import androidx.lifecycle.LifecycleObserver
import androidx.recyclerview.widget.DiffUtil

import com.welnevan.androidsdk.data.Message
import com.welnevan.androidsdk.eventstream.model.ViewEvent

import io.reactivex.Observable
import kotlinx.coroutines.CoroutineScope

/**
 * Every implementation is both a LifecycleObserver and a CoroutineScope, so it can be passed wherever either is expected.
 */
internal interface EventStreamPresenter : LifecycleObserver, CoroutineScope {
    fun pickImage()
    fun deleteMessage(message: Message)
    fun resendMessage(message: Message)
    fun loadOlderMessages()
    fun getMessages(): List<Message>
    fun observeItemChanges(): Observable<DiffUtil.DiffResult>
    /**
     * data is nullable, so an implementation must handle a picker result that carries no Intent.
     */
    fun onImagePicked(data: Intent?)
    fun exitEncounterQueue(encounterId: String)
    fun observeState(): Observable<ViewEvent>
}
