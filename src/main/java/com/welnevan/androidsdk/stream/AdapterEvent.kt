/*
 * Changed is the only event and carries no positions, only that the data changed.
 */
package com.welnevan.androidsdk.stream

/**
 * Changes to an adapter's data that its owner applies to the adapter.
 */
sealed class AdapterEvent {
    sealed class DataEvent : AdapterEvent() {
        object Changed : DataEvent()
    }
}
