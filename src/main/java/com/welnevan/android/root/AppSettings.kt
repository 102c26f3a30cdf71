package com.welnevan.android.root

import com.welnevan.uhc.android.R

// The integrations' keys, from the app's resources.

private fun setting(id: Int): String? = WelneVanApplication.instance.getString(id).ifBlank { null }

fun getPendoAppKey(): String = setting(R.string.pendo_app_key).orEmpty()

fun hasPendoAppKey(): Boolean = setting(R.string.pendo_app_key) != null

fun getBrazeApiKey(): String? = setting(R.string.braze_api_key)

fun getBrazeEndpoint(): String? = setting(R.string.braze_endpoint)

fun getBrazeSenderId(): String? = setting(R.string.braze_sender_id)
