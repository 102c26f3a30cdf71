/*
 * A WebView with DOM storage and JavaScript enabled, made focusable for input, whose client logs
 * each load error through Timber before the default handling runs.
 */
package com.welnevan.android.auth.view.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import timber.log.Timber

internal class RegWebView(context: Context) : WebView(context) {

    init {
        configureSettings()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureSettings() {
        settings.domStorageEnabled = true
        settings.javaScriptEnabled = true
        // Both flags are needed for the page's fields to take focus from a touch.
        isFocusable = true
        isFocusableInTouchMode = true
        super.setWebViewClient(ErrorLoggingWebViewClient())
    }

    class ErrorLoggingWebViewClient : WebViewClient() {
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            // Kotlin's toString on a null error yields "null", so logging never throws.
            Timber.d(error.toString())
            super.onReceivedError(view, request, error)
        }
    }
}
