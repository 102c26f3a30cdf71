/*
 * Passes the session handling and in-app message registration flags and their blocklists unchanged
 * to the Braze lifecycle callback listener; @Keep keeps the class under code shrinking.
 */
package com.welnevan.android.brazeintegration

import androidx.annotation.Keep
import com.appboy.AppboyLifecycleCallbackListener

@Keep
class BrazeLifecycleCallbackListener(
    sessionHandlingEnabled: Boolean,
    inAppMessagingRegistrationEnabled: Boolean,
    inAppMessagingRegistrationBlocklist: Set<Class<*>>,
    sessionHandlingBlocklist: Set<Class<*>>
) : AppboyLifecycleCallbackListener(
    sessionHandlingEnabled,
    inAppMessagingRegistrationEnabled,
    inAppMessagingRegistrationBlocklist,
    sessionHandlingBlocklist
)
