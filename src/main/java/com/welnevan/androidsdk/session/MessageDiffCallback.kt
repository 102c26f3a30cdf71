/*
 * Tells DiffUtil how two message lists differ. Rows match by id, and a matched row counts as
 * unchanged only when its body is also equal.
 */
package com.welnevan.androidsdk.session

import androidx.recyclerview.widget.DiffUtil
import com.welnevan.androidsdk.data.Message

/**
 * Compares two lists of [Message] by id and body
 */
class MessageDiffCallback(
    private val old: List<Message>,
    private val new: List<Message>
) : DiffUtil.Callback() {

    override fun getOldListSize() = old.size

    override fun getNewListSize() = new.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldMessage = old[oldItemPosition]
        val newMessage = new[newItemPosition]
        // Other fields, such as isTemporary, are ignored, so a change only there produces no
        // change notice.
        return oldMessage.id == newMessage.id && oldMessage.body == newMessage.body
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return old[oldItemPosition].id == new[newItemPosition].id
    }

}
