/*
 * Builds AnalyticsEvent values from an event name plus optional page, click, patient-type and plan
 * fields, and holds the shared event and attribute names that callers pass in. The metadata keys
 * stay private, so callers supply only values and this helper picks the keys.
 */
package com.welnevan.androidsdk.shared.data

object Analytics {
    private const val PAGE_NAME = "page_name"
    private const val CLICK_TYPE = "click_type"
    private const val PLAN_ID = "plan_id"
    private const val PATIENT_TYPE = "patient_type"

    const val EVENT_ONBOARDING_PAGE_LOAD = "product_patient_onboarding_page"
    const val EVENT_DEPENDENT_LINKING = "product_patient_dependent_linking"
    const val CLICK_TYPE_ADD_MINOR_DEPENDENT_MODAL_TRIGGER = "add_minor_dependent_modal_trigger"
    const val CLICK_TYPE_ADD_MINOR_DEPENDENT_SUBMIT = "add_minor_dependent_submit"

    const val PAGE_NAME_CONFIRM_LOCATION = "confirm_location"
    const val EVENT_ONBOARDING_LOCATION_SUBMIT = "product_patient_onboarding_next_screen_click"
    const val CLICK_TYPE_SUBMIT_LOCATION = "submit_location"
    const val PAGE_NAME_PATIENT_SETTINGS = "patient_settings"

    fun createAnalyticsEvent(
        eventName: String,
        pageName: String? = null,
        clickType: String? = null,
        patientType: String? = null,
        planId: Int? = null
    ): AnalyticsEvent {
        // Only non-null arguments become entries. With pageName = "confirm_location" and planId =
        // 7, the map is {page_name=confirm_location, plan_id=7}; with no optional arguments it is
        // empty.
        val metadata = mutableMapOf<String, Any>()
        pageName?.let { metadata[PAGE_NAME] = it }
        clickType?.let { metadata[CLICK_TYPE] = it }
        patientType?.let { metadata[PATIENT_TYPE] = it }
        planId?.let { metadata[PLAN_ID] = it }
        return AnalyticsEvent(eventName, metadata)
    }
}
