/*
 * Singleton toolbar presenter: emit pushes each state through one subject to all current
 * subscribers, while the visibility flag is only stored and never touches the stream.
 */
package com.welnevan.androidsdk.eventstream.presenter

import com.welnevan.androidsdk.eventstream.model.ToolbarState

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object EventStreamToolbarPresenter : EventStreamToolbarContract {

    private var visible: Boolean = false

    override var isVisible: Boolean
        get() = visible
        set(visible) {
            this.visible = visible
        }

    /**
     * PublishSubject replays nothing, so a subscriber misses any state emitted before it
     * subscribes.
     */
    private val subject: PublishSubject<ToolbarState> = PublishSubject.create()
    /**
     * Callers only see the Observable type, so pushing values has to go through emit.
     */
    private val observable: Observable<ToolbarState> = subject

    override fun emit(model: ToolbarState) {
        subject.onNext(model)
    }

    override fun observeToolbarModel(): Observable<ToolbarState> {
        return observable
    }
}
