package com.welnevan.android.session

import android.app.Activity
import com.welnevan.uhc.android.R
import zendesk.chat.ChatConfiguration
import zendesk.chat.ChatEngine
import zendesk.chat.ChatMenuAction
import zendesk.messaging.MessagingActivity

class ZendeskChatLauncher : ChatLauncher {

    /**
     * A new configuration is built on every launch, so nothing is carried over between screens.
     */
    override fun launch(activity: Activity) {
        // To define custom menu options in the Toolbar of the MessagingActivity,
        // build a configuration object for the MessagingActivity
        val messagingActivityConfiguration = ChatConfiguration.builder()
                .withChatMenuActions(ChatMenuAction.END_CHAT)
                .withAgentAvailabilityEnabled(true)
                .withOfflineFormEnabled(true)
                .build()
        // Create one or more ConversationEngine objects that
        // you can pass into a MessagingActivity builder object
        val engines = ChatEngine.engine()
        // Use a MessagingActivity builder to define a custom MessagingActivity
        MessagingActivity.builder()
                .withEngines(engines)
                .withMultilineResponseOptionsEnabled(true)
                .withBotLabelString(activity.getString(R.string.zendesk_bot_name))
                // Use the builder to set conversation component configuration and other object dependencies
                .show(activity, messagingActivityConfiguration)
    }
}
