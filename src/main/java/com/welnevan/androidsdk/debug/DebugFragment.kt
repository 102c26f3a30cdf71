package com.welnevan.androidsdk.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.welnevan.androidsdk.extensions.dpToPx
import com.welnevan.androidsdk.network.ApiClientProvider
import com.welnevan.androidsdk.session.SdkSession

/**
 * The settings' debug page: what the session is connected to.
 */
class DebugFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            val padding = context.dpToPx(16)
            setPadding(padding, padding, padding, padding)
            text = listOf(
                "API: ${ApiClientProvider.apiRootUrl}",
                "Websocket: ${SdkSession.websocketUrl}",
                "Connected: ${SdkSession.isConnected() == true}",
                "User agent: ${SdkSession.userAgent}"
            ).joinToString("\n")
        }
}
