/*
 * Stand-in for Zendesk's chat SDK: the chat screen's menu actions.
 */
package zendesk.chat

enum class ChatMenuAction { END_CHAT }
