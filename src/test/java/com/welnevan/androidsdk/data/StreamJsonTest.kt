/*
 * Checks that the Moshi instance from createMoshi reads a stream and a page of messages as the
 * seeded server writes them, and writes them back unchanged. The server is filled by Seed.fill,
 * and its JSON is built by SdkRoutes.
 */
package com.welnevan.androidsdk.data

import com.welnevan.androidsdk.eventstream.model.StreamResponse
import com.welnevan.androidsdk.network.ApiClientProvider
import com.welnevan.stubserver.SdkRoutes
import com.welnevan.stubserver.Seed
import com.welnevan.stubserver.StubServer
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test

class StreamJsonTest {
    private val moshi = ApiClientProvider.createMoshi()
    private val server = StubServer().also { Seed.fill(it) }

    @Test
    fun aStreamAndAPageOfItsMessagesReadAndWriteAsTheServerSendsThem() {
        val streams = moshi.adapter(Stream::class.java)
        val stream = streams.fromJson(server.toJson(SdkRoutes.streamJson(server, "10")))!!
        assertEquals("Primary Care", stream.plan!!.name)
        assertEquals("Welcome! How can we help today?", stream.plan!!.config.streamWelcomeMessage)
        assertEquals("1", stream.patient!!._id)
        // Writing, reading and writing again must give the same JSON as the first write.
        assertEquals(streams.toJson(stream), streams.toJson(streams.fromJson(streams.toJson(stream))))

        val message = mapOf("id" to "7", "body" to "Hello", "message_type" to "Message", "stream_id" to "10",
            "created_at" to "2024-01-02T03:04:05.000Z", "sender" to SdkRoutes.userJson(server, "3"))
        val pages = moshi.adapter(StreamResponse::class.java)
        // The nested "next" map becomes the page's links, so links.next reads 6.
        val page = pages.fromJson(server.toJson(mapOf("data" to listOf(message), "next" to mapOf("next" to 6))))!!
        val read = page.events.single()
        assertEquals(Type.Message, read.messageType)
        // User "3" is read back as a Doctor sender.
        assertEquals(UserType.Doctor, read.sender.type)
        // Comparing millis makes the check independent of the time zone of the parsed DateTime.
        assertEquals(DateTime.parse("2024-01-02T03:04:05.000Z").millis, read.createdAt.millis)
        assertEquals(6, page.links!!.next)
        assertEquals(pages.toJson(page), pages.toJson(pages.fromJson(pages.toJson(page))))
    }
}
