/*
 * Shows one progress note full screen. newInstance copies the message's sender name, initials,
 * image URL, creation time and body, plus the plan name, into the fragment arguments. onCreate
 * reads them back into fields, and onViewCreated binds them into the time text, body text and user
 * cell. Around the lifecycle it pushes toolbar states to a shared toolbar presenter object: a
 * title and visibility on start, a hidden provider bio menu once the view exists, and the
 * back-button state on stop.
 */
package com.welnevan.androidsdk.eventstream.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welnevan.androidsdk.R
import com.welnevan.androidsdk.data.Message
import com.welnevan.androidsdk.eventstream.model.ToolbarState
import com.welnevan.androidsdk.eventstream.presenter.EventStreamToolbarContract
import com.welnevan.androidsdk.eventstream.presenter.EventStreamToolbarPresenter
import com.welnevan.androidsdk.extensions.getDateTimeFormatter
import com.welnevan.androidsdk.widgets.BaseFragment
import org.joda.time.DateTime

class ProgressNoteFragment : BaseFragment() {
    /**
     * The presenter is referenced as an object, not constructed, so every toolbar state emitted
     * here reaches anything else using that same object.
     */
    private val presenter: EventStreamToolbarContract = EventStreamToolbarPresenter

    private var senderName = ""
    private var senderInitials = ""
    private var senderImageUrl = ""
    private var createdAt: DateTime? = null
    private var body = ""
    private var planName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // With an empty-string default, a missing key or a null value leaves the field as an
            // empty string instead of null.
            senderName = it.getString(PROGRESS_SENDER_NAME_KEY, "")
            senderInitials = it.getString(PROGRESS_SENDER_INITIALS_KEY, "")
            senderImageUrl = it.getString(PROGRESS_SENDER_URL_KEY, "")
            // A missing creation time yields null here, and the time text is then set to null in
            // onViewCreated.
            createdAt = it.getSerializable(PROGRESS_CREATED_AT_KEY) as DateTime?
            body = it.getString(PROGRESS_BODY_KEY, "")
            planName = it.getString(PROGRESS_PLAN_NAME, "")
        }
    }

    companion object {
        private const val PROGRESS_SENDER_NAME_KEY = "progress_sender_name_key"
        private const val PROGRESS_SENDER_INITIALS_KEY = "progress_sender_initials_key"
        private const val PROGRESS_SENDER_URL_KEY = "progress_sender_url_key"
        private const val PROGRESS_CREATED_AT_KEY = "progress_created_at_key"
        private const val PROGRESS_BODY_KEY = "progress_body_key"
        private const val PROGRESS_PLAN_NAME = "progress_plan_name"

        /**
         * The arguments Bundle is the only channel from here to onCreate, so each field read there
         * needs a matching put here under the same key.
         */
        fun newInstance(message: Message, planName: String): ProgressNoteFragment {
            return ProgressNoteFragment().apply {
                arguments = Bundle().apply {
                    putString(PROGRESS_SENDER_NAME_KEY, message.sender.name)
                    putString(PROGRESS_SENDER_INITIALS_KEY, message.sender.initials)
                    putString(PROGRESS_SENDER_URL_KEY, message.sender.profileImageUrl)
                    putSerializable(PROGRESS_CREATED_AT_KEY, message.createdAt)
                    putString(PROGRESS_BODY_KEY, message.body)
                    putString(PROGRESS_PLAN_NAME, planName)
                }
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_progress_note, container, false)
    }

    override fun onStart() {
        super.onStart()
        val title = getString(R.string.progress_note_title)
        // The title is emitted on every start, so it is set again when the fragment returns after
        // onStop has switched the toolbar to its back-button state.
        presenter.emit(ToolbarState.ToolbarTitle(title))
        presenter.isVisible = true
    }

    override fun onStop() {
        super.onStop()
        // When the fragment is no longer visible, the toolbar switches back to its back-button
        // state.
        presenter.emit(ToolbarState.ToolbarBackButton)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The views are looked up as nullable, so a layout without one of them just skips that
        // binding.
        val timeText: TextView? = view.findViewById(R.id.time_text)
        val bodyText: TextView? = view.findViewById(R.id.body_text)
        val userCellView: ProgressNoteUserCellView? = view.findViewById(R.id.user_cell_view)

        // The time is formatted with the context's formatter; if the fragment has no context,
        // toString gets a null formatter.
        timeText?.text = createdAt?.toString(context?.getDateTimeFormatter())
        bodyText?.text = body

        // Details are passed as empty here and then replaced by the plan name two lines below.
        userCellView?.setUser(this.senderName, "", this.senderImageUrl, this.senderInitials)
        userCellView?.contentDescription = "Profile image for $senderName"
        userCellView?.details?.text = planName

        // Hides the provider bio menu while this note is shown; nothing in this class turns it
        // back on.
        presenter.emit(ToolbarState.ProviderBioMenuVisibility(false))
    }
}
