/*
 * Tests the MAX sending path end to end under Robolectric. start() resets the process-wide state:
 * the MAX manager flags, the Connect database and the connect preferences. It then stores an
 * encrypted session token for the account and inserts its messenger row. Tests queue ConnectTask
 * rows through the DAO and drive MaxSync.processPending, MaxInboxSync.runSync, MaxConnectManager
 * or PollScheduler.pollServer. They check the task states in the local database or on the Connect
 * stub. One MaxStubServer serves every test through the companion object, while stop() closes the
 * MAX client after each one. Checks that depend on background threads or the main looper go
 * through waitFor.
 */
package app.connect.sync

import android.content.Context
import app.connect.ConnectSettings
import app.connect2.ConnectMessenger
import app.connect2.ConnectTask
import app.connect2.copy
import app.chat.model.Connected
import app.connect.ChannelType
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.quanotor.messages.connect.data.ConnectDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import android.app.role.RoleManager
import android.content.Intent
import android.os.Looper
import app.connect.poll.PollScheduler
import net.quanotor.messages.connect.ui.MaxConnectActivity
import net.quanotor.messages.connect.work.ConnectPollReceiver
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.connect.ConnectStubServer
import stubs.keystore.AndroidKeyStoreStandIn
import stubs.max.MaxStubServer

/**
 * Max sending against the local MAX replacement server: queued MAX tasks go to MAX users by
 * phone (sent, state 1), a number without a MAX user fails (-2) and is remembered, the test numbers
 * are sent without the network, and a read mark moves a sent task to delivered (state 2).
 */
@RunWith(RobolectricTestRunner::class)
class MaxSyncTest {
    /**
     * No test closes this server, so users added by one test stay on it for later tests, and each
     * test adds the users it needs again.
     */
    companion object {
        // One server for the class: the MAX client (a singleton, like MaxConnectManager) keeps the address it was built with.
        val server: MaxStubServer by lazy { MaxStubServer(0) }
    }

    /**
     * A getter rather than a stored value, so each access returns the application Robolectric set
     * up for the current test.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Looked up on each use, so after start() clears ConnectDatabase.INSTANCE every call goes
     * through ConnectDatabase.get again instead of keeping an older DAO.
     */
    private val dao get() = ConnectDatabase.get(context).connectDao()

    @Before
    fun start() = runBlocking {
        // Earlier tests in the same run leave state in singletons: the Connect database (with their
        // events and tasks), the MAX decision flags and the "connect" preferences. Start from none.
        MaxConnectManager.maxEnabled = false
        MaxConnectManager.loginLost = false
        MaxConnectManager.loggingOut = false
        MaxConnectManager.loginRequested = false
        ConnectDatabase.INSTANCE = null
        // commit() writes synchronously, so the preferences are empty before the writes that
        // follow and nothing from an earlier test survives.
        ConnectSettings.prefs.edit().clear().commit()
        // The first test asserts that a number without a MAX user is recorded here, so each test
        // must start with this file empty.
        context.getSharedPreferences("connect_max_absent", 0).edit().clear().commit()
        // Installed before writeEncrypted, which stores the token encrypted.
        AndroidKeyStoreStandIn.install()
        // max_server points the MAX client at the stub, and enabled plus max_enabled switch on
        // Connect and its MAX sending, which every send below needs.
        ConnectSettings.prefs.edit().putString("max_server", server.url()).putBoolean("enabled", true)
            .putBoolean("max_enabled", true).commit()
        // A stored session of the account, issued by the server.
        val me = server.addUser("+79005556677", "Anna")
        // server.login hands back the session the stub issues for the account's phone, stored
        // under the key token so the client starts already logged in.
        MaxConnectManager.statusLazy.value.writeEncrypted("token", server.login("+79005556677"))
        // The 5L in this row is the same device id that every task() row carries and that
        // setMaxInbound uses, which ties those tasks and settings to this account.
        dao.updateMessengers(listOf(ConnectMessenger("max", me.toString(), "Anna", "79005556677", true, 5L, true,
            null, null, 0, null, null, null, false, System.currentTimeMillis())))
    }

    @After
    fun stop() {
        // Closes the connection a test may have opened on the singleton client, so it does not
        // stay up into the next test.
        MaxConnectManager.client.close()
    }

    /**
     * Builds a task for device 5 whose text is hello followed by its id, the text sentTo is
     * checked against. receivedAt defaults to now, so the stale sweep leaves it alone unless a
     * test passes an older time.
     */
    private fun task(id: Long, phone: String, receivedAt: Long = System.currentTimeMillis()) = ConnectTask(id, 5L, phone,
        "hello $id", false, 0, 0, 0, false, receivedAt, 0L, null, null, null, null, null, null, null, null, null)

    @Test
    fun sendsToMaxUsersFailsUnknownNumbersAndReadMarksDeliver() = runBlocking {
        // The user is added with spaces and dashes while tasks 1 and 5 use only digits; the sentTo
        // assertion shows both spellings reach the same user.
        server.addUser("+7 900 111-22-33", "Ivan")
        // Task 5 has waited in the queue for 5 minutes: the stale sweep fails it and it is not sent.
        val tasks = listOf(task(1, "+79001112233"), task(2, "+79005550000"),
            task(3, "+7 (000) 000-00-00"), task(5, "+79001112233", System.currentTimeMillis() - 300_000L))
        // The tasks must already be rows, because processPending writes their new states into the
        // database, where findTask reads them back.
        dao.updateTasks(tasks)

        // The count of 2 is tasks 1 and 3. Task 2 has no MAX user, and task 5, queued 300 000 ms
        // ago, is failed by the stale sweep before any send.
        assertEquals(2, MaxSync.instance.processPending(context, tasks))

        // Only task 1's text reached the user; task 5 went to the same number but was never sent.
        assertEquals(listOf("hello 1"), server.sentTo("+79001112233"))
        assertEquals(1, dao.findTask(1)!!.state)
        // -2 is the failed state for both causes: the stale task here and the number without a
        // user on the next line.
        assertEquals(-2, dao.findTask(5)!!.state)
        assertEquals(-2, dao.findTask(2)!!.state)
        assertTrue(context.getSharedPreferences("connect_max_absent", 0).contains("+79005550000"))
        // The test number is sent without the network.
        assertEquals(1, dao.findTask(3)!!.state)
        // The next batch's stale sweep leaves a sent task waiting for its read mark, though it was
        // sent 5 minutes ago.
        dao.updateTask(dao.findTask(1)!!.copy(sentAt = System.currentTimeMillis() - 300_000L))
        dao.updateTasks(listOf(task(4, "+79001112233")))
        // Task 4 is the one send of this batch, so the count is 1.
        assertEquals(1, MaxSync.instance.processPending(context, listOf(task(4, "+79001112233"))))
        assertEquals(1, dao.findTask(1)!!.state)

        // Without a live connection (whose read-mark push would get there first) the inbox sync
        // finds the read mark.
        MaxConnectManager.client.close()
        // The read mark is set on the same number that got task 1, which is how the sync matches
        // it to that sent task.
        server.markRead("+79001112233")
        // runSync is called directly and awaited, so the delivered state can be read right after
        // it returns, with no polling.
        assertTrue(MaxInboxSync.runSync())
        assertEquals(2, dao.findTask(1)!!.state)
    }

    @Test
    fun liveConnectionForwardsIncomingMessagesAndStopsWhenNotWanted() = runBlocking {
        server.addUser("+79001112233", "Ivan")
        // Turns on inbound personal chats for device 5; the forwarded event checked below comes
        // through this setting.
        ConnectSettings.setMaxInbound(5L, ChannelType.PERSONAL, true)
        // Enabling MAX makes the manager open the live connection. The test waits up to 10 s for
        // the client status to become Connected, then a further 300 ms before the stub pushes a
        // message.
        MaxConnectManager.setMaxEnabled(true)
        withTimeout(10_000) { MaxConnectManager.client.status.first { it is Connected } }
        delay(300)

        server.deliverIncoming("+79001112233", "hi there")
        // The push is handled off the test thread, so the unsent events are read again every 100
        // ms for up to 10 s.
        var events = dao.getUnsentEvents(10)
        val until = System.currentTimeMillis() + 10_000
        while (events.isEmpty() && System.currentTimeMillis() < until) {
            delay(100)
            events = dao.getUnsentEvents(10)
        }
        // Exactly one event, carrying the text, the kind max and the sender's name as registered
        // on the stub.
        assertEquals(1, events.size)
        assertEquals("hi there", events[0].text)
        assertEquals("max", events[0].kind)
        assertEquals("Ivan", events[0].name)

        // Turning MAX off must take the connection down; the wait ends as soon as the status is
        // anything but Connected.
        MaxConnectManager.setMaxEnabled(false)
        withTimeout(10_000) { MaxConnectManager.client.status.first { it !is Connected } }
        // withTimeout would otherwise be the last expression, making runBlocking return the
        // status; Unit gives the test method the Unit result JUnit expects.
        Unit
    }

    /**
     * Re-runs check every 50 ms, idling the main looper in between so posted work runs, and fails
     * with the given name after 10 s. runBlocking lets check suspend, for example on DAO calls.
     */
    private fun waitFor(what: String, check: suspend () -> Boolean) = runBlocking {
        val until = System.currentTimeMillis() + 10_000
        while (!check()) {
            if (System.currentTimeMillis() > until) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idle()
            delay(50)
        }
    }

    /**
     * The account linked on the login screen is reported to the Connect
     * server, which gives it a device id; a MAX task queued there goes out through MAX on the poll
     * alarm that comes right after the login (the screen not closed yet), is reported sent, and
     * delivered once the user read it.
     */
    @Test
    fun linkedAccountGetsTasksFromTheConnectServer() {
        // A Connect stub of its own, closed in finally, so its queued tasks and device ids do not
        // carry over to other tests.
        val connect = ConnectStubServer(0)
        val screen = Robolectric.buildActivity(MaxConnectActivity::class.java)
        try {
            server.addUser("+79001112233", "Ivan")
            server.addUser("+79007778899", "Oleg")
            // The stored token is removed, so the login screen has no session and the stub has to
            // issue a QR.
            MaxConnectManager.statusLazy.value.writeEncrypted("token", null)
            ConnectSettings.prefs.edit().putString("server", connect.url()).putInt("max_consent_version", 1).commit()
            shadowOf(context.getSystemService(RoleManager::class.java)).addHeldRole(RoleManager.ROLE_SMS)
            // WorkManager may already be initialized earlier in the same process, and initializing
            // it a second time throws, hence the check.
            if (!androidx.work.WorkManager.isInitialized()) {
                androidx.work.WorkManager.initialize(context, androidx.work.Configuration.Builder().build())
            }

            // setup() takes the screen through create, start and resume, which starts the login
            // that makes the stub issue the QR the wait looks for.
            screen.setup()
            waitFor("the QR") { server.lastQr() != null }
            // Approving the last QR as the second user logs that user in. The wait then needs the
            // account stored as logged in and holding a device id from the Connect stub.
            server.approveQr(server.lastQr(), "+79007778899")
            waitFor("the device id") { dao.listMessengers().any { it.name == "Oleg" && it.loggedIn && it.idDevice != null } }

            val taskId = connect.queueFor("max", "+79001112233", "hello through max")
            // Sends the poll alarm's broadcast straight to ConnectPollReceiver while the screen is
            // still open.
            context.sendBroadcast(Intent(context, ConnectPollReceiver::class.java).setAction("net.quanotor.messages.CONNECT_POLL"))
            // The message must first reach the user on the MAX stub, then the Connect stub must
            // record the task as sent, state 1.
            waitFor("the send") { server.sentTo("+79001112233") == listOf("hello through max") }
            waitFor("state sent on the server") { connect.task(taskId).state == 1 }

            // After the read mark, a direct poll must report state 2, delivered, to the Connect
            // stub.
            server.markRead("+79001112233")
            runBlocking { PollScheduler.pollServer(context, true) }
            waitFor("state delivered on the server") { connect.task(taskId).state == 2 }
        } finally {
            // Runs even when an assertion fails, so the screen's login flow and the stub's socket
            // do not outlive the test.
            screen.destroy()
            connect.close()
        }
    }

    /**
     * The test send: a MAX task for a test number from the Connect server goes out without the
     * network; 3 s later, still sent, it counts as delivered and the server is told at once.
     */
    @Test
    fun testSendIsDeliveredThreeSecondsLater() {
        // Its own Connect stub, closed in finally like the previous test's.
        val connect = ConnectStubServer(0)
        try {
            ConnectSettings.prefs.edit().putString("server", connect.url()).commit()
            shadowOf(context.getSystemService(RoleManager::class.java)).addHeldRole(RoleManager.ROLE_SMS)
            // Links this install with the stub using the stored registration; it must report
            // ConnectStatusLinked before the stub hands out any task.
            runBlocking { assertEquals(app.connect.ConnectStatusLinked, app.connect.ConnectSync.registerStoredToken(context)) }
            // A test number, which, as in the first test, goes out without the network.
            val taskId = connect.queueFor("max", "+7 (000) 000-00-00", "test")
            // A single poll already reports the task as sent. Delivery is reported about 3 s
            // later, so state 2 is waited for rather than asserted.
            runBlocking { PollScheduler.pollServer(context, true) }
            assertEquals(1, connect.task(taskId).state)
            waitFor("delivered on the server") { connect.task(taskId).state == 2 }
            // That report's poll goes on to the MAX inbox sync; it ends before the client is closed.
            waitFor("the end of that poll") { !PollScheduler.mutex.isLocked }
        } finally {
            connect.close()
        }
    }

    /**
     * The account's sessions end on the MAX server: the next send finds the login lost, the task
     * fails, the account is logged out and notification 7203 opens the Max link screen; logging out
     * takes the notification away.
     */
    @Test
    fun lostLoginNotifiesAndLogoutClearsIt() = runBlocking {
        server.addUser("+79001112233", "Ivan")
        // Ends every session of the account's own phone, so the token stored in start() no longer
        // works on the MAX stub.
        server.revokeSessions("+79005556677")
        val t = task(1, "+79001112233")
        dao.updateTasks(listOf(t))
        // Nothing is sent: the only task meets the lost login and is failed.
        assertEquals(0, MaxSync.instance.processPending(context, listOf(t)))
        assertEquals(-2, dao.findTask(1)!!.state)
        val notifications = shadowOf(context.getSystemService(android.app.NotificationManager::class.java))
        // The notification is posted off the test thread, hence the wait for it.
        waitFor("notification 7203") { notifications.getNotification(7203) != null }
        // The notification's content intent must target MaxConnectActivity.
        assertEquals(MaxConnectActivity::class.java.name,
            shadowOf(notifications.getNotification(7203).contentIntent).savedIntent.component!!.className)
        // Once the login is found lost, the account lookup returns null.
        assertEquals(null, MaxConnectManager.findMaxAccount())

        // logout() removes notification 7203 before it returns, so the next line checks at once
        // without waiting.
        MaxConnectManager.logout()
        assertEquals(null, notifications.getNotification(7203))
    }
}
