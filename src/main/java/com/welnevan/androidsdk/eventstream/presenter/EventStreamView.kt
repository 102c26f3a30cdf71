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
    fun refresh()
    fun appendMessage(message: Message)
    fun removeMessage(message: Message)
    fun scrollToBottom()
    fun getMessages(): List<Message>
    fun observeItemChanges(): Observable<DiffUtil.DiffResult>
    fun launchIntent(intent: Intent?)
    fun showToast(text: String)
    fun observeState(): Observable<ViewEvent>
}
