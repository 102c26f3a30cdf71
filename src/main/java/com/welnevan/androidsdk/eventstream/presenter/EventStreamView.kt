package com.welnevan.androidsdk.eventstream.presenter

import android.content.Intent

import androidx.lifecycle.l_2
import androidx.recyclerview.widget.h_2

import com.welnevan.androidsdk.data.Message
import com.welnevan.androidsdk.eventstream.model.ViewEvent

import kotlinx.coroutines.m0

/**
 * Every implementation is both an l_2 and an m0, so it can be passed wherever either is expected.
 */
internal interface EventStreamView : l_2, m0 {
    fun refresh()
    fun appendMessage(message: Message)
    fun removeMessage(message: Message)
    fun scrollToBottom()
    fun getMessages(): List<Message>
    fun observeItemChanges(): f.a.l_2<h_2.e_2>
    fun launchIntent(intent: Intent)
    fun showToast(text: String)
    fun observeState(): f.a.l_2<ViewEvent>
}
