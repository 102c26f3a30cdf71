/*
 * Contract for pushing toolbar states into a stream, observing that stream, and holding a
 * visibility flag.
 */
package com.welnevan.androidsdk.eventstream.presenter

import com.welnevan.androidsdk.eventstream.model.ToolbarState

import io.reactivex.Observable

interface EventStreamToolbarContract {
    fun emit(model: ToolbarState)
    fun observeToolbarModel(): Observable<ToolbarState>
    var isVisible: Boolean
}
