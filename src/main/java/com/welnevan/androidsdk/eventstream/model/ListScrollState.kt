/*
 * Abstracts reading the position of the first visible item in a list.
 */
package com.welnevan.androidsdk.eventstream.model

interface ListScrollState {
    fun getFirstVisibleItemPosition(): Int
}
