/*
 * RecyclerView adapter for a chat stream: one row per message, followed by a single
 * typing-indicator row. getItemViewType classifies each message as a progress note, encounter,
 * formatted universal message, consecutive chat or full message. onCreateViewHolder and
 * onBindViewHolder then build and fill the matching holder. Bindings look at the previous message
 * for date separators and same-sender grouping, and at the stream given to setStream to spot a
 * guarantor sender. Taps on temporary messages and progress notes, plus events the message holders
 * emit, leave through viewEvents; the typing holder is kept so setTypingName can update its text.
 */
package com.welnevan.androidsdk.eventstream.view

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welnevan.androidsdk.R
import com.welnevan.androidsdk.data.Message
import com.welnevan.androidsdk.data.MessageMetaData
import com.welnevan.androidsdk.data.Stream
import com.welnevan.androidsdk.data.Type
import com.welnevan.androidsdk.data.isPatient
import com.welnevan.androidsdk.eventstream.model.StreamItem
import com.welnevan.androidsdk.eventstream.view.holders.AttachmentViewHolder
import com.welnevan.androidsdk.eventstream.view.holders.ChatViewHolder
import com.welnevan.androidsdk.eventstream.view.holders.EventViewHolder
import com.welnevan.androidsdk.eventstream.view.holders.MessageHeaderViewHolder
import com.welnevan.androidsdk.eventstream.view.holders.TypingViewHolder
import com.welnevan.androidsdk.extensions.hide
import com.welnevan.androidsdk.extensions.isNotEmpty
import com.welnevan.androidsdk.extensions.show
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Messages are read by position on every call, straight from the list passed in; the adapter keeps
 * no copy of its own.
 */
class StreamAdapter(
        private val inflater: LayoutInflater,
        private val messages: List<Message>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Row taps and holder actions go into eventSubject and are exposed as viewEvents. imageLoadSubject
     * is handed to every message holder.
     */
    private val eventSubject: PublishSubject<StreamItem> = PublishSubject.create()
    private val imageLoadSubject: PublishSubject<String> = PublishSubject.create()
    /**
     * Set when the typing row's holder is created; until then it is null and setTypingName does
     * nothing.
     */
    private var typingHolder: TypingViewHolder? = null
    /**
     * With no stream set, the patient id reads as null, so bindMessage treats any sender with a
     * non-null id as a patient other than the stream's own.
     */
    private var stream: Stream? = null

    val viewEvents: Observable<StreamItem> = eventSubject
    private val imageLoadEvents: Observable<String> = imageLoadSubject

    /**
     * Consecutive rows show only text and attachment, with no sender, avatar or date separator.
     */
    private fun bindConsecutive(holder: ChatViewHolder, message: Message) {
        holder.chatText.text = message.body
        // Both branches set alpha, attachment, click and clickability, because recycled holders
        // keep whatever the previous message left.
        if (message.isTemporary) {
            holder.chatText.alpha = POINT_5
            holder.imageView.alpha = POINT_5
            bindTempAttachment(message, holder)
            holder.itemView.setOnClickListener { onConsecutiveClick(message) }
            holder.imageView.isClickable = false
        } else {
            holder.chatText.alpha = 1f
            holder.imageView.alpha = 1f
            bindAttachment(message, holder)
            // Clears the row tap left over from an earlier temporary message shown in this
            // recycled holder.
            holder.itemView.setOnClickListener(null)
            holder.imageView.isClickable = true
        }
    }

    private fun onConsecutiveClick(message: Message) {
        eventSubject.onNext(StreamItem.TempMessageItem(message))
    }

    @SuppressLint("SetTextI18n")
    private fun bindMessage(holder: EventViewHolder, message: Message, position: Int) {
        val sender = message.sender
        // True when a patient other than the stream's own patient sent the message (e.g. a guarantor).
        val isFromPatient = (sender.id != stream?.patient?._id)
        // Guarantor case shows "patient name / sender name" with both avatars and no pronouns.
        if (message.sender.isPatient() && isFromPatient) {
            // For a patient named A and a sender named B, the name line reads "A / B", and the
            // avatar shows both profiles.
            holder.senderName.text = "${stream?.patient?._fullLegalName} / ${sender.name}"
            holder.pronouns.hide()
            holder.avatar.setProfiles(stream?.patient, sender)
        } else {
            holder.senderName.text = sender.name
            if (sender.pronouns.isNotEmpty()) {
                holder.pronouns.show()
                // Pronouns "she/her" are shown as "(she/her)".
                holder.pronouns.text = "(${sender.pronouns})"
            } else {
                holder.pronouns.hide()
            }
            holder.avatar.setProfiles(sender)
        }
        holder.avatar.contentDescription = "User profile image"
        holder.chatText.setText(message.body)
        holder.bindTime(message.createdAt)
        holder.senderName.requestLayout()
        // The separator appears on the first row or when the date differs from the previous
        // message.
        if (isNewDay(message, position)) {
            holder.dateSeparator.setDate(message.createdAt)
            holder.dateSeparator.visibility = View.VISIBLE
        } else {
            holder.dateSeparator.visibility = View.GONE
        }
        // Unsent (temporary) messages are drawn at half opacity and report a TempMessageItem when
        // tapped; their image is not clickable.
        if (message.isTemporary) {
            holder.chatText.alpha = POINT_5
            holder.senderName.alpha = POINT_5
            holder.imageView.alpha = POINT_5
            bindTempAttachment(message, holder)
            holder.itemView.setOnClickListener { onMessageClick(message) }
            holder.imageView.isClickable = false
        } else {
            holder.chatText.alpha = 1f
            holder.senderName.alpha = 1f
            holder.imageView.alpha = 1f
            bindAttachment(message, holder)
            holder.itemView.setOnClickListener(null)
            holder.imageView.isClickable = true
        }
    }

    private fun onMessageClick(message: Message) {
        eventSubject.onNext(StreamItem.TempMessageItem(message))
    }

    private fun bindProgress(holder: MessageHeaderViewHolder, message: Message, position: Int) {
        val sender = message.sender
        holder.senderName.text = sender.name
        holder.bindTimestamp(message.createdAt)
        holder.messageText.text = message.body
        holder.setTitleResource(R.string.progress_note_send_text)
        // Every progress row is tappable and reports a ProgressNoteItem for its message.
        holder.itemView.setOnClickListener { onProgressClick(message) }
        // Progress rows are collapsed with the primary highlight, while encounter rows are
        // expanded.
        holder.setExpanded(false)
        holder.setHighlightBackground(R.color.highlight_primary)
        if (isNewDay(message, position)) {
            holder.dateSeparator.setDate(message.createdAt)
            holder.dateSeparator.visibility = View.VISIBLE
        } else {
            holder.dateSeparator.visibility = View.GONE
        }
    }

    private fun onProgressClick(message: Message) {
        eventSubject.onNext(StreamItem.ProgressNoteItem(message))
    }

    private fun bindEncounter(holder: MessageHeaderViewHolder, message: Message, position: Int) {
        // TRANSFER, CANCEL and the two dismiss actions map to fixed titles. Any other action,
        // including the actions of formatted universal messages, falls back to the headline, or to
        // an empty string when there is none.
        val title = when (message.getEncounterAction()) {
            MessageMetaData.Action.TRANSFER -> R.string.join_queue
            MessageMetaData.Action.CANCEL -> R.string.ended
            MessageMetaData.Action.DISMISS,
            MessageMetaData.Action.ADMIN_DISMISS-> R.string.end_conversation
            else -> null
        }
        // Only TRANSFER gets the primary highlight; every other action uses the secondary one.
        val highlightColor = if (message.getEncounterAction() == MessageMetaData.Action.TRANSFER) R.color.highlight_primary else R.color.highlight_secondary
        val sender = message.sender
        holder.senderName.text = sender.name
        holder.bindTimestamp(message.createdAt)
        holder.messageText.text = message.body
        if (title != null) {
            holder.setTitleResource(title)
        } else {
            holder.setTitle(message.headline ?: "")
        }
        holder.setHighlightBackground(highlightColor)
        holder.setExpanded(true)
        if (isNewDay(message, position)) {
            holder.dateSeparator.setDate(message.createdAt)
            holder.dateSeparator.visibility = View.VISIBLE
        } else {
            holder.dateSeparator.visibility = View.GONE
        }
    }

    private fun getMessage(position: Int) = messages[position]

    // A message continues the previous one when the same sender posted it within five minutes.
    private fun isConsecutive(message: Message, position: Int): Boolean {
        // The first row and non-message types are never consecutive. For example, if the same
        // sender posted at 10:00, a message at 10:04 gives 09:59 as the cutoff, so 10:00 is after
        // it and the row groups; at 10:05 the cutoff equals 10:00 and the row does not group.
        if (position != 0 && message.isMessage()) {
            val previous = messages[position - 1]
            val previousDate = previous.createdAt
            return previous.sender.id == message.sender.id &&
                    previous.messageType == Type.Message &&
                    previousDate.isAfter(message.createdAt.minusMinutes(5).toInstant())
        }
        return false
    }

    private fun bindAttachment(message: Message, holder: AttachmentViewHolder) {
        message.attachment?.apply {
            // Prefers the preview URL and falls back to the full URL; clearImage runs only when
            // the message has no attachment at all.
            val url = preview?.url ?: url
            if (url != null && url.isNotEmpty())
                holder.showAttachment(url, message.id)
        } ?: holder.clearImage()
    }

    private fun bindTempAttachment(message: Message, holder: AttachmentViewHolder) {
        // The temporary bitmap is marked as having alpha before it is shown; a missing temp
        // attachment or bitmap clears the image.
        message.tempAttachment?.tempBmp?.apply {
            setHasAlpha(true)
            holder.showBitmap(this, message.id)
        } ?: holder.clearImage()
    }

    private fun isNewDay(message: Message, position: Int): Boolean {
        if (position == 0) {
            return true
        }
        val prev = messages[position - 1]
        // Days are compared as local dates, so messages at 23:50 and 00:10 the next day get a
        // separator even though they are only 20 minutes apart.
        return message.createdAt.toLocalDate() != prev.createdAt.toLocalDate()
    }

    // The last row is always the typing indicator.
    override fun getItemCount(): Int {
        // An empty message list still gives a count of 1: the typing row alone.
        return messages.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Checked first, so messages[position] is never read one past the end.
        if (position == itemCount - 1) {
            return VIEW_TYPE_TYPING
        }
        val item = messages[position]

        // Order decides ties: a message matching several checks takes the first, and isConsecutive
        // is only reached when none of the first three match.
        return when {
            item.isProgress() -> VIEW_TYPE_PROGRESS
            item.isEncounter() -> VIEW_TYPE_ENCOUNTER
            item.isFormattedUniversalMessage() -> VIEW_TYPE_FORMATTED_UNIVERSAL_MESSAGE
            isConsecutive(item, position) -> VIEW_TYPE_CONSECUTIVE
            else -> VIEW_TYPE_MESSAGE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Clears any listener from the holder's previous use; only the progress and
        // temporary-message binds set a new one.
        holder.itemView.setOnClickListener(null)
        // The typing row has no branch here; its text changes only through setTypingName.
        when (getItemViewType(position)) {
            VIEW_TYPE_MESSAGE -> bindMessage(holder as EventViewHolder, getMessage(position), position)
            VIEW_TYPE_PROGRESS -> bindProgress(holder as MessageHeaderViewHolder, getMessage(position), position)
            VIEW_TYPE_ENCOUNTER,
            VIEW_TYPE_FORMATTED_UNIVERSAL_MESSAGE -> bindEncounter(holder as MessageHeaderViewHolder, getMessage(position), position)
            VIEW_TYPE_CONSECUTIVE -> bindConsecutive(holder as ChatViewHolder, getMessage(position))
        }
    }

    /**
     * Message and consecutive holders get both subjects; header holders get neither, so their only
     * output is the row tap set while binding.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        VIEW_TYPE_MESSAGE -> EventViewHolder(
                inflater.inflate(R.layout.holder_stream_event_message, parent, false),
                imageLoadSubject, eventSubject)
        VIEW_TYPE_CONSECUTIVE -> ChatViewHolder(
                inflater.inflate(R.layout.holder_stream_event_message_consecutive, parent, false),
                imageLoadSubject, eventSubject)
        VIEW_TYPE_PROGRESS,
        VIEW_TYPE_ENCOUNTER,
        VIEW_TYPE_FORMATTED_UNIVERSAL_MESSAGE -> MessageHeaderViewHolder(
                inflater.inflate(R.layout.holder_stream_event_encounter, parent, false))
        VIEW_TYPE_TYPING -> TypingViewHolder(inflater
                .inflate(R.layout.holder_typing_indicator, parent, false))
                .also { typingHolder = it }
        else -> throw IllegalArgumentException("Unknown stream event type")
    }

    fun setStream(stream: Stream?) {
        // Only stores the stream; rows already on screen keep their old sender display until they
        // are bound again.
        this.stream = stream
    }

    fun setTypingName(name: String) {
        typingHolder?.typingText?.text = name
    }

    companion object {
        /**
         * Opacity for temporary (unsent) messages.
         */
        private const val POINT_5 = 0.5f

        /**
         * The view type ids must stay distinct, since onCreateViewHolder and onBindViewHolder
         * branch on them.
         */
        private const val VIEW_TYPE_MESSAGE = 100
        private const val VIEW_TYPE_CONSECUTIVE = 101
        private const val VIEW_TYPE_PROGRESS = 102
        private const val VIEW_TYPE_ENCOUNTER = 103
        private const val VIEW_TYPE_TYPING = 104
        private const val VIEW_TYPE_FORMATTED_UNIVERSAL_MESSAGE = 105
    }
}
