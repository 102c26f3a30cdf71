/*
 * The stand-in server's conversation routes: a stream's messages by page, posting a text or an
 * image message (stored, its image served by the settings routes' /images, then announced with
 * message:added on the websocket), a message by id, encounters (read, and the patient leaving the
 * queue) and the answers to the stream's patient survey. post() and queue() are also the other
 * side's doings: a provider's message, a patient put in the queue.
 */
package com.welnevan.stubserver

import okhttp3.mockwebserver.MockResponse
import java.time.Instant
import java.time.temporal.ChronoUnit

object ChatRoutes : RouteFile {
    private const val API = "/sdk/v2"

    @Suppress("UNCHECKED_CAST")
    private fun canOpen(server: StubServer, userId: String, streamId: String): Boolean {
        val patient = server.table("streams")[streamId]?.get("patient") ?: return false
        return patient == userId || patient in (server.table("users")[userId]!!["dependents"] as List<String>? ?: listOf())
    }

    /** Runs the handler for a signed-in user who may open the path's stream; 401 or 404 otherwise. */
    private fun inStream(call: Call, handler: (String, String) -> MockResponse) = SdkRoutes.signedIn(call) { userId ->
        val streamId = call.params["id"]!!
        if (canOpen(call.server, userId, streamId)) handler(userId, streamId) else call.server.respond(404, mapOf("error" to "no stream"))
    }

    fun messageJson(server: StubServer, id: String): Map<String, Any?>? = server.table("messages")[id]?.let {
        it + mapOf("sender" to SdkRoutes.userJson(server, it["sender"] as String))
    }

    /** Stores a message in the stream and announces it to the stream's sockets. */
    fun post(server: StubServer, streamId: String, senderId: String, body: String, type: String = "Message",
             imageUrl: String? = null, metadata: Map<String, Any?>? = null): Map<String, Any?> {
        val id = server.nextId()
        server.table("messages")[id] = mutableMapOf("id" to id, "body" to body, "message_type" to type, "stream_id" to streamId,
            "created_at" to Instant.now().truncatedTo(ChronoUnit.MILLIS).toString(), "sender" to senderId,
            "attachment" to imageUrl?.let { mapOf("url" to it) }, "metadata" to metadata)
        server.push(streamId, "message:added", mapOf("message_id" to id.toInt(), "author_id" to senderId.toInt()))
        return messageJson(server, id)!!
    }

    /** Puts the stream's patient in the queue with a new encounter; returns the encounter's id. */
    fun queue(server: StubServer, streamId: String, status: String = "unassigned", doctorId: String? = null): String {
        val id = server.nextId()
        server.table("encounters")[id] = mutableMapOf("id" to id, "stream_id" to streamId, "state" to status,
            "doctor" to doctorId?.let { SdkRoutes.userJson(server, it) })
        server.changeStream(streamId, "encounter:updated", mapOf("encounter_id" to id)) {
            it["encounter"] = id
            it["queue_length"] = 1
            it["patient_queue_status"] = mapOf("headline" to "You are in the queue", "body" to "A provider will be with you soon.",
                "position" to 1, "status" to status)
        }
        return id
    }

    private fun sendMessage(call: Call, userId: String, streamId: String): MockResponse {
        val parts = call.parts()
        val body = parts["message[body]"] as String? ?: ""
        val image = (parts["message[attachment]"] as ByteArray?)?.let { call.server.storeImage("message-${call.server.nextId()}.jpg", it) }
        if (body.isBlank() && image == null) return call.server.respond(422, mapOf("error" to "The message is empty."))
        return call.server.respond(201, post(call.server, streamId, userId, body, imageUrl = image))
    }

    @Suppress("UNCHECKED_CAST")
    private fun answerSurvey(call: Call, streamId: String): MockResponse {
        val stream = call.server.table("streams")[streamId]!!
        val survey = (stream["patient_sat_survey"] as Map<String, Any?>?)?.toMutableMap()
            ?: return call.server.respond(404, mapOf("error" to "no survey"))
        val fields = (survey["fields"] as List<Map<String, Any?>>).map { it.toMutableMap() }
        call.json().forEach { (key, value) -> fields.find { it["name"] == key }?.set("value", value) ?: survey.set(key, value) }
        stream["patient_sat_survey"] = survey + mapOf("fields" to fields)
        return call.server.respond(200, SdkRoutes.streamJson(call.server, streamId))
    }

    override fun routes(server: StubServer) = listOf(
        Route("GET", "$API/streams/{id}/messages") { call ->
            inStream(call) { _, streamId ->
                val all = server.table("messages").values.filter { it["stream_id"] == streamId }.sortedBy { (it["id"] as String).toInt() }
                val before = call.query("max_id")?.toInt()?.let { max -> all.filter { (it["id"] as String).toInt() < max } } ?: all
                val page = before.takeLast(call.query("limit")?.toInt() ?: 25)
                val older = page.firstOrNull()?.takeIf { before.size > page.size }?.let { (it["id"] as String).toInt() }
                server.respond(200, mapOf("data" to page.map { messageJson(server, it["id"] as String) },
                    "next" to mapOf("self" to call.request.requestUrl.toString(), "next" to older)))
            }
        },
        Route("POST", "$API/streams/{id}/messages") { call -> inStream(call) { userId, streamId -> sendMessage(call, userId, streamId) } },
        Route("PATCH", "$API/streams/{id}/surveys") { call -> inStream(call) { _, streamId -> answerSurvey(call, streamId) } },
        Route("GET", "$API/messages/{id}") { call ->
            SdkRoutes.signedIn(call) { userId ->
                messageJson(server, call.params["id"]!!)?.takeIf { canOpen(server, userId, it["stream_id"] as String) }
                    ?.let { server.respond(200, it) } ?: server.respond(404, mapOf("error" to "no message"))
            }
        },
        Route("GET", "$API/encounters/{id}") { call ->
            SdkRoutes.signedIn(call) {
                server.table("encounters")[call.params["id"]!!]?.let { server.respond(200, it) } ?: server.respond(404, mapOf("error" to "no encounter"))
            }
        },
        Route("PUT", "$API/encounters/{id}") { call ->
            SdkRoutes.signedIn(call) {
                val id = call.params["id"]!!
                val encounter = server.table("encounters")[id] ?: return@signedIn server.respond(404, mapOf("error" to "no encounter"))
                @Suppress("UNCHECKED_CAST")
                val state = (call.json()["encounter"] as Map<String, Any?>?)?.get("state") as String?
                    ?: return@signedIn server.respond(422, mapOf("error" to "no state"))
                encounter["state"] = state
                if (state == "canceled") {
                    server.changeStream(encounter["stream_id"] as String, "encounter:updated", mapOf("encounter_id" to id)) {
                        it.remove("encounter")
                        it.remove("patient_queue_status")
                        it["queue_length"] = 0
                    }
                }
                server.respond(200, encounter)
            }
        },
    )
}
