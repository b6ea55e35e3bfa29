/*
 * Takes MaxClient through a full login against a fresh MaxStubServer. The client shows a QR, and
 * the server approves it. The client then asks for a password with the server's hint, rejects a
 * wrong one and connects on the right one. It is then closed and reconfigured with interactive
 * off, which shows that the session kept in SecureStore reconnects without a QR. Last, a chat
 * marked read on the server must arrive as a ReadMark event. The server's url() is saved under
 * max_server before the client is built.
 */
package app.call

import android.content.Context
import app.chat.model.AwaitingPassword
import app.chat.model.AwaitingQr
import app.chat.model.Connected
import app.chat.model.ReadMark
import app.connect.ConnectSettings
import app.connect.SecureStore
import app.connect2.ExpiryFilter
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.keystore.AndroidKeyStoreStandIn
import stubs.max.MaxStubServer

/** The Max login and the pushes: QR login as the approving user with the cloud password, session kept, read marks pushed. */
@RunWith(RobolectricTestRunner::class)
class MaxClientTest {
    private lateinit var server: MaxStubServer
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // Installed before the SecureStore in the test is created.
        AndroidKeyStoreStandIn.install()
        server = MaxStubServer(0)
        // commit() writes synchronously, so the server address is stored before the client reads
        // its settings.
        ConnectSettings.prefs.edit().putString("max_server", server.url()).commit()
    }

    @After
    fun stop() = server.close()

    @Test
    fun qrAndPasswordLoginStoresTheSessionAndReadMarksArePushed() = runBlocking {
        server.setPassword("secret", "pet")
        val me = server.addUser("+79005556677", "Anna")
        val store = SecureStore(context, "connect_max", "connect_max")
        val client = MaxClient(store, MaxConfig("ru", ExpiryFilter(16)), OkHttpClient())
        client.interactive = true
        client.configure(true)

        // Every wait is bounded by withTimeout, so a client that never reaches a state fails after
        // ten seconds instead of hanging runBlocking.
        val qr = withTimeout(10_000) { client.status.first { it is AwaitingQr } } as AwaitingQr
        server.approveQr(qr.qrData, "+79005556677")
        val ask = withTimeout(10_000) { client.status.first { it is AwaitingPassword } } as AwaitingPassword
        assertEquals("pet", ask.hint)
        client.password("wrong")
        // Only an AwaitingPassword flagged wrongAttempt satisfies this wait, so the earlier plain
        // prompt cannot end it.
        withTimeout(10_000) { client.status.first { it is AwaitingPassword && it.wrongAttempt } }
        client.password("secret")
        val connected = withTimeout(10_000) { client.status.first { it is Connected } } as Connected
        assertEquals(me.toString(), connected.me.id)
        assertEquals("Anna", connected.me.name)
        // The stored session logs in again without a QR.
        client.close()
        // With interactive off, this configure must reach Connected from the stored session alone;
        // no QR is approved this time.
        client.interactive = false
        client.configure(true)
        assertEquals(me.toString(), (withTimeout(10_000) { client.status.first { it is Connected } } as Connected).me.id)

        server.addUser("+79001112233", "Ivan")
        val mark = async { withTimeout(10_000) { client.events.first { it is ReadMark } } }
        // The collector starts first, and the short delay gives it time to subscribe before the
        // server emits the mark.
        kotlinx.coroutines.delay(200)
        server.markRead("+79001112233")
        // The expected chatId is the id the server gave the second user, looked up by its
        // digits-only key.
        assertEquals(server.users["79001112233"]!!["id"].toString(), (mark.await() as ReadMark).chatId)
        client.close()
    }
}
