/*
 * Read side of the stream picker: items holds the current rows, and events emits a
 * StreamPickerDataEvent after they change.
 */
package com.welnevan.androidsdk.streampicker.presenter

import androidx.lifecycle.LifecycleObserver
import com.welnevan.androidsdk.stream.StreamPickerDataEvent
import com.welnevan.androidsdk.stream.StreamViewModel
import io.reactivex.Observable

/**
 * Holds the rows of the stream picker and reports their changes.
 */
interface StreamPickerPresenter : LifecycleObserver {
    val items: List<StreamViewModel>
    val events: Observable<StreamPickerDataEvent>
}
