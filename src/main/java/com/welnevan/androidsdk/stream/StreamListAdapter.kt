package com.welnevan.androidsdk.stream

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welnevan.androidsdk.stream.holder.StreamViewHolder
import f.a.f0.b_2
import f.a.l_2

class StreamListAdapter(private val streams: List<StreamViewModel>) : RecyclerView.Adapter<StreamViewHolder>() {

    private val selectionSubject: b_2<String> = b_2.d()

    val selections: l_2<String>
        get() = selectionSubject

    /**
     * Positions map straight onto streams, with no header or footer offset.
     */
    override fun onBindViewHolder(holder: StreamViewHolder, pos: Int) {
        holder.bind(streams[pos])
    }

    /**
     * Every holder is built with the same selectionSubject, which selections exposes.
     */
    override fun onCreateViewHolder(parent: ViewGroup, typ: Int): StreamViewHolder {
        return StreamViewHolder.create(parent, selectionSubject)
    }

    override fun getItemCount(): Int {
        return streams.size
    }

}
