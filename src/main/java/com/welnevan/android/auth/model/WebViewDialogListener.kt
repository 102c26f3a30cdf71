/*
 * Shows the given URL in a WebView inside a dialog each time the attached view is clicked, keeping
 * tapped links inside that WebView.
 */
package com.welnevan.android.auth.model

import android.content.Context
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import com.welnevan.uhc.android.R

class WebViewDialogListener(
    private val context: Context,
    private val url: String) : View.OnClickListener
{

    override fun onClick(view: View?)
    {
        // A new WebView and dialog are built on every click, so nothing is kept between clicks.
        val webview = WebView(context)
        webview.loadUrl(url)
        webview.webViewClient = WebViewLinkClient()

        AlertDialog.Builder(context, R.style.cirrus_StyledAlert).run {
            setView(webview)
            setNegativeButton("Close") { dialogInterface, i ->
                dialogInterface.dismiss()
            }
            show()
        }
    }

    class WebViewLinkClient : WebViewClient()
    {
        override fun shouldOverrideUrlLoading(view: WebView?,
                                              request: WebResourceRequest?): Boolean
        {
            // The link is loaded in this WebView.
            request?.url?.let {
                view?.loadUrl(it.toString())
            }

            // Returning true means the WebView does not load the request itself, so when the
            // request or its URL is null nothing is loaded.
            return true
        }
    }
}
