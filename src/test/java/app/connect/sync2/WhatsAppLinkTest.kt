/*
 * Drives the WhatsApp link through the app's real screen and sync code against WaStubServer,
 * ConnectStubServer and TestHttpProxy, all on loopback. start() builds fresh stubs, points
 * Wabridge.server at the WhatsApp stub and the connect preferences at the Connect stub, and drops
 * the database. stop() closes all three. The long walk keeps its steps in order because each
 * depends on state the previous one left in WaConnectManager and the database: the paired session,
 * the device id and the sent message id. waitFor blocks with sleeps and main-looper idling,
 * because the bridge works on its own threads.
 */
package app.connect.sync2

import android.content.Context
import app.chat.model.AwaitingQr
import app.chat.model.Connected
import app.connect.Failed
import app.connect.Ok
import app.connect.ProxySettings
import app.connect.ProxyType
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
import android.app.role.RoleManager
import android.os.Looper
import android.content.DialogInterface
import android.widget.EditText
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import app.connect.poll.PollScheduler
import net.quanotor.messages.connect.ui.WaConnectActivity
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.connect.ConnectStubServer
import stubs.wa.WaStubServer
import wabridge.Wabridge
import java.io.File
import kotlin.concurrent.thread

/**
 * The WhatsApp link against the WhatsApp replacement server (stubs/stubs/wa) through the stand-in bridge
 * (stubs/wabridge) behind the WhatsApp proxy setting, and the Connect replacement server: pairing
 * by QR on the link screen as the approving user, the account's device id from the Connect server,
 * tasks sent and delivered, incoming messages forwarded, logout. One walk, because WaConnectManager
 * is a process-wide object. And the proxy dialog's check of the WhatsApp proxy.
 */
@RunWith(RobolectricTestRunner::class)
class WhatsAppLinkTest {

    private lateinit var stub: WaStubServer
    private lateinit var connect: ConnectStubServer
    private val phone = "+79001112233"
    /**
     * JUnit makes a new instance for each test, so each test gets its own proxy and its forwarded
     * count starts at zero, which the proxy check's exact count relies on.
     */
    private val proxy = TestHttpProxy("bob", "s3cret")

    @Before
    fun start() {
        stub = WaStubServer(0)
        // Set before anything builds the bridge, so it connects to this test's stub.
        Wabridge.server = stub.url()
        stub.addUser(phone, "Ivan")
        stub.addUser("+79005556677", "Anna")
        connect = ConnectStubServer(0)
        // Earlier tests leave their tasks in the process-wide Connect database; start from an empty one.
        ConnectDatabase.INSTANCE = null
        // commit() makes the settings visible before the screen or the sync reads them.
        prefs().edit()
            .putBoolean("wa_enabled", true)
            .putString("server", connect.url())
            .putInt("wa_consent_version", 1)
            .commit()
        shadowOf(App.getContext().getSystemService(RoleManager::class.java)).addHeldRole(RoleManager.ROLE_SMS)
    }

    @After
    fun stop() {
        stub.close()
        connect.close()
        proxy.close()
    }

    private fun prefs() = App.getContext().getSharedPreferences("connect", Context.MODE_PRIVATE)

    private fun dao() = ConnectDatabase.get(App.getContext()).connectDao()

    /** The Connect server got this incoming message. */
    private fun uploaded(text: String) = synchronized(connect) { connect.events.any { it.get("text").asString == text } }

    /**
     * Unlike a suspending check, this one blocks with Thread.sleep; the timeout defaults to 10 s
     * and ms can extend it.
     */
    private fun waitFor(what: String, ms: Long = 10_000, check: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out: $what")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun pairSendDeliverReceiveLogout() = runBlocking {
        // Job 1: the login screen keeps the client connected; without a session the bridge shows a QR.
        // The bridge reaches the server through the WhatsApp proxy of the settings.
        ProxyHolder.prefStore.set(ProxySettings(ProxyType.HTTP, "127.0.0.1", proxy.port, "bob", "s3cret"))
        // The proxy was saved before the screen opened, so the bridge's first connection already
        // goes through it, which the forwarded count checks below.
        val screen = Robolectric.buildActivity(WaConnectActivity::class.java).setup()
        val client = WaConnectManager.getClient()
        waitFor("QR") { client.stateHolder.value is AwaitingQr }
        stub.approve("+79005556677")
        waitFor("connected") { client.stateHolder.value is Connected }
        assertTrue(client.hasSession())
        assertEquals("Anna", (client.stateHolder.value as Connected).me.name)
        assertTrue(proxy.forwarded.get() > 0)
        // The screen stores the account and reports it to the Connect server, which
        // gives it its device id.
        waitFor("device id") { runBlocking { WaConnectManager.findWhatsAppAccount() }?.idDevice != null }
        // The device id the Connect stub assigned must be the one stored on the local account.
        val device = connect.messengerDevice("whatsapp")!!
        assertEquals(device, WaConnectManager.findWhatsAppAccount()!!.idDevice)
        // Inbound personal messages are switched on per device, keyed by its id, so the incoming
        // messages below get forwarded.
        prefs().edit().putBoolean("wa_inbound_personal_$device", true).commit()

        // Job 2: a queued WhatsApp task is sent through the bridge and marked sent (state 1).
        val now = System.currentTimeMillis()
        // Uses the account's device id, so WhatsAppSync sends it through this account.
        val task = ConnectTask(41L, device, phone, "hello", true, 0, 0, 0, false, now, 0L,
            null, null, null, null, null, null, null, null, null)
        dao().updateTasks(listOf(task))
        // checkAll returns the number of tasks sent. The stub's message id is kept on the task,
        // and the later receipt finds the task through it.
        assertEquals(1, WhatsAppSync.checkAll(App.getContext(), listOf(task)))
        val sent = dao().findTask(41L)!!
        assertEquals(1, sent.state)
        assertNotNull(sent.messengerMsgId)
        assertEquals("hello", stub.sent[sent.messengerMsgId]!!.get("text").asString)

        // The stale sweep of the next batch leaves the task just sent.
        val next = ConnectTask(43L, device, phone, "next", false, 0, 0, 0, false, System.currentTimeMillis(), 0L,
            null, null, null, null, null, null, null, null, null)
        dao().updateTasks(listOf(next))
        // The next batch runs the stale sweep again; task 41 is waiting for its receipt and must
        // keep state 1.
        assertEquals(1, WhatsAppSync.checkAll(App.getContext(), listOf(next)))
        assertEquals(1, dao().findTask(41L)!!.state)

        // Job 3: the recipient's delivered receipt moves the task to state 2.
        stub.receipt(sent.messengerMsgId, "delivered")
        // The receipt names the stored messengerMsgId, which is how it is matched to task 41.
        waitFor("delivered") { runBlocking { dao().findTask(41L)!!.state } == 2 }
        assertNotNull(dao().findTask(41L)!!.deliveredAt)

        // Job 3: an incoming message of a dialog goes into connect_events and each
        // live message reaches the Connect server at once, not only the first.
        stub.incoming(phone, "hi there")
        waitFor("uploaded") { uploaded("hi there") }
        stub.incoming(phone, "and again")
        waitFor("uploaded too") { uploaded("and again") }

        // Job 3: the login screen closes, the login flow ends and the connection
        // drops; a message that arrives meanwhile is fetched by the catch-up (InboundPoller), which
        // connects with the stored session.
        screen.destroy()
        waitFor("disconnected") { client.stateHolder.value !is Connected }
        stub.incoming(phone, "while offline")
        // Runs synchronously, so the upload can be asserted straight after without waiting.
        InboundPoller.runInboundCheck()
        assertTrue(uploaded("while offline"))

        // A task queued on the Connect server for the account goes out with the
        // next poll (the bridge connects with the stored session) and is reported sent, then
        // delivered when the recipient's phone confirms it.
        prefs().edit().putBoolean("enabled", true).commit()
        // Queued on the Connect stub, not locally, so only the poll below can bring it in.
        val queued = connect.queueFor("whatsapp", phone, "from the server")
        // Plays the recipient's phone on its own thread. It looks through stub.sent every 20 ms
        // for up to 10 s for the server's text, then sends a delivered receipt, while pollServer
        // holds the test thread.
        val recipient = thread {
            val end = System.currentTimeMillis() + 10_000
            var id: String? = null
            while (id == null && System.currentTimeMillis() < end) {
                id = synchronized(stub) { stub.sent.entries.firstOrNull { it.value.get("text").asString == "from the server" }?.key }
                Thread.sleep(20)
            }
            if (id != null) stub.receipt(id, "delivered")
        }
        // pollServer is a suspend function and runs here inside the test's runBlocking.
        PollScheduler.pollServer(App.getContext(), true)
        // join waits until the receipt has gone out, or the thread has given up, before waiting
        // for state 2 on the Connect stub.
        recipient.join()
        waitFor("reported delivered") { connect.task(queued).state == 2 }
        assertNotNull(connect.task(queued).sentAt)

        // Job 1: the session ends on the server; the next send finds the login lost: the task
        // fails, the account is logged out and notification 7204 opens WaConnectActivity.
        java.net.URL(stub.url() + "logout").openConnection().let { it as java.net.HttpURLConnection }
            .apply { requestMethod = "POST"; doOutput = true; outputStream.close() }.responseCode
        val task2 = ConnectTask(42L, device, phone, "again", true, 0, 0, 0, false, System.currentTimeMillis(), 0L,
            null, null, null, null, null, null, null, null, null)
        dao().updateTasks(listOf(task2))
        // Nothing is sent: the session ended on the stub, so the task fails.
        assertEquals(0, WhatsAppSync.checkAll(App.getContext(), listOf(task2)))
        assertEquals(-2, dao().findTask(42L)!!.state)
        waitFor("login lost") { runBlocking { WaConnectManager.findWhatsAppAccount() } == null }
        // The Connect server is told; the account gets no more tasks.
        waitFor("account dropped on the server") { connect.messengerDevice("whatsapp") == null }
        val notifications = org.robolectric.Shadows.shadowOf(
            App.getContext().getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager)
        waitFor("notification 7204") { notifications.getNotification(7204) != null }

        // Job 1: logout deletes the session database.
        WaConnectManager.logout()
        // The session database lives under filesDir in connect_whatsapp; logout must have deleted
        // it.
        assertFalse(File(File(App.getContext().filesDir, "connect_whatsapp"), "session.db").exists())
        assertFalse(client.hasSession())
    }

    @Test
    fun proxyCheckReachesTheServerThroughTheProxyOrNamesTheFault() = runBlocking {
        // SyncOptions.connect checks one ProxySettings and returns Ok, or Failed with a reason
        // text.
        val ok = SyncOptions.connect(ProxySettings(ProxyType.HTTP, "127.0.0.1", proxy.port, "bob", "s3cret"))
        assertTrue(ok is Ok)
        // Exactly one request was forwarded, because this test's proxy is new.
        assertEquals(1, proxy.forwarded.get())
        val context = App.getContext()
        // A wrong password gets a 407 from the proxy, which comes back as the auth-refused text.
        assertEquals(context.getString(R.string.connect_proxy_error_auth_refused),
            (SyncOptions.connect(ProxySettings(ProxyType.HTTP, "127.0.0.1", proxy.port, "bob", "wrong")) as Failed).reason)
        // Binding port 0 and closing at once leaves a port with nothing listening on it, which
        // must give the connect-failure text.
        val closed = java.net.ServerSocket(0).use { it.localPort }
        assertEquals(context.getString(R.string.connect_proxy_error_connect),
            (SyncOptions.connect(ProxySettings(ProxyType.SOCKS5, "127.0.0.1", closed, "", "")) as Failed).reason)
    }

    @Test
    fun pairingCodeAskedAfterTheProxyIsSavedGoesThroughIt() {
        val controller = Robolectric.buildActivity(WaConnectActivity::class.java).setup()
        val screen = controller.get()
        try {
            waitFor("QR") { WaConnectManager.getClient().stateHolder.value is AwaitingQr }
            // Opens the proxy dialog from the link screen; the dialog's fields are then filled in
            // directly.
            screen.binding.buttonProxy.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.findViewById<RadioButton>(R.id.typeHttp)!!.performClick()
            dialog.findViewById<EditText>(R.id.hostInput)!!.setText("127.0.0.1")
            dialog.findViewById<EditText>(R.id.portInput)!!.setText(proxy.port.toString())
            dialog.findViewById<EditText>(R.id.userInput)!!.setText("bob")
            dialog.findViewById<EditText>(R.id.passInput)!!.setText("s3cret")
            // In this dialog the negative button saves the proxy; afterwards the QR requests must
            // pass through it.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            waitFor("QR through the proxy") { proxy.forwarded.get() > 0 }
            // Switches to pairing by code; that request must also go through the proxy, seen as a
            // forwarded path ending in pair_code.
            screen.binding.codeSwitch.performClick()
            screen.binding.phoneInput.setText("+7 900 111-22-33")
            screen.binding.codeGet.performClick()
            waitFor("code") { screen.binding.codeText.text.isNotEmpty() }
            assertTrue(proxy.paths.any { it.endsWith("pair_code") })
        } finally {
            // The screen is taken down and the login flow turned off, so the process-wide
            // WaConnectManager does not keep a login running into later tests.
            controller.pause().stop().destroy()
            WaConnectManager.setLoginFlow(false)
        }
    }
}
