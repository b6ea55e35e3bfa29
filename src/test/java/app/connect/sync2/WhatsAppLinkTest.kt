package app.connect.sync2

import android.content.Context
import app.chat.model.AwaitingQr
import app.chat.model.Connected
import app.connect.Failed
import app.connect.Ok
import app.connect.ProxySettings
import app.connect.ProxyType
import app.connect2.ConnectMessenger
import app.connect2.ConnectTask
import kotlinx.coroutines.runBlocking
import net.quanotor.messages.App
import net.quanotor.messages.R
import net.quanotor.messages.connect.data.ConnectDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.wa.WaStubServer
import wabridge.Wabridge
import java.io.File

/**
 * Issue 17 against the WhatsApp replacement server (stubs/stubs/wa) through the stand-in bridge
 * (stubs/wabridge) behind the WhatsApp proxy setting: pairing by QR as the approving user, a task
 * sent and delivered, an incoming message forwarded, logout. One walk, because WaConnectManager is a
 * process-wide object. And the proxy dialog's check of the WhatsApp proxy.
 */
@RunWith(RobolectricTestRunner::class)
class WhatsAppLinkTest {

    private lateinit var stub: WaStubServer
    private val phone = "+79001112233"
    private val proxy = TestHttpProxy("bob", "s3cret")

    @Before
    fun start() {
        stub = WaStubServer(0)
        Wabridge.server = stub.url()
        stub.addUser(phone, "Ivan")
        stub.addUser("+79005556677", "Anna")
        prefs().edit()
            .putBoolean("wa_enabled", true)
            // Any Connect exchange goes to a closed local port, never to the network.
            .putString("server", "http://127.0.0.1:1/")
            .putBoolean("wa_inbound_personal_7", true)
            .commit()
    }

    @After
    fun stop() {
        stub.close()
        proxy.close()
    }

    private fun prefs() = App.getContext().getSharedPreferences("connect", Context.MODE_PRIVATE)

    private fun dao() = ConnectDatabase.get(App.getContext()).connectDao()

    private fun waitFor(what: String, ms: Long = 10_000, check: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out: $what")
            Thread.sleep(50)
        }
    }

    @Test
    fun pairSendDeliverReceiveLogout() = runBlocking {
        // Job 1: the login screen keeps the client connected; without a session the bridge shows a QR.
        // The bridge reaches the server through the WhatsApp proxy of the settings.
        ProxyHolder.prefStore.set(ProxySettings(ProxyType.HTTP, "127.0.0.1", proxy.port, "bob", "s3cret"))
        WaConnectManager.setLoginFlow(true)
        val client = WaConnectManager.getClient()
        waitFor("QR") { client.stateHolder.value is AwaitingQr }
        stub.approve("+79005556677")
        waitFor("connected") { client.stateHolder.value is Connected }
        assertTrue(client.hasSession())
        assertEquals("Anna", (client.stateHolder.value as Connected).me.name)
        assertTrue(proxy.forwarded.get() > 0)
        val account = WaConnectManager.loginWithAccount((client.stateHolder.value as Connected).me)
        // The Connect server links the account to device 7.
        dao().updateMessengers(listOf(ConnectMessenger(account.kind, account.accountId, account.name, account.phone, true, 7L, true,
            null, null, 0, null, null, null, false, System.currentTimeMillis())))

        // Job 2: a queued WhatsApp task is sent through the bridge and marked sent (state 1).
        val now = System.currentTimeMillis()
        val task = ConnectTask(41L, 7L, phone, "hello", true, 0, 0, 0, false, now, 0L,
            null, null, null, null, null, null, null, null, null)
        dao().updateTasks(listOf(task))
        assertEquals(1, WhatsAppSync.checkAll(App.getContext(), listOf(task)))
        val sent = dao().findTask(41L)!!
        assertEquals(1, sent.state)
        assertNotNull(sent.messengerMsgId)
        assertEquals("hello", stub.sent[sent.messengerMsgId]!!.get("text").asString)

        // Job 3: the recipient's delivered receipt moves the task to state 2.
        stub.receipt(sent.messengerMsgId, "delivered")
        waitFor("delivered") { runBlocking { dao().findTask(41L)!!.state } == 2 }
        assertNotNull(dao().findTask(41L)!!.deliveredAt)

        // Job 3: an incoming message of a dialog goes into connect_events.
        stub.incoming(phone, "hi there")
        waitFor("inbound event") { runBlocking { dao().getUnsentEvents(10) }.any { it.text == "hi there" } }

        // Job 3: the login screen closes, the connection drops; a message that arrives meanwhile
        // is fetched by the catch-up (InboundPoller), which connects with the stored session.
        WaConnectManager.setLoginFlow(false)
        waitFor("disconnected") { client.stateHolder.value !is Connected }
        stub.incoming(phone, "while offline")
        InboundPoller.runInboundCheck()
        assertTrue(dao().getUnsentEvents(10).any { it.text == "while offline" })

        // Job 1: the session ends on the server; the next send finds the login lost: the task
        // fails, the account is logged out and notification 7204 opens WaConnectActivity.
        prefs().edit().putBoolean("enabled", true).commit()
        java.net.URL(stub.url() + "logout").openConnection().let { it as java.net.HttpURLConnection }
            .apply { requestMethod = "POST"; doOutput = true; outputStream.close() }.responseCode
        val task2 = ConnectTask(42L, 7L, phone, "again", true, 0, 0, 0, false, System.currentTimeMillis(), 0L,
            null, null, null, null, null, null, null, null, null)
        dao().updateTasks(listOf(task2))
        assertEquals(0, WhatsAppSync.checkAll(App.getContext(), listOf(task2)))
        assertEquals(-2, dao().findTask(42L)!!.state)
        waitFor("login lost") { runBlocking { WaConnectManager.findWhatsAppAccount() } == null }
        val notifications = org.robolectric.Shadows.shadowOf(
            App.getContext().getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager)
        waitFor("notification 7204") { notifications.getNotification(7204) != null }

        // Job 1: logout deletes the session database.
        WaConnectManager.logout()
        assertFalse(File(File(App.getContext().filesDir, "connect_whatsapp"), "session.db").exists())
        assertFalse(client.hasSession())
    }

    @Test
    fun proxyCheckReachesTheServerThroughTheProxyOrNamesTheFault() = runBlocking {
        val ok = SyncOptions.connect(ProxySettings(ProxyType.HTTP, "127.0.0.1", proxy.port, "bob", "s3cret"))
        assertTrue(ok is Ok)
        assertEquals(1, proxy.forwarded.get())
        val context = App.getContext()
        assertEquals(context.getString(R.string.connect_proxy_error_auth_refused),
            (SyncOptions.connect(ProxySettings(ProxyType.HTTP, "127.0.0.1", proxy.port, "bob", "wrong")) as Failed).reason)
        val closed = java.net.ServerSocket(0).use { it.localPort }
        assertEquals(context.getString(R.string.connect_proxy_error_connect),
            (SyncOptions.connect(ProxySettings(ProxyType.SOCKS5, "127.0.0.1", closed, "", "")) as Failed).reason)
    }
}
