/*
 * Stand-in for Braze's (Appboy) configuration: holds the values the app sets.
 */
package com.appboy.configuration

class AppboyConfig private constructor(
    val apiKey: String?,
    val customEndpoint: String?,
    val firebaseMessagingSenderId: String?
) {
    class Builder {
        private var apiKey: String? = null
        private var endpoint: String? = null
        private var senderId: String? = null

        fun setApiKey(apiKey: String?) = apply { this.apiKey = apiKey }
        fun setCustomEndpoint(endpoint: String?) = apply { this.endpoint = endpoint }
        fun setIsFirebaseCloudMessagingRegistrationEnabled(enabled: Boolean) = this
        fun setFirebaseCloudMessagingSenderIdKey(senderId: String?) = apply { this.senderId = senderId }
        fun setAdmMessagingRegistrationEnabled(enabled: Boolean) = this
        fun setHandlePushDeepLinksAutomatically(enabled: Boolean) = this
        fun build(): AppboyConfig = AppboyConfig(apiKey, endpoint, senderId)
    }
}
