/*
 * Stand-in for Zendesk's chat SDK, which no registry serves: the chat screen's settings.
 */
package zendesk.chat

import zendesk.messaging.Configuration

class ChatConfiguration private constructor(val menuActions: List<ChatMenuAction>) : Configuration {
    class Builder {
        private var menuActions = listOf<ChatMenuAction>()

        fun withChatMenuActions(vararg actions: ChatMenuAction) = apply { menuActions = actions.toList() }
        /**
         * This and the next setter ignore the flag that Zendesk's builder applies.
         */
        fun withAgentAvailabilityEnabled(enabled: Boolean) = this
        fun withOfflineFormEnabled(enabled: Boolean) = this
        fun build() = ChatConfiguration(menuActions)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
