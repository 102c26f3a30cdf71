/*
 * Lists a fixed set of StreamViewModel entries, with one StreamViewHolder per entry and a single
 * view type. Every holder is created with the same selectionSubject, so whatever the holders emit
 * on it reaches subscribers of selections.
 */
package com.welnevan.androidsdk.stream

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welnevan.androidsdk.stream.holder.StreamViewHolder
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable

class StreamListAdapter(private val streams: List<StreamViewModel>) : RecyclerView.Adapter<StreamViewHolder>() {

    private val selectionSubject: PublishSubject<String> = PublishSubject.create()

    val selections: Observable<String>
        get() = selectionSubject

    override fun onBindViewHolder(holder: StreamViewHolder, position: Int) {
        holder.bind(streams[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StreamViewHolder {
        return StreamViewHolder.create(parent, selectionSubject)
    }

    override fun getItemCount(): Int {
        return streams.size
    }

}
