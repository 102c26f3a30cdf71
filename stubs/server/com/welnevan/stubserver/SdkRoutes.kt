/*
 * The stand-in server's SDK session routes: profile, customer, streams, push devices, the end of
 * a session, analytics, video sessions and the pinning host's recovery certificate; and the JSON
 * of users and streams that other route files share.
 */
package com.welnevan.stubserver

import okhttp3.mockwebserver.MockResponse
import okhttp3.tls.HeldCertificate
import okio.Buffer
import java.security.Signature

object SdkRoutes : RouteFile {
    private const val API = "/sdk/v2"

    /** Runs the handler for a signed-in user; 401 otherwise. */
    fun signedIn(call: Call, handler: (String) -> MockResponse): MockResponse =
        call.userId?.let(handler) ?: call.server.respond(401, mapOf("error" to "unauthorized"))

    /** The user as a stream or message shows it. */
    fun userJson(server: StubServer, id: String): Map<String, Any?> =
        server.table("users")[id]!!.filterKeys { it in setOf("id", "name", "type", "initials", "first_name", "last_name", "display_first_name", "pronouns", "profile_image_url", "title", "bio") }

    @Suppress("UNCHECKED_CAST")
    fun streamJson(server: StubServer, id: String): Map<String, Any?>? = server.table("streams")[id]?.let { stream ->
        stream + mapOf("patient" to userJson(server, stream["patient"] as String),
            "active_encounter" to (stream["encounter"] as String?)?.let { server.table("encounters")[it] })
    }

    /** The profile: the user with their streams and their dependents' (password left out). */
    @Suppress("UNCHECKED_CAST")
    fun profileJson(server: StubServer, id: String): Map<String, Any?> {
        val user = server.table("users")[id]!!
        fun streams(of: Map<String, Any?>) = (of["streams"] as List<String>? ?: listOf()).mapNotNull { streamJson(server, it) }
        val dependents = (user["dependents"] as List<String>? ?: listOf()).map { server.table("users")[it]!! }
        return user.filterKeys { it != "password" } + mapOf(
            "streams" to streams(user),
            "dependents" to dependents.map { it + mapOf("streams" to streams(it)) },
        )
    }

    /** The provider starts a video visit in the stream: the session is made and video:now goes out. */
    fun startVideo(server: StubServer, streamId: String): Map<String, Any?> {
        val session = mutableMapOf<String, Any?>("id" to server.nextId(), "session_id" to "session-${server.nextId()}",
            "stream_id" to streamId, "token" to "token-${server.nextId()}", "api_key" to "stub-key")
        server.table("video_sessions")[streamId] = session
        server.push(streamId, "video:now", mapOf("stream_id" to streamId))
        return session
    }

    /** The recovery certificate (DER) and its SHA256withRSA signature, made with the server's own key. */
    private fun recoveryFiles(server: StubServer): Pair<ByteArray, ByteArray> {
        val der = HeldCertificate.Builder().commonName("recovery").build().certificate.encoded
        val signature = Signature.getInstance("SHA256withRSA").run {
            initSign(server.signingKey)
            update(der)
            sign()
        }
        return der to signature
    }

    private fun bytes(data: ByteArray) = MockResponse().setBody(Buffer().write(data))

    override fun routes(server: StubServer) = recoveryFiles(server).let { (der, signature) -> listOf(
        Route("GET", "$API/profile") { call -> signedIn(call) { server.respond(200, profileJson(server, it)) } },
        Route("GET", "$API/customer") { call -> signedIn(call) { server.respond(200, server.table("customer")["customer"]) } },
        Route("GET", "$API/streams/{id}") { call ->
            signedIn(call) { streamJson(server, call.params["id"]!!)?.let { server.respond(200, it) } ?: server.respond(404, mapOf("error" to "no stream")) }
        },
        Route("PUT", "$API/devices/android/{token}") { call ->
            signedIn(call) { user ->
                val token = call.params["token"]!!
                val device = mutableMapOf<String, Any?>("id" to server.nextId().toInt(), "token" to token, "user" to user)
                server.table("devices")[token] = device
                server.respond(200, device)
            }
        },
        Route("DELETE", "$API/devices/android/{token}") { call ->
            signedIn(call) { server.table("devices").remove(call.params["token"]!!)?.let { server.respond(200, it) } ?: server.respond(404, mapOf("error" to "no device")) }
        },
        Route("DELETE", "$API/sessions") { call ->
            signedIn(call) {
                server.sessions.remove(server.sessionTokenOf(call.request))
                server.respond(200, mapOf<String, Any?>())
            }
        },
        Route("POST", "$API/analytics") { call ->
            signedIn(call) { server.table("analytics")[server.nextId()] = call.json().toMutableMap(); server.respond(200, mapOf<String, Any?>()) }
        },
        Route("POST", "$API/streams/{id}/video_sessions") { call ->
            signedIn(call) {
                val id = call.params["id"]!!
                server.respond(201, server.table("video_sessions")[id] ?: startVideo(server, id))
            }
        },
        Route("GET", "/mobile.der") { bytes(der) },
        Route("GET", "/mobile.signature") { bytes(signature) },
    ) }
}
