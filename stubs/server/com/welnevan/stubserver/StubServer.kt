/*
 * Stand-in for the WelneVan backend, which can't be had here: OkHttp's MockWebServer on this
 * machine's loopback with a dispatcher over the route files, an in-memory store, session tokens
 * signed with a key pair made at start, and the websocket (subscribe, typing, pushed events).
 */
package com.welnevan.stubserver

import com.squareup.moshi.Moshi
import io.jsonwebtoken.Jwts
import okhttp3.MultipartReader
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.util.Base64
import java.util.Collections
import java.util.Date
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.spec.SecretKeySpec

/** A route file: the routes one area of the API adds. */
interface RouteFile {
    fun routes(server: StubServer): List<Route>
}

/** One route: a method, a path with {name} parts, and its handler. */
class Route(val method: String, path: String, val handler: (Call) -> MockResponse) {
    private val names = Regex("\\{(\\w+)}").findAll(path).map { it.groupValues[1] }.toList()
    private val pattern = Regex(path.replace(Regex("\\{\\w+}"), "([^/]+)"))

    fun match(request: RecordedRequest): Map<String, String>? {
        if (request.method != method) return null
        val groups = pattern.matchEntire(request.requestUrl?.encodedPath ?: "")?.groupValues ?: return null
        return names.zip(groups.drop(1)).toMap()
    }
}

/** A request as a route sees it. */
class Call(val server: StubServer, val request: RecordedRequest, val params: Map<String, String>) {
    val body: String by lazy { request.body.readUtf8() }

    /** The signed-in user of the request, or null when its token does not hold. */
    val userId: String? get() = server.userOf(request)

    fun json(): Map<String, Any?> = server.parse(body)

    fun query(name: String): String? = request.requestUrl?.queryParameter(name)

    /** The parts of a multipart body by name: text, or the bytes of a file part. */
    fun parts(): Map<String, Any> {
        val type = request.getHeader("Content-Type") ?: ""
        val parts = HashMap<String, Any>()
        MultipartReader(Buffer().write(request.body.readByteArray()), type.substringAfter("boundary=")).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"] ?: ""
                val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: continue
                parts[name] = if ("filename=" in disposition) part.body.readByteArray() else part.body.readUtf8()
            }
        }
        return parts
    }
}

class StubServer {
    /** The route files: one line each. */
    private val routeFiles: List<RouteFile> = listOf(
        SdkRoutes,
        ChatRoutes,
        AppRoutes,
        SettingsRoutes,
        RegistrationRoutes,
    )

    private val web = MockWebServer()
    private val moshi = Moshi.Builder().build()
    private val routes = mutableListOf<Route>()
    private val keyPair: KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    val signingKey: java.security.PrivateKey get() = keyPair.private
    private val sharedSecret = UUID.randomUUID().toString().replace("-", "")
    private val sockets = CopyOnWriteArrayList<Socket>()
    private var lastId = 100
    private val tables = HashMap<String, MutableMap<String, MutableMap<String, Any?>>>()

    /** The path of each request received, in order. */
    val requestPaths: MutableList<String> = CopyOnWriteArrayList()

    /** The session tokens in force, by token: the signed-in user's id. */
    val sessions: MutableMap<String, String> = Collections.synchronizedMap(HashMap())

    /** The secret the app's settings hold for this server: Base64 of {shared_secret, public_key_pem}. */
    val secret: String by lazy {
        val pem = "-----BEGIN PUBLIC KEY-----\n" +
            Base64.getMimeEncoder(64, "\n".toByteArray()).encodeToString(keyPair.public.encoded) +
            "\n-----END PUBLIC KEY-----\n"
        Base64.getEncoder().encodeToString(toJson(mapOf("shared_secret" to sharedSecret, "public_key_pem" to pem)).toByteArray())
    }

    fun start() {
        Seed.fill(this)
        routeFiles.forEach { routes += it.routes(this) }
        web.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
        web.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
    }

    fun shutdown() {
        closeSockets()
        web.shutdown()
    }

    /** While false, websocket upgrades are refused (503), as during an outage. */
    @Volatile
    var acceptsSockets = true

    /** Closes every open socket with 1001 (going away), as a server restarting does. */
    fun closeSockets() {
        sockets.forEach { it.socket?.close(1001, null) }
        sockets.clear()
    }

    /** The server's address, e.g. http://127.0.0.1:port/path. */
    fun url(path: String): String = web.url(path).toString()

    private fun handle(request: RecordedRequest): MockResponse {
        requestPaths += request.requestUrl?.encodedPath ?: ""
        if (request.requestUrl?.encodedPath == "/v2" && request.getHeader("Upgrade") == "websocket") {
            return if (acceptsSockets) MockResponse().withWebSocketUpgrade(Socket(userOf(request))) else respond(503, mapOf("error" to "unavailable"))
        }
        for (route in routes) {
            val params = route.match(request) ?: continue
            return route.handler(Call(this, request, params))
        }
        return respond(404, mapOf("error" to "not found"))
    }

    // Store

    @Synchronized
    fun table(name: String): MutableMap<String, MutableMap<String, Any?>> = tables.getOrPut(name) { Collections.synchronizedMap(LinkedHashMap()) }

    @Synchronized
    fun nextId(): String = (++lastId).toString()

    /** Stores an uploaded image; returns the URL that serves it. */
    fun storeImage(name: String, bytes: ByteArray): String {
        table("images")[name] = mutableMapOf("bytes" to bytes)
        return url("/images/$name")
    }

    // Tokens

    /** Signs a session token for the user, with the claims that point the SDK at this server. */
    fun issueSessionToken(userId: String): String {
        val token = Jwts.builder()
            .setSubject(userId)
            .claim("api_root_url", url("/").trimEnd('/'))
            .claim("websocket_root_url", url("/").trimEnd('/').replaceFirst("http", "ws"))
            .claim("sdk_id", "stub-sdk")
            .setExpiration(Date(System.currentTimeMillis() + 86_400_000L))
            .signWith(keyPair.private)
            .compact()
        sessions[token] = userId
        return token
    }

    /** The session token inside the request's bearer host token, if both verify. */
    fun sessionTokenOf(request: RecordedRequest): String? = try {
        val hostJwt = request.getHeader("Authorization")?.removePrefix("Bearer ")
        val key = SecretKeySpec(sharedSecret.toByteArray(), "HmacSHA256")
        val token = Jwts.parserBuilder().setSigningKey(key).build().parseClaimsJws(hostJwt).body["token"] as String
        Jwts.parserBuilder().setSigningKey(keyPair.public).build().parseClaimsJws(token)
        token.takeIf { sessions.containsKey(it) }
    } catch (e: Exception) {
        null
    }

    fun userOf(request: RecordedRequest): String? = sessionTokenOf(request)?.let { sessions[it] }

    // JSON

    fun toJson(value: Any?): String = moshi.adapter(Any::class.java).toJson(value)

    @Suppress("UNCHECKED_CAST")
    fun parse(text: String): Map<String, Any?> = moshi.adapter(Any::class.java).fromJson(text) as Map<String, Any?>

    fun respond(status: Int, body: Any?): MockResponse =
        MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json").setBody(toJson(body))

    // Websocket

    /** Sends an event to every socket subscribed to the stream. */
    fun push(streamId: String, event: String, data: Map<String, Any?>) {
        val message = toJson(
            mapOf("id" to UUID.randomUUID().toString(), "channel" to "welnevan:pubsub:stream:$streamId", "event" to event, "data" to data)
        )
        sockets.filter { "stream:$streamId" in it.channels }.forEach { it.socket?.send(message) }
    }

    /** Changes a stream and tells its subscribers, e.g. plan:started or benefits:updated. */
    fun changeStream(streamId: String, event: String, data: Map<String, Any?>, change: (MutableMap<String, Any?>) -> Unit) {
        table("streams")[streamId]?.let(change)
        push(streamId, event, data)
    }

    /** The channels each open socket subscribed to. */
    val subscriptions: List<Set<String>> get() = sockets.map { it.channels }

    private inner class Socket(private val userId: String?) : WebSocketListener() {
        var socket: WebSocket? = null
        val channels: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

        override fun onOpen(webSocket: WebSocket, response: Response) {
            socket = webSocket
            if (userId == null) {
                webSocket.close(4001, "unauthorized")
            } else {
                sockets += this
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun onMessage(webSocket: WebSocket, text: String) {
            val message = parse(text)
            (message["subscribe"] as? List<String>)?.let { channels += it }
            (message["publish"] as? List<Map<String, Any?>>)?.forEach { item ->
                val streamId = (item["channel"] as String).removePrefix("stream:")
                if (item["event"] == "message:typing") {
                    val data = (item["data"] as Map<String, Any?>) + mapOf("user_type" to "Patient", "user_id" to userId!!.toInt())
                    table("typing")[streamId] = data.toMutableMap()
                    val relayed = toJson(mapOf("id" to item["id"], "channel" to "welnevan:pubsub:stream:$streamId", "event" to "message:typing", "data" to data))
                    sockets.filter { it !== this && item["channel"] in it.channels }.forEach { it.socket?.send(relayed) }
                }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            sockets -= this
            webSocket.close(1000, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            sockets -= this
        }
    }
}
