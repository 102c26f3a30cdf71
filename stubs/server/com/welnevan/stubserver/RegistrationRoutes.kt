/*
 * The stand-in server's invitation and password routes: an invitation by its token, resending
 * it, registration (which creates the invited patient and signs them in), and the password reset
 * (request, token check, new password). Starts with one open invitation.
 */
package com.welnevan.stubserver

import okhttp3.mockwebserver.MockResponse
import java.util.UUID

object RegistrationRoutes : RouteFile {
    const val INVITATION = "invite-alex"
    private const val POLICY = "Use at least one upper-case letter."

    @Suppress("UNCHECKED_CAST")
    private fun patientOf(call: Call) = call.json()["patient"] as Map<String, Any?>

    /** 422 with error_message when the pair differs or has no upper-case letter. */
    private fun passwordError(server: StubServer, patient: Map<String, Any?>): MockResponse? = when {
        patient["password"] != patient["password_confirmation"] ->
            server.respond(422, mapOf("error_message" to "Password confirmation doesn't match Password"))
        (patient["password"] as? String)?.any { it.isUpperCase() } != true -> server.respond(422, mapOf("error_message" to POLICY))
        else -> null
    }

    override fun routes(server: StubServer): List<Route> {
        val invitations = server.table("invitations")
        val users = server.table("users")
        val resets = server.table("password_resets")
        invitations[INVITATION] = mutableMapOf(
            "email" to "alex@example.com", "sent" to 1,
            "patient" to mapOf("owner_attributes" to mapOf(
                "first_name" to "Alex", "last_name" to "Kim", "zip" to "02139", "gender" to "male", "dob" to "1990-02-03")),
            "meta" to mapOf(
                "password_policy" to POLICY, "program_name" to "Primary Care",
                "customer_name" to "WelneVan Health", "terms_and_agreements_enabled" to true,
                "enable_text_message_marketing_agreement" to true, "terms_of_service" to "Terms of service.",
                "privacy_policy" to "Privacy policy.", "informed_consent" to "Informed consent.",
                "notice_of_privacy_practices" to "Notice of privacy practices.",
                "patient_financial_responsibility" to "Financial responsibility."),
        )
        val notFound = { server.respond(404, mapOf("error" to "not found")) }
        val done = { server.respond(200, mapOf<String, Any?>()) }
        // The server's address is known once it runs: the terms link is added per answer.
        val terms = { mapOf("tos_url" to server.url("/terms")) }
        return listOf(
            Route("GET", "/invitations/{token}") { call ->
                @Suppress("UNCHECKED_CAST")
                invitations[call.params["token"]]?.takeIf { it["accepted"] != true }
                    ?.let { server.respond(200, mapOf("patient" to it["patient"], "meta" to it["meta"] as Map<String, Any?> + terms())) } ?: notFound()
            },
            Route("POST", "/invitations/resend") { call ->
                val email = call.json()["email"]
                invitations.values.find { it["email"] == email && it["accepted"] != true }
                    ?.let { it["sent"] = it["sent"] as Int + 1; done() } ?: notFound()
            },
            Route("POST", "/registrations") { call ->
                val patient = patientOf(call)
                val invitation = invitations[patient["invitation_token"]]?.takeIf { it["accepted"] != true }
                    ?: return@Route MockResponse().setResponseCode(406).setBody("This invitation is no longer valid.")
                passwordError(server, patient)?.let { return@Route it }
                @Suppress("UNCHECKED_CAST")
                val owner = patient["owner_attributes"] as Map<String, Any?>
                val (first, last) = owner["first_name"] as String to owner["last_name"] as String
                val id = server.nextId()
                users[id] = mutableMapOf(
                    "id" to id, "credential_id" to "cred-$id", "type" to "Patient", "name" to "$first $last",
                    "first_name" to first, "last_name" to last, "initials" to "${first.take(1)}${last.take(1)}",
                    "email" to invitation["email"], "password" to patient["password"], "dob" to (owner["dob"] as String?)?.take(10),
                    "gender" to owner["gender"], "zipcode" to owner["zip"], "tracker_id" to "tracker-$id", "profile_image_url" to "",
                    "dependents" to mutableListOf<String>(), "streams" to mutableListOf<String>(),
                    "agreements" to patient.filterKeys { it.startsWith("agree_to_") },
                )
                invitation["accepted"] = true
                server.respond(200, mapOf("access_token" to server.issueSessionToken(id)))
            },
            Route("POST", "/passwords") { call ->
                val email = call.json()["email"]
                users.values.find { it["email"] == email }
                    ?.let { resets[UUID.randomUUID().toString()] = mutableMapOf("user" to it["id"]); done() } ?: notFound()
            },
            Route("GET", "/passwords/{token}/edit") { call ->
                resets[call.params["token"]]?.let { server.respond(200, mapOf("password_policy" to POLICY) + terms()) }
                    ?: notFound()
            },
            Route("PUT", "/passwords") { call ->
                val patient = patientOf(call)
                val token = patient["reset_password_token"]
                val userId = resets[token]?.get("user") as String? ?: return@Route notFound()
                passwordError(server, patient)?.let { return@Route it }
                users[userId]!!["password"] = patient["password"]
                resets.remove(token)
                server.respond(200, mapOf("access_token" to server.issueSessionToken(userId)))
            },
        )
    }
}
