package com.welnevan.androidsdk.eventstream.model

import androidx.recyclerview.widget.RecyclerView
import com.welnevan.androidsdk.eventstream.presenter.EventStreamPresenter

internal class TopScrollListener(
    private val positionProvider: ListScrollState,
    private val presenter: EventStreamPresenter
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // This runs on every scroll callback while item 0 is visible and ignores dy, so
        // loadOlderMessages can be requested repeatedly.
        if (positionProvider.getFirstVisibleItemPosition() == 0) presenter.loadOlderMessages()
    }
}
