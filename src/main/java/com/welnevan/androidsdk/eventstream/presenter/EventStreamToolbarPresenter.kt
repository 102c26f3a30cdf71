package com.welnevan.androidsdk.eventstream.presenter

import com.welnevan.androidsdk.eventstream.model.ToolbarState

import f.a.f0.b_2
import f.a.l_2

/**
 * As an object, this single state is shared by every caller in the process.
 */
object EventStreamToolbarPresenter : EventStreamToolbarContract {

    /**
     * The toolbar counts as hidden until something sets this.
     */
    private var visible: Boolean = false

    override var isVisible: Boolean
        get() = visible
        set(visible) {
            this.visible = visible
        }

    private val subject: b_2<ToolbarState> = b_2.d()
    /**
     * Callers only see the l_2 type, so pushing values has to go through emit.
     */
    private val observable: l_2<ToolbarState> = subject

    override fun emit(model: ToolbarState) {
        subject.onNext(model)
    }

    override fun observeToolbarModel(): l_2<ToolbarState> {
        return observable
    }
}
