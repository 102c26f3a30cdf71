package com.welnevan.androidsdk.session

import androidx.recyclerview.widget.DiffUtil
import com.welnevan.androidsdk.data.Message
import com.welnevan.androidsdk.session.events.StreamDataEvent
import com.welnevan.androidsdk.session.events.StreamDataEvent.DiffResult
import com.welnevan.androidsdk.session.events.StreamDataEvent.MessageReplaced
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.Collections

/**
 * Observes and responds to changes, temporary and remote, to the stream
 */
class MessageList : ArrayList<Message>() {

    /**
     * Temporary messages are held both here and in the list itself.
     */
    private val pendingMessages = ArrayList<Message>()
    private val updates = PublishSubject.create<StreamDataEvent>()
    var lastId: String = "0"

    private fun sortMessages(list: MutableList<Message>) {
        Collections.sort(list, messageComparator)
    }

    /**
     * A message whose body matches a pending temporary message counts as a duplicate, even when
     * its id is new.
     */
    private fun isDuplicate(message: Message): Boolean {
        return this.any { it.id == message.id } || pendingMessages.any { it.body == message.body }
    }

    /**
     * oldList must be a snapshot taken before the change, because the diff compares it with the
     * current contents.
     */
    private fun dispatchDiffUpdates(oldList: List<Message>) {
        val diffResult = DiffUtil.calculateDiff(MessageDiffCallback(oldList, toList()))
        updates.onNext(DiffResult(diffResult))
    }

    /**
     * Replaces the temporary message with the actual message
     */
    fun replaceMessage(id: String, message: Message) {
        // Only pending messages can be replaced, and an unknown id does nothing. The replacement
        // keeps the temporary message's position and is not re-sorted; a pending message that
        // clearMessages took out of the list is only dropped from the pending ones.
        for (m in pendingMessages) {
            if (m.id == id) {
                val oldList = toList()
                indexOf(m).takeIf { it >= 0 }?.let { set(it, message) }
                pendingMessages.remove(m)
                updates.onNext(MessageReplaced(m))
                dispatchDiffUpdates(oldList)
                // The loop stops here because pendingMessages was just modified, and iterating
                // further would throw.
                break
            }
        }
    }

    /**
     * Adds a new message, but will not add duplicates
     */
    fun appendMessage(newMessage: Message) {
        if (!isDuplicate(newMessage)) {
            val oldList = toList()
            add(newMessage)
            sortMessages(this)
            dispatchDiffUpdates(oldList)
        }
    }

    /**
     * Adds a message marked as temporary
     */
    fun addTemporaryMessage(tempMessage: Message) {
        // Temporary messages go at the end without sorting.
        val oldList = toList()
        tempMessage.isTemporary = true
        pendingMessages.add(tempMessage)
        add(tempMessage)
        dispatchDiffUpdates(oldList)
    }

    fun clearAll() {
        pendingMessages.clear()
        clearMessages()
    }

    /**
     * Removes all the messages
     */
    fun clearMessages() {
        lastId = "0"
        val oldList = toList()
        clear()
        dispatchDiffUpdates(oldList)
    }

    @Synchronized
    fun addMessages(newMessages: List<Message>) {
        val oldList = toList()
        val messagesToAdd = ArrayList<Message>()
        for (message in newMessages) {
            // New messages are checked only against ids already in the list, not against each
            // other or pending bodies.
            if (!this.any { it.id == message.id }) {
                messagesToAdd.add(message)
            }
        }
        if (!messagesToAdd.isEmpty()) {
            addAll(messagesToAdd)
            sortMessages(this)
            // Pending messages move back to the end, after the sorted page.
            removeAll(pendingMessages)
            addAll(pendingMessages)
        }
        // A diff is dispatched even when nothing was added.
        dispatchDiffUpdates(oldList)
    }

    /**
     * Deletes an existing message
     */
    fun deleteMessage(message: Message) {
        val oldList = toList()
        pendingMessages.remove(message)
        remove(message)
        dispatchDiffUpdates(oldList)
    }

    /**
     * The observable that emits stream updates
     */
    fun getStreamEvents(): Observable<StreamDataEvent> {
        return updates
    }

    fun getFirstMessageId(): String? {
        return if (size == 0) null else get(0).id
    }

    /**
     * Returns the [Message] with matching [messageId] if found or `null`
     */
    fun findMessageById(messageId: String): Message? {
        // Pending messages are searched first.
        return pendingMessages.find { it.id == messageId } ?: find { it.id == messageId }
    }

    /**
     * Ids are compared as integers, so "9" sorts before "10". A non-numeric id throws
     * NumberFormatException.
     */
    companion object {
        // Orders messages by their numeric id
        private val messageComparator = Comparator<Message> { lhs, rhs ->
            lhs.id.toInt().compareTo(rhs.id.toInt())
        }
    }
}
