/*
 * The stand-in server's settings routes: the profile and the dependents' profiles (JSON fields
 * or a multipart photo, which it then serves), and adding a minor dependent with its own stream.
 */
package com.welnevan.stubserver

import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.time.LocalDate
import java.time.LocalDateTime

object SettingsRoutes : RouteFile {
    private const val API = "/sdk/v2"

    /** The profile fields a PUT may change. */
    private val editable = setOf("first_name", "last_name", "display_first_name", "pronouns", "gender_identity", "email",
        "dob", "gender", "history", "medications", "allergies", "zipcode", "location", "phone", "primary_care_physician",
        "agree_to_marketing_push_notifications", "current_location")

    /** Applies a PUT to the user: the JSON fields sent, or the photo in the multipart [imagePart]. */
    private fun update(call: Call, user: MutableMap<String, Any?>, imagePart: String) {
        val type = call.request.getHeader("Content-Type") ?: ""
        if (!type.startsWith("multipart/")) {
            call.json().filter { it.key in editable && it.value != null }.forEach { (key, value) -> user[key] = value }
            return
        }
        (call.parts()[imagePart] as ByteArray?)?.let {
            user["profile_image_url"] = call.server.storeImage("${user["id"]}-${call.server.nextId()}.jpg", it)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun dependentsOf(server: StubServer, userId: String) = server.table("users")[userId]!!["dependents"] as MutableList<String>

    /** Why the server refuses to add the dependent, or null when it may. */
    private fun refusal(body: Map<String, Any?>, maxAge: Int): String? {
        val dob = try {
            LocalDateTime.parse(body["dob"] as String).toLocalDate()
        } catch (e: Exception) {
            null
        }
        return when {
            listOf("first_name", "last_name", "zipcode").any { (body[it] as String?).isNullOrBlank() } -> "First name, last name and ZIP code are required."
            body["agree_to_dependent_care_agreement"] != true -> "You must agree to the dependent care agreement."
            dob == null || dob.isAfter(LocalDate.now()) -> "The date of birth is not valid."
            !dob.plusYears(maxAge.toLong()).isAfter(LocalDate.now()) -> "Dependents must be younger than $maxAge."
            else -> null
        }
    }

    private fun addDependent(server: StubServer, userId: String, body: Map<String, Any?>): MockResponse {
        val user = server.table("users")[userId]!!
        refusal(body, (user["registration_age"] as Number?)?.toInt() ?: 18)?.let {
            return server.respond(422, mapOf("meta" to mapOf("message" to it)))
        }
        val id = server.nextId()
        val streamId = server.nextId()
        val (first, last) = body["first_name"] as String to body["last_name"] as String
        server.table("users")[id] = mutableMapOf("id" to id, "type" to "Patient", "name" to "$first $last",
            "first_name" to first, "last_name" to last, "initials" to "${first.first()}${last.first()}", "gender" to "",
            "dob" to (body["dob"] as String).take(10), "zipcode" to body["zipcode"], "profile_image_url" to "",
            "streams" to mutableListOf(streamId))
        @Suppress("UNCHECKED_CAST")
        val plan = (user["streams"] as List<String>).firstOrNull()?.let { server.table("streams")[it]?.get("plan") }
        server.table("streams")[streamId] = mutableMapOf("id" to streamId, "state" to "active", "patient" to id, "plan" to plan)
        dependentsOf(server, userId) += id
        return server.respond(201, SdkRoutes.profileJson(server, userId))
    }

    override fun routes(server: StubServer) = listOf(
        Route("PUT", "$API/profile") { call ->
            SdkRoutes.signedIn(call) { userId ->
                update(call, server.table("users")[userId]!!, "profile[profile_image]")
                server.respond(200, SdkRoutes.profileJson(server, userId))
            }
        },
        Route("POST", "$API/dependents") { call -> SdkRoutes.signedIn(call) { addDependent(server, it, call.json()) } },
        Route("PUT", "$API/dependents/{id}") { call ->
            SdkRoutes.signedIn(call) { userId ->
                val id = call.params["id"]!!
                if (id !in dependentsOf(server, userId)) return@signedIn server.respond(404, mapOf("error" to "no dependent"))
                update(call, server.table("users")[id]!!, "profile_image")
                server.respond(200, SdkRoutes.profileJson(server, userId).let { profile ->
                    @Suppress("UNCHECKED_CAST")
                    (profile["dependents"] as List<Map<String, Any?>>).first { it["id"] == id }
                })
            }
        },
        Route("GET", "/images/{name}") { call ->
            val bytes = server.table("images")[call.params["name"]!!]?.get("bytes") as ByteArray?
            bytes?.let { MockResponse().setHeader("Content-Type", "image/jpeg").setBody(Buffer().write(it)) }
                ?: server.respond(404, mapOf("error" to "no image"))
        },
    )
}
