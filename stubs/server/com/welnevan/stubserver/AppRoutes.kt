/*
 * The stand-in server's routes for the app's sign-in: e-mail and password for a session token,
 * the web login page with its session cookie, the web client's user for that cookie, and the terms
 * page.
 */
package com.welnevan.stubserver

import java.net.URLDecoder
import java.util.UUID
import okhttp3.mockwebserver.MockResponse

object AppRoutes : RouteFile {
    const val WEB_SESSION = "web_session"

    private fun userWith(server: StubServer, email: String?, password: String?): String? =
        server.table("users").values.firstOrNull { it["email"] == email && it["password"] == password }?.get("id") as String?

    private fun page(status: Int, body: String) = MockResponse().setResponseCode(status)
        .setHeader("Content-Type", "text/html").setBody("<html><body>$body</body></html>")

    private const val LOGIN_FORM = "<form method=\"post\" action=\"/web/login\">" +
        "<input name=\"email\" type=\"email\"><input name=\"password\" type=\"password\"><button>Sign in</button></form>"

    override fun routes(server: StubServer) = listOf(
        Route("POST", "/sdk/access_token") { call ->
            val body = call.json()
            userWith(server, body["email"] as String?, body["password"] as String?)
                ?.let { server.respond(200, mapOf("access_token" to server.issueSessionToken(it))) }
                ?: server.respond(401, mapOf("error" to "Invalid e-mail or password"))
        },
        Route("GET", "/web/login") { page(200, LOGIN_FORM) },
        Route("POST", "/web/login") { call ->
            val form = call.body.split("&").associate {
                it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
            }
            userWith(server, form["email"], form["password"])?.let { userId ->
                val session = UUID.randomUUID().toString()
                server.table("web_sessions")[session] = mutableMapOf("user" to userId)
                page(200, "Signed in. Close this page to go on.").setHeader("Set-Cookie", "$WEB_SESSION=$session; Path=/")
            } ?: page(401, "Wrong e-mail or password. $LOGIN_FORM")
        },
        Route("GET", "/web_client/user") { call ->
            (server.table("web_sessions")[call.request.getHeader("Authorization")]?.get("user") as String?)
                ?.let { server.respond(200, mapOf("access_token" to server.issueSessionToken(it))) }
                ?: server.respond(401, mapOf("error" to "unauthorized"))
        },
        Route("GET", "/terms") { page(200, "<h1>Terms of service</h1><p>Use of the service is subject to these terms.</p>") },
    )
}
