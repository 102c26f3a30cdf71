/*
 * Subclasses add their subscriptions to disposables on start; stop, bound to ON_STOP, hands the
 * whole list to disposeAll.
 */
package com.welnevan.androidsdk.streampicker.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.welnevan.androidsdk.extensions.disposeAll
import io.reactivex.disposables.Disposable

/**
 * What the stream picker's and the patient selector's presenters share: the subscriptions made on
 * each start, dropped on stop.
 */
internal abstract class PickerPresenter : LifecycleObserver {
    /**
     * Shared by a subclass's start and by stop; each start also hands it to disposeAll before
     * subscribing again.
     */
    protected val disposables = ArrayList<Disposable>()

    /**
     * The view may lose its views once stopped (a screen replaced it), so nothing reaches it until
     * it starts again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() = disposeAll(disposables)
}
