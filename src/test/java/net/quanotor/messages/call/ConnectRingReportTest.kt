/*
 * Links ConnectSync to a local ConnectStubServer, turns reporting on, adds a ringing call and
 * polls until the stub has received an event. The test passes only if exactly one event arrived
 * and it describes the call.
 */
package net.quanotor.messages.call

import android.os.Looper
import android.telecom.Call
import app.connect.ConnectSettings
import app.connect.ConnectStatusLinked
import app.connect.ConnectSync
import kotlinx.coroutines.runBlocking
import net.quanotor.messages.connect.data.ConnectDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.connect.ConnectStubServer

/** With Connect on, telecom's ringing call is reported to the Connect server (the local stub). */
@RunWith(RobolectricTestRunner::class)
class ConnectRingReportTest : InCallTestBase() {
    private val stub = ConnectStubServer(0)

    @After
    fun closeStub() {
        stub.close()
    }

    @Test
    fun ringingCallReachesTheConnectServer() {
        // The database singleton is reset so this test does not start from another test's
        // instance.
        ConnectDatabase.INSTANCE = null
        ConnectSettings.prefs.edit().clear().putString("server", stub.url()).commit()
        runBlocking { assertEquals(ConnectStatusLinked, ConnectSync.registerToken(app, "token")) }
        // Reporting is switched on only after registration has reached the linked status.
        ConnectSettings.prefs.edit().putBoolean("enabled", true).commit()

        add(TestCalls.call("tc1", Call.STATE_RINGING, "+79001234567", null, 0))
        // Each round idles the main looper, forces a sync and reads the stub's events under its
        // lock, for at most 100 rounds with 25 ms sleeps, about 2.5 s.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            runBlocking { ConnectSync.syncNow() }
            if (synchronized(stub) { stub.events.isNotEmpty() }) break
            Thread.sleep(25)
        }
        // single() fails if no event or more than one arrived, so the ring must be reported
        // exactly once.
        val ring = synchronized(stub) { stub.events.single() }
        assertEquals("call", ring.get("kind").asString)
        assertEquals("+79001234567", ring.get("phone").asString)
    }
}
