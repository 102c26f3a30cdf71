/*
 * Builds and shows a full-screen dialog whose only content is a RegWebView loading the given URL,
 * and clears that view's cache on dismissal. The dialog is already showing when it is returned.
 */
package com.welnevan.android.auth.view.widgets

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog

object RegWebDialog {

	private fun clearCacheOnDismiss(mWebView: RegWebView, dialog: DialogInterface) {
		mWebView.clearCache(true)
	}

	fun createDialog(
		context: Context,
		url: String
	): Dialog {
		val dialog = AppCompatDialog(context)

		val mWebView = RegWebView(context)
		mWebView.loadUrl(url)
		dialog.setContentView(mWebView)
		dialog.setOnDismissListener { dialog -> clearCacheOnDismiss(mWebView, dialog) }
		dialog.window?.let { sizedWindow ->
			val lp = WindowManager.LayoutParams()
			lp.copyFrom(sizedWindow.attributes)
			lp.width = WindowManager.LayoutParams.MATCH_PARENT
			lp.height = WindowManager.LayoutParams.MATCH_PARENT
			sizedWindow.attributes = lp
			// Adjust-resize shrinks the web content above the soft keyboard instead of letting the
			// keyboard cover it.
			sizedWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
		}

		dialog.show()

		return dialog
	}
}
