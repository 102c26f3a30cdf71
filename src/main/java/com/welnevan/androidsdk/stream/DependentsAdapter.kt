/*
 * Shows a list of dependents in a RecyclerView, with an optional header view before them and an
 * optional footer view after, and publishes a tapped dependent on clicks. Item count and view type
 * both account for the header and footer slots. Binding shifts the position past the header before
 * it indexes the list. Setting either view sends no notify.
 */
package com.welnevan.androidsdk.stream

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welnevan.androidsdk.ViewResIds
import com.welnevan.androidsdk.data.Dependent
import com.welnevan.androidsdk.stream.holder.BaseHolder
import com.welnevan.androidsdk.stream.holder.FixedViewHolder
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable

class DependentsAdapter(private val dependents: List<Dependent>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows push the tapped dependent here, and clicks exposes it read-only; subscribers get only
     * taps made after they subscribe.
     */
    private val clickSubject: PublishSubject<Dependent> = PublishSubject.create()
    val clicks: Observable<Dependent>
        get() = clickSubject

    private var headerView: View? = null
    private var footerView: View? = null

    companion object {
        private const val TYPE_FOOTER = 100000
        private const val TYPE_HEADER = 100001
        private const val TYPE_ITEM = 100002
    }

    fun setFooterView(footerView: View?) {
        this.footerView = footerView
    }

    fun setHeaderView(headerView: View?) {
        this.headerView = headerView
    }

    override fun getItemCount(): Int {
        var count = dependents.size
            // Example: 3 dependents with both header and footer give 5 items, and with neither
            // they give 3.
            count = if (this.headerView != null) count + 1 else count
        return if (footerView != null) count + 1 else count
    }

    override fun getItemViewType(position: Int): Int {
        // With no dependents and both views set, the count is 2, so position 1 is the footer; with
        // only a footer, position 0 is the footer.
        return if (headerView != null && position == 0) {
            TYPE_HEADER
        } else if (footerView != null && position == itemCount - 1) {
            TYPE_FOOTER
        } else {
            TYPE_ITEM
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val viewType = getItemViewType(position)
        // Header and footer holders already hold their content, so nothing is bound for them.
        if (viewType == TYPE_FOOTER || viewType == TYPE_HEADER) {
            return
        }
        var mPosition = position
        // With a header, adapter position 1 maps to dependents[0].
        if (headerView != null && position > 0) {
            mPosition -= 1 // Decrement position if header exists
        }

        if (holder is BaseHolder) {
            holder.bind(dependents[mPosition])
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            // A null view here means it was cleared after this type was chosen, and that throws
            // rather than creating an empty holder.
            TYPE_FOOTER -> FixedViewHolder(footerView ?: throw IllegalStateException("Footer view not set"))
            TYPE_HEADER -> FixedViewHolder(headerView ?: throw IllegalStateException("Header view not set"))
            else -> DependentViewHolder(parent)
        }
    }

    /**
     * Inner, so the holder can reach the enclosing adapter's clickSubject.
     */
    inner class DependentViewHolder(parent : ViewGroup) : BaseHolder(BaseHolder.createView(parent)) {
        override fun bind(user: Dependent) {
            super.bind(user)

            // Both branches set visibility because a recycled row may still show the previous
            // dependent's dot.
            if (user.redDot) {
                itemView.findViewById<View>(ViewResIds.redDotIndicator).visibility = View.VISIBLE
            } else {
                itemView.findViewById<View>(ViewResIds.redDotIndicator).visibility = View.GONE
            }
            // The listener is replaced on each bind, so a tap emits the dependent bound last.
            itemView.setOnClickListener{
                onItemClick(this@DependentsAdapter,user,it)
            }
        }

        private fun onItemClick(adapter: DependentsAdapter, user: Dependent, view: View) {
            adapter.clickSubject.onNext(user)
        }
    }
}
