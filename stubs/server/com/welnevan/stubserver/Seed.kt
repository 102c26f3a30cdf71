/*
 * The stand-in server's starting data: one patient with a minor dependent, their streams, a
 * doctor and the customer. Tables hold JSON-shaped maps; lists of ids join them.
 */
package com.welnevan.stubserver

object Seed {
    private val config = mapOf(
        "inactive_stream_message" to "This conversation has ended.",
        "encounter_welcome_message" to "A provider will be with you shortly.",
        "service_hours_display" to "8am - 8pm",
        "stream_welcome_message" to "Welcome! How can we help today?",
    )

    fun fill(server: StubServer) {
        server.table("users").apply {
            put("1", mutableMapOf(
                "id" to "1", "credential_id" to "cred-1", "type" to "Patient", "name" to "Pat Lee",
                "first_name" to "Pat", "last_name" to "Lee", "initials" to "PL", "email" to "pat@example.com",
                "password" to "Secret123!", "dob" to "1985-04-12", "gender" to "female", "zipcode" to "02139",
                "phone" to "5550100", "tracker_id" to "tracker-1", "profile_image_url" to "",
                "registration_age" to 18, "dependents" to mutableListOf("2"), "streams" to mutableListOf("10"),
            ))
            put("2", mutableMapOf(
                "id" to "2", "type" to "Patient", "name" to "Sam Lee", "first_name" to "Sam", "last_name" to "Lee",
                "initials" to "SL", "gender" to "male", "dob" to "2015-06-01", "profile_image_url" to "",
                "streams" to mutableListOf("11"),
            ))
            put("3", mutableMapOf(
                "id" to "3", "type" to "Doctor", "name" to "Dr. Ada Park", "initials" to "AP", "title" to "MD",
                "bio" to "Family physician.", "profile_image_url" to "",
            ))
        }
        server.table("streams").apply {
            put("10", mutableMapOf("id" to "10", "state" to "active", "patient" to "1",
                "plan" to mapOf("id" to 1, "name" to "Primary Care", "config" to config)))
            put("11", mutableMapOf("id" to "11", "state" to "active", "patient" to "2",
                "plan" to mapOf("id" to 2, "name" to "Pediatrics", "config" to config)))
        }
        server.table("customer")["customer"] = mutableMapOf(
            "id" to "c1", "name" to "WelneVan Health", "is_dependent_linking_enabled" to true,
            "is_patient_settings_visible" to true, "patient_concern_hotline" to "555-0199",
            "support_email" to "support@example.com",
        )
    }
}
