/*
 * Stand-in for Zendesk's chat SDK: the chat engine a messaging screen runs.
 */
package zendesk.chat

import zendesk.messaging.Engine

/**
 * An empty engine that holds no chat logic, unlike the SDK's engine, which drives the
 * conversation.
 */
class ChatEngine private constructor() : Engine {
    companion object {
        @JvmStatic
        fun engine(): Engine = ChatEngine()
    }
}
