package com.welnevan.androidsdk.eventstream.presenter

import com.welnevan.androidsdk.eventstream.model.ToolbarState

import f.a.l_2

/**
 * The visibility flag is writable by any holder of this contract.
 */
interface EventStreamToolbarContract {
    fun emit(model: ToolbarState)
    fun observeToolbarModel(): l_2<ToolbarState>
    var isVisible: Boolean
}
