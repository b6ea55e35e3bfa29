/*
 * Runs the Connect client against a ConnectStubServer on a free local port, with SMS providers,
 * the default SMS role and one stored SIM set up before each test. Tests call ConnectSync,
 * PollScheduler, the push service and the workers directly. They then watch the outcome in three
 * places: the stub's records, the shadowed SmsManager and AlarmManager, and the ConnectSettings
 * preferences or the connect_log table. Asynchronous effects are awaited with waitFor, which idles
 * the main looper between checks. ConnectSettings.prefs and the ConnectDatabase singleton are
 * shared state, and setUp resets both.
 */
package app.connect

import android.app.Activity
import android.app.role.RoleManager
import android.content.Context
import android.os.Looper
import app.connect.poll.PollScheduler
import app.connect2.ConnectSim
import app.sms.SmsStatusTracker
import kotlinx.coroutines.runBlocking
import net.quanotor.messages.connect.data.ConnectDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.connect.ConnectStubServer
import stubs.providers.SmsProvider
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import kotlinx.coroutines.Dispatchers
import net.quanotor.messages.connect.work.ConnectPollReceiver
import net.quanotor.messages.connect.work.ConnectSyncWorker
import net.quanotor.messages.connect.work.ConnectWatchdogWorker
import java.util.UUID
import java.util.concurrent.Executor
import com.google.firebase.messaging.RemoteMessage
import net.quanotor.messages.connect.push.ConnectMessagingService

/**
 * The Connect exchange against the local Connect stub server: registration, a poll that takes a queued task and
 * sends it by SMS, the sent and delivered reports, and the exchange that reports them back;
 * what Android and the server start (boot, default-SMS change, push, push token, the workers).
 */
@RunWith(RobolectricTestRunner::class)
class ConnectPollTest {
    /**
     * A var because one test closes the server and starts a new one on the same port.
     */
    private lateinit var stub: ConnectStubServer
    private lateinit var context: Context

    @Before
    fun setUp() {
        // Sends Robolectric's log output to standard output.
        org.robolectric.shadows.ShadowLog.stream = System.out
        // Port 0 lets the system pick a free port; url() gives the address stored as the server
        // setting.
        stub = ConnectStubServer(0)
        context = RuntimeEnvironment.getApplication()
        // The same provider stub serves both SMS authorities.
        Robolectric.buildContentProvider(SmsProvider::class.java).create("sms")
        Robolectric.buildContentProvider(SmsProvider::class.java).create("mms-sms")
        ConnectDatabase.INSTANCE = null
        // Clears every Connect setting left by an earlier test and points the client at this
        // test's stub.
        ConnectSettings.prefs.edit().clear().putString("server", stub.url()).commit()
        // The app holds the SMS role, so it counts as the default SMS app.
        shadowOf(context.getSystemService(RoleManager::class.java)).addHeldRole(RoleManager.ROLE_SMS)
        val tm = context.getSystemService(android.telephony.TelephonyManager::class.java)
        // Maps subscription 1 to this TelephonyManager; the send test inspects that subscription's
        // SmsManager.
        shadowOf(tm).setTelephonyManagerForSubscriptionId(1, tm)
        // WorkManager may be initialized only once per process, so later tests reuse the first
        // instance.
        if (!androidx.work.WorkManager.isInitialized()) {
            androidx.work.WorkManager.initialize(context, androidx.work.Configuration.Builder().build())
        }
        runBlocking {
            // One SIM row is stored before each test; registration writes its device id into this
            // row.
            ConnectSync.dao.updateSims(listOf(ConnectSim(0, true, 1, "Test", null, false, null, null, 0, null, null, null, false, 0L)))
        }
    }

    @After
    fun tearDown() {
        // Frees the port for the next test.
        stub.close()
    }

    /**
     * Runs up to 200 rounds of main-looper work, check and 25 ms sleep (about five seconds) before
     * failing with the awaited name.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Job 2: registration gives the SIM its device id; a 409 makes a new install id. */
    @Test
    fun registrationLinksTheSim() = runBlocking {
        // The stub treats "taken" as already used, so registering with it stored as install_id is
        // answered with 409.
        stub.reserveInstallId("taken")
        ConnectSettings.prefs.edit().putString("install_id", "taken").commit()
        val first = ConnectSync.registerToken(context, "token")
        assertTrue(first is ServerError && first.http == 409)
        // Without a stored install id the second registration links, and the SIM row then has a
        // device id.
        ConnectSettings.prefs.edit().remove("install_id").commit()
        assertEquals(ConnectStatusLinked, ConnectSync.registerToken(context, "token"))
        assertNotNull(ConnectSync.dao.getSims().first().idDevice)
    }

    /** Jobs 1-3: a task queued on the server is sent by SMS on the next poll; the server gets its states. */
    @Test
    fun queuedTaskIsSentAndReported() {
        runBlocking {
            assertEquals(ConnectStatusLinked, ConnectSync.registerToken(context, "token"))
        }
        // Connect is switched on before the task is queued; queue returns the id the server gives
        // the task.
        ConnectSettings.prefs.edit().putBoolean("enabled", true).commit()
        val taskId = stub.queue("+79990001122", "hello from the server", null)

        // The poll runs to completion with true, after which the task must be in the local
        // repository.
        runBlocking { PollScheduler.pollServer(context, true) }
        assertNotNull("the task came with the poll", runBlocking { SmsStatusTracker.createRepository().findTask(taskId) })

        // The shadow of subscription 1's SmsManager records the last text sent, together with its
        // sent and delivery intents.
        val sms = shadowOf(context.getSystemService(android.telephony.SmsManager::class.java).createForSubscriptionId(1))
        waitFor("the SMS") { sms.lastSentTextMessageParams != null }
        val params = sms.lastSentTextMessageParams
        assertEquals("+79990001122", params.destinationAddress)
        assertEquals("hello from the server", params.text)

        // Firing the sent intent with RESULT_OK gives the app its sent report and moves the task
        // to state 1; the delivery intent then moves it to state 2.
        params.sentIntent.send(context, Activity.RESULT_OK, null)
        waitFor("state sent") { runBlocking { SmsStatusTracker.createRepository().findTask(taskId)?.state == 1 } }
        params.deliveryIntent.send(context, Activity.RESULT_OK, null)
        waitFor("state delivered") { runBlocking { SmsStatusTracker.createRepository().findTask(taskId)?.state == 2 } }

        // syncNow reports the states, so the stub must then hold the task as confirmed and
        // delivered, with both times set.
        runBlocking { assertEquals(ConnectStatusLinked, ConnectSync.syncNow()) }
        val reported = stub.task(taskId)
        assertTrue(reported.confirmed)
        assertEquals(2, reported.state)
        assertNotNull(reported.sentAt)
        assertNotNull(reported.deliveredAt)
    }

    /** Job 1: the poll alarm is set (request 7101) and poll_next_at written; switching off cancels it. */
    @Test
    fun alarmIsArmedAndCancelled() {
        ConnectSettings.prefs.edit().putBoolean("enabled", true).commit()
        // With Connect enabled, scheduling writes a future poll_next_at and registers an alarm;
        // cancelAlarm resets the time to 0.
        PollScheduler.schedulePoll(context)
        assertTrue(ConnectSettings.prefs.getLong("poll_next_at", 0L) > 0L)
        val alarms = shadowOf(context.getSystemService(android.app.AlarmManager::class.java))
        assertNotNull(alarms.nextScheduledAlarm)
        PollScheduler.cancelAlarm(context)
        assertEquals(0L, ConnectSettings.prefs.getLong("poll_next_at", 0L))
    }

    /** The poll alarm (request 7101, action CONNECT_POLL) as it is registered, or null. */
    private fun pollAlarm(): android.app.PendingIntent? = android.app.PendingIntent.getBroadcast(context, 7101,
        android.content.Intent(context, ConnectPollReceiver::class.java).setAction("net.quanotor.messages.CONNECT_POLL"),
        android.app.PendingIntent.FLAG_NO_CREATE or android.app.PendingIntent.FLAG_IMMUTABLE)

    /** Job 1: after a reboot the poll alarm is armed again. */
    @Test
    fun bootRearmsThePollAlarm() {
        ConnectSettings.prefs.edit().putBoolean("enabled", true).commit()
        // The boot broadcast is delivered when the main looper idles, after which the alarm must
        // exist.
        context.sendBroadcast(android.content.Intent(android.content.Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(pollAlarm())
        assertTrue(ConnectSettings.prefs.getLong("poll_next_at", 0L) > 0L)
    }

    /** Becoming (or no longer being) the default SMS app asks the server for the device state. */
    @Test
    fun defaultSmsChangeRefreshesTheState() {
        runBlocking { assertEquals(ConnectStatusLinked, ConnectSync.registerToken(context, "token")) }
        // last_contact_at starts at 0 so that waitFor can see the state exchange set it.
        ConnectSettings.prefs.edit().putBoolean("enabled", true).putLong("last_contact_at", 0L).commit()
        context.sendBroadcast(android.content.Intent(android.provider.Telephony.Sms.Intents.ACTION_DEFAULT_SMS_PACKAGE_CHANGED))
        waitFor("the state") { ConnectSettings.prefs.getLong("last_contact_at", 0L) > 0L }
    }

    /** Job 4: a push polls at once and takes the queued task. */
    @Test
    fun pushPollsAtOnce() {
        runBlocking { assertEquals(ConnectStatusLinked, ConnectSync.registerToken(context, "token")) }
        ConnectSettings.prefs.edit().putBoolean("enabled", true).commit()
        val taskId = stub.queue("+79990001122", "pushed", null)
        val service = Robolectric.buildService(ConnectMessagingService::class.java).create().get()
        // A data message of type "tasks" at high priority, in the form onMessageReceived gets it.
        service.onMessageReceived(RemoteMessage(android.os.Bundle().apply { putString("type", "tasks"); putString("google.delivered_priority", "high") }))
        waitFor("the task") { runBlocking { SmsStatusTracker.createRepository().findTask(taskId) } != null }
    }

    /** A worker as WorkManager builds it, with this input. */
    private fun workerParams(input: Data) = WorkerParameters(UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(),
        0, 0, Executor { it.run() }, Dispatchers.Default, WorkManagerTaskExecutor(Executor { it.run() }),
        object : WorkerFactory() {
            // This factory never builds a worker; the tests construct their workers themselves.
            override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters) = null
        }, { _, _, _ -> throw UnsupportedOperationException() },
        { _, _, _ -> throw UnsupportedOperationException() })

    /**
     * Job 4: a new push token goes to ConnectSyncWorker, which retries while the server is down and
     * registers the token once it is up.
     */
    @Test
    fun newTokenIsRetriedUntilTheServerIsUp() {
        ConnectSettings.prefs.edit().putBoolean("enabled", true).commit()
        // A new token enqueues one unique work named connect_token; the test then runs a worker
        // with the same input itself.
        Robolectric.buildService(ConnectMessagingService::class.java).create().get().onNewToken("fresh-token")
        assertEquals(1, WorkManager.getInstance(context).getWorkInfosForUniqueWork("connect_token").get().size)
        val worker = ConnectSyncWorker(context, workerParams(Data.Builder().putString("action", "token").putString("token", "fresh-token").build()))
        // The port is kept so the restarted stub answers at the same server address.
        val port = java.net.URL(stub.url()).port
        stub.close()
        // With the server closed, the worker asks to retry.
        assertEquals(ListenableWorker.Result.retry(), runBlocking { worker.doWork() })
        stub = ConnectStubServer(port)
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker.doWork() })
        // Success stores the token as fcm_token.
        assertEquals("fresh-token", ConnectSettings.prefs.getString("fcm_token", null))
    }

    /** The server forgot this install: the background exchange's 401 turns Connect off with the journal line, no new registration. */
    @Test
    fun workerAfterRemoteUnlinkTurnsConnectOff() {
        runBlocking { assertEquals(ConnectStatusLinked, ConnectSync.registerToken(context, "token")) }
        val installId = ConnectSettings.prefs.getString("install_id", null)
        ConnectSettings.prefs.edit().putBoolean("enabled", true).commit()
        // The stub is told to unlink this install as if from the server side; the helper returns
        // the HTTP status.
        assertEquals(200, app.connect.ui.ConnectFragmentTest.post(stub, "api/android/connect/unlink", "{}", installId))
        // With empty input the worker runs the exchange, gets 401 and still reports success. It
        // switches Connect off and does not register again.
        assertEquals(ListenableWorker.Result.success(), runBlocking { ConnectSyncWorker(context, workerParams(Data.EMPTY)).doWork() })
        assertFalse(ConnectSettings.prefs.getBoolean("enabled", true))
        assertFalse(stub.isRegistered(installId))
        // The expected line is read through Strings so it matches the language in use.
        val unlinked = app.calls.Strings.getString("connect_log_unlinked_remote", net.quanotor.messages.R.string.connect_log_unlinked_remote)
        waitFor("the journal line") {
            // use closes the cursor; exactly one matching row is expected.
            ConnectDatabase.get(context).openHelper.readableDatabase.query("SELECT 1 FROM connect_log WHERE text = ?", arrayOf(unlinked)).use { it.count == 1 }
        }
    }

    /** Job 1: the watchdog finds the poll silent for too long: it arms the alarm again and polls. */
    @Test
    fun watchdogRearmsASilentPoll() {
        runBlocking { assertEquals(ConnectStatusLinked, ConnectSync.registerToken(context, "token")) }
        // last_exchange_at set to 0 makes the poll look silent to the watchdog.
        ConnectSettings.prefs.edit().putBoolean("enabled", true).putLong("last_exchange_at", 0L).commit()
        val taskId = stub.queue("+79990001122", "late", null)
        val worker = ConnectWatchdogWorker(context, workerParams(Data.EMPTY))
        // After the run the alarm is armed again and the queued task has been taken.
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker.doWork() })
        assertNotNull(pollAlarm())
        assertNotNull(runBlocking { SmsStatusTracker.createRepository().findTask(taskId) })
    }
}
