/*
 * Defines the list item kinds, each with a title, an optional subtitle and a drawable id. Only
 * TECHNICAL_SUPPORT has a subtitle, and several kinds share one icon.
 */
package com.welnevan.androidsdk.settings.model

import androidx.annotation.DrawableRes
import com.welnevan.androidsdk.DrawableIds

/**
 * title and subtitle are var, so reassigning one changes it for every use of that constant.
 */
enum class ListItemViewType(var title: String, var subtitle: String?, @DrawableRes val resId: Int) {
  PROFILE("Profile", null, DrawableIds.profile),
  MEDICAL("Medical", null,DrawableIds.medical),
  TOS("TOS / Privacy", null, DrawableIds.tos),
  FAMILY("My Family", null, DrawableIds.family),
  SIGN_OUT("Sign Out", null, DrawableIds.signOut),
  SUPPORT("Support", null, DrawableIds.support),
  TECHNICAL_SUPPORT("Need Technical Support?", "Contact Support at support@vendor.example", DrawableIds.support),
  REPORT_MEDICAL_CONCERN("Report a Medical Care Concern?", null, DrawableIds.support),
  DEBUG("Debug", null, DrawableIds.debug),
  APP_VERSION("Version 9.3.0", null, DrawableIds.tos)
}
