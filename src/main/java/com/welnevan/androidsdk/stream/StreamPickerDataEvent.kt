/*
 * DataSetChanged names no row; the other three carry the adapter position of the one row that was
 * inserted, changed or removed.
 */
package com.welnevan.androidsdk.stream

/**
 * Changes to the stream picker's list, by adapter position.
 */
sealed class StreamPickerDataEvent {
    object DataSetChanged : StreamPickerDataEvent()
    data class ItemInserted(val position: Int) : StreamPickerDataEvent()
    data class ItemChanged(val position: Int) : StreamPickerDataEvent()
    data class ItemRemoved(val position: Int) : StreamPickerDataEvent()
}
