package app.connect.sync

import android.content.Context
import app.connect.ConnectSettings
import app.connect2.ConnectMessenger
import app.connect2.ConnectTask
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.keystore.AndroidKeyStoreStandIn
import stubs.max.MaxStubServer

/**
 * Issue 16, jobs 1-3 against the local MAX replacement server: queued MAX tasks go to MAX users by
 * phone (sent, state 1), a number without a MAX user fails (-2) and is remembered, the test numbers
 * are sent without the network, and a read mark moves a sent task to delivered (state 2).
 */
@RunWith(RobolectricTestRunner::class)
class MaxSyncTest {
    companion object {
        // One server for the class: the MAX client (a singleton, like MaxConnectManager) keeps the address it was built with.
        val server: MaxStubServer by lazy { MaxStubServer(0) }
    }

    private val context: Context get() = RuntimeEnvironment.getApplication()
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
        ConnectSettings.prefs.edit().clear().commit()
        context.getSharedPreferences("connect_max_absent", 0).edit().clear().commit()
        AndroidKeyStoreStandIn.install()
        ConnectSettings.prefs.edit().putString("max_server", server.url()).putBoolean("enabled", true)
            .putBoolean("max_enabled", true).commit()
        // A stored session of the account, issued by the server.
        val me = server.addUser("+79005556677", "Anna")
        MaxConnectManager.statusLazy.value.writeEncrypted("token", server.login("+79005556677"))
        dao.updateMessengers(listOf(ConnectMessenger("max", me.toString(), "Anna", "79005556677", true, 5L, true,
            null, null, 0, null, null, null, false, System.currentTimeMillis())))
    }

    @After
    fun stop() {
        MaxConnectManager.client.close()
    }

    private fun task(id: Long, phone: String) = ConnectTask(id, 5L, phone, "hello $id", false, 0, 0, 0, false,
        System.currentTimeMillis(), 0L, null, null, null, null, null, null, null, null, null)

    @Test
    fun sendsToMaxUsersFailsUnknownNumbersAndReadMarksDeliver() = runBlocking {
        server.addUser("+7 900 111-22-33", "Ivan")
        val tasks = listOf(task(1, "+79001112233"), task(2, "+79005550000"), task(3, "+7 (000) 000-00-00"))
        dao.updateTasks(tasks)

        assertEquals(2, MaxSync.instance.processPending(context, tasks))

        assertEquals(listOf("hello 1"), server.sentTo("+79001112233"))
        assertEquals(1, dao.findTask(1)!!.state)
        assertEquals(-2, dao.findTask(2)!!.state)
        assertTrue(context.getSharedPreferences("connect_max_absent", 0).contains("+79005550000"))
        // The test number is sent without the network.
        assertEquals(1, dao.findTask(3)!!.state)

        server.markRead("+79001112233")
        assertTrue(MaxInboxSync.runSync())
        assertEquals(2, dao.findTask(1)!!.state)
    }

    @Test
    fun liveConnectionForwardsIncomingMessagesAndStopsWhenNotWanted() = runBlocking {
        server.addUser("+79001112233", "Ivan")
        ConnectSettings.setMaxInbound(5L, ChannelType.PERSONAL, true)
        MaxConnectManager.setMaxEnabled(true)
        withTimeout(10_000) { MaxConnectManager.client.status.first { it is Connected } }
        delay(300)

        server.deliverIncoming("+79001112233", "hi there")
        var events = dao.getUnsentEvents(10)
        val until = System.currentTimeMillis() + 10_000
        while (events.isEmpty() && System.currentTimeMillis() < until) {
            delay(100)
            events = dao.getUnsentEvents(10)
        }
        assertEquals(1, events.size)
        assertEquals("hi there", events[0].text)
        assertEquals("max", events[0].kind)
        assertEquals("Ivan", events[0].name)

        MaxConnectManager.setMaxEnabled(false)
        withTimeout(10_000) { MaxConnectManager.client.status.first { it !is Connected } }
        Unit
    }
}
