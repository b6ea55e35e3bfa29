/*
 * Checks MaxSocketClient's request and push handling against a fresh MaxStubServer. A FIND_USER
 * request returns the matching user. A failing request throws MaxApiException carrying the
 * server's error text and the opcode sent. After a LOGIN, a message delivered on the server
 * reaches the push handler. The handler completes a CompletableDeferred, so only the first push is
 * kept.
 */
package app.call

import app.connect.ConnectSettings
import app.connect2.ExpiryFilter
import frames.MaxFrame
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import messenger.max.MaxApiException
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.max.MaxStubServer

/** MaxSocketClient and the MAX frame code against the local MAX replacement server. */
@RunWith(RobolectricTestRunner::class)
class MaxSocketClientTest {

    private lateinit var server: MaxStubServer

    @Before
    fun start() {
        server = MaxStubServer(0)
        ConnectSettings.prefs.edit().putString("max_server", server.url()).commit()
    }

    @After
    fun stop() = server.close()

    @Test
    fun repliesMatchRequestsErrorsThrowAndPushesReachTheHandler() = runBlocking {
        // The first user is added in a spaced, dashed form. The request below finds it by bare
        // digits.
        server.addUser("+7 900 111-22-33", "Ivan")
        server.addUser("+79005556677", "Anna")
        val pushed = CompletableDeferred<MaxFrame>()
        val client = MaxSocketClient(OkHttpClient(), MaxConfig("ru", ExpiryFilter(16))) { pushed.complete(it) }
        client.connect()

        val reply = client.sendWithDefaultTimeout(MaxStubServer.FIND_USER, mapOf("phone" to "79001112233"))
        assertEquals("Ivan", (reply["user"] as Map<*, *>)["name"])
        try {
            // A number that matches no user must throw; reaching fail() means it returned a reply
            // instead.
            client.sendWithDefaultTimeout(MaxStubServer.FIND_USER, mapOf("phone" to "1"))
            fail()
        } catch (e: MaxApiException) {
            assertEquals("not.found", e.errorText)
            assertEquals(MaxStubServer.FIND_USER, e.opcode)
        }

        // Pushes go to the connection logged in as the account that Ivan writes to.
        client.sendWithDefaultTimeout(MaxStubServer.LOGIN, mapOf("token" to server.login("+79005556677")))
        server.deliverIncoming("+79001112233", "привет")
        val push = withTimeout(5_000) { pushed.await() }
        // The push is checked by cmd, opcode and the text nested under message.
        assertEquals(0, push.cmd)
        assertEquals(MaxStubServer.PUSH_MESSAGE, push.opcode)
        assertEquals("привет", (push.payload["message"] as Map<*, *>)["text"])
        // The connection is ended through failConnection before @After closes the server.
        client.failConnection(java.io.IOException("done"))
    }
}
