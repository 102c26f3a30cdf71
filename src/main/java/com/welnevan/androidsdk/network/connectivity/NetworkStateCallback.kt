/*
 * Relays system connectivity callbacks to a CirrusSession. Only loss and unavailability reach the
 * session: a lost network publishes the Waiting state and posts NetworkLost, while unavailability
 * posts NetworkUnavailable alone; availability and losing are only logged.
 */
package com.welnevan.androidsdk.network.connectivity

import android.net.ConnectivityManager
import android.net.Network
import com.welnevan.androidsdk.session.CirrusSession
import com.welnevan.androidsdk.session.events.ServiceEvents
import com.welnevan.androidsdk.session.events.SessionState
import timber.log.Timber

/**
 * Notifies the SDK when the network state changes on the device.
 *
 * @property session the [CirrusSession] to notify
 */
class NetworkStateCallback(private val session: CirrusSession) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        Timber.tag("NetworkStateObserver").d("onAvailable()")
    }

    /**
     * maxMsToLive is ignored; the network is still usable at this point, so nothing is published
     * yet.
     */
    override fun onLosing(network: Network, maxMsToLive: Int) {
        Timber.tag("NetworkStateObserver").d("onLosing()")
    }

    override fun onLost(network: Network) {
        Timber.tag("NetworkStateObserver").d("onLost()")
        session.publishState(SessionState.SessionStateEvent.Waiting)
        session.postEvent(ServiceEvents.NetworkLost)
    }

    override fun onUnavailable() {
        Timber.tag("NetworkStateObserver").d("onUnavailable()")
        session.postEvent(ServiceEvents.NetworkUnavailable)
    }
}
