/*
 * Stand-in for Braze's (Appboy) configuration: the builder takes the values the app sets; nothing
 * reads them back.
 */
package com.appboy.configuration

class AppboyConfig private constructor() {
    class Builder {
        fun setApiKey(apiKey: String?) = this
        fun setCustomEndpoint(endpoint: String?) = this
        fun setIsFirebaseCloudMessagingRegistrationEnabled(enabled: Boolean) = this
        fun setFirebaseCloudMessagingSenderIdKey(senderId: String?) = this
        fun setAdmMessagingRegistrationEnabled(enabled: Boolean) = this
        fun setHandlePushDeepLinksAutomatically(enabled: Boolean) = this
        /**
         * Carries none of the builder's values, unlike Braze's config.
         */
        fun build(): AppboyConfig = AppboyConfig()
    }
}
