/*
 * Keeps a poll alarm and a watchdog in step with whether the Connect link is active, and runs the
 * shared server poll. Every schedule and cancel call builds the same broadcast to
 * ConnectPollReceiver, with the same request code and action, so a new schedule replaces the old
 * alarm. The wall-clock time of the next firing is kept in poll_next_at, where 0 means none.
 * schedulePoll reads that value to decide whether to re-arm, and cancelAlarm clears it. pollServer
 * runs polls one at a time under a single mutex and keeps a reconnecting flag across calls, so an
 * outage is logged once.
 */
package app.connect.poll

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import app.api.ApiClient
import app.calls.Strings
import app.connect.ConnectLog
import app.connect.ConnectSession
import app.connect.ConnectSettings
import app.connect.ConnectStatusLinked
import app.connect.ConnectToggle
import app.connect.NoNetwork
import app.connect.SaveResult
import app.connect.Unauthorized
import app.connect.sync.MaxInboxSync
import app.connect.sync2.InboundPoller
import app.work.ConnectWatchdog
import androidx.work.WorkManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeoutOrNull
import net.quanotor.messages.App
import net.quanotor.messages.R
import net.quanotor.messages.connect.work.ConnectPollReceiver
import app.contacts.CoroutineTask

object PollScheduler {

    /**
     * Set when the first failed poll is logged and cleared by the next linked result, so each
     * outage gives one error entry and one reconnected entry.
     */
    @Volatile
    var reconnecting = false

    /**
     * SupervisorJob keeps one failing background task from cancelling the others in this scope.
     */
    val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO
    )

    val mutex = Mutex()

    /**
     * Ставит будильник опроса, если его нет или «poll_next_at» неправдоподобно;
     * при неактивной связке снимает его.
     */
    @JvmStatic
    fun schedulePoll(context: Context) {
        // Skips the cancel when poll_next_at is already 0, because cancelAlarm is what resets it
        // to 0.
        if (!ConnectSettings.isActive()) {
            if (ConnectSettings.prefs.getLong("poll_next_at", 0L) != 0L) cancelAlarm(context)
            return
        }
        val currentTimeMillis = System.currentTimeMillis()
        val nextAt = ConnectSettings.prefs.getLong("poll_next_at", 0L)
        val interval = getPollIntervalMs()
        // Treats the stored time as implausible when it is unset or lies more than one interval
        // plus a minute away in either direction; with a 5-minute interval, a value 7 minutes past
        // or 7 minutes ahead triggers a reschedule.
        val i = if (nextAt == 0L || currentTimeMillis > nextAt + interval + 60_000L || nextAt > currentTimeMillis + interval + 60_000L) 1 else 0

        val intent = Intent(context, ConnectPollReceiver::class.java).setAction("net.quanotor.messages.CONNECT_POLL")
        val flags = PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        // FLAG_NO_CREATE returns null instead of creating the PendingIntent, so a null result
        // shows that no alarm intent with this request code and action is registered.
        val i1 = if (PendingIntent.getBroadcast(context, 7101, intent, flags) != null) 0 else 1

        // A reschedule fires after 10 s rather than a full interval, so a lost alarm is replaced
        // quickly.
        val delay = 10_000L
        if (i != 0 || i1 != 0) {
            scheduleAlarm(context, delay)
        }
        ConnectWatchdog.schedule(context)
    }

    @JvmStatic
    fun getPollIntervalMs(): Long {
        val sharedPrefs = App.getContext().getSharedPreferences("connect", 0)
        val POLL_MINUTES_OPTIONS = ConnectSettings.POLL_MINUTES_OPTIONS
        val defaultMin = sharedPrefs.getInt("poll_minutes", POLL_MINUTES_OPTIONS[0])
        // indexOf gives -1 when the stored minutes are not one of the offered options.
        val index = POLL_MINUTES_OPTIONS.indexOf(defaultMin)
        // Значение не из списка вариантов заменяется первым вариантом
        val num = if (index < 0) null else defaultMin
        // With a stored value of 15 that appears in the options, the result is 15 × 60,000 =
        // 900,000 ms.
        return (num ?: POLL_MINUTES_OPTIONS[0]) * 60_000L
    }

    @JvmStatic
    fun launchTask(block: suspend () -> Unit, onDone: () -> Any?) {
        // onDone runs in finally, so it also runs when block throws or is cancelled.
        scope.launch { try { block() } finally { onDone() } }
    }

    /** Запускает фоновую задачу связки; только если связка активна */
    @JvmStatic
    fun pollInBackground(context: Context) {
        if (!ConnectSettings.isActive()) return
        val applicationContext = context.applicationContext
        // Passes the application context so the coroutine does not hold on to the caller's
        // context.
        scope.launch { ConnectToggle(applicationContext, null, 5).invoke(this) }
    }

    /** Ставит (сдвигает) будильник через [delayMs]; обновляет «poll_next_at» */
    @JvmStatic
    fun scheduleAlarm(context: Context, delayMs: Long) {
        val systemService = context.getSystemService(AlarmManager::class.java)
        if (systemService == null) return

        // The trigger time is on the elapsed-realtime clock, so changes to the wall clock do not
        // shift the alarm.
        val elapsedRealtime = SystemClock.elapsedRealtime() + delayMs
        val intent = Intent(context, ConnectPollReceiver::class.java).setAction("net.quanotor.messages.CONNECT_POLL")
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val broadcast = PendingIntent.getBroadcast(context, 7101, intent, flags)

        try {
            // Exact alarms need no permission check below API 31; on newer systems, if exact
            // alarms are not allowed, an inexact alarm that may still fire in idle is set instead.
            if (Build.VERSION.SDK_INT < 31 || systemService.canScheduleExactAlarms()) {
                systemService.setExactAndAllowWhileIdle(2, elapsedRealtime, broadcast)
            } else {
                systemService.setAndAllowWhileIdle(2, elapsedRealtime, broadcast)
            }
        } catch (e1: SecurityException) {
            // If the exact call is refused anyway, the alarm is still set, only inexactly.
            systemService.setAndAllowWhileIdle(2, elapsedRealtime, broadcast)
        }

        // poll_next_at holds wall-clock time because schedulePoll compares it with
        // System.currentTimeMillis.
        val nextAt = System.currentTimeMillis() + delayMs
        val sharedPrefs = App.getContext().getSharedPreferences("connect", 0)
        sharedPrefs.edit().putLong("poll_next_at", nextAt).apply()
    }

    /** Снимает будильник и сбрасывает «poll_next_at» */
    @JvmStatic
    fun cancelAlarm(context: Context) {
        val systemService = context.getSystemService(AlarmManager::class.java)
        if (systemService != null) {
            val intent = Intent(context, ConnectPollReceiver::class.java).setAction("net.quanotor.messages.CONNECT_POLL")
            val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            val broadcast = PendingIntent.getBroadcast(context, 7101, intent, flags)
            systemService.cancel(broadcast)
        }
        val sharedPrefs = App.getContext().getSharedPreferences("connect", 0)
        sharedPrefs.edit().putLong("poll_next_at", 0L).apply()

        // Also stops the unique watchdog work, so nothing re-arms polling once the link is off.
        WorkManager.getInstance(context).cancelUniqueWork("connect_watchdog")
    }

    /** Ставит будильник через интервал опроса или снимает его, если связка неактивна */
    @JvmStatic
    fun refreshSchedule(context: Context) {
        if (ConnectSettings.isActive()) {
            // Re-arms with a full interval, unlike the 10 s recovery delay in schedulePoll.
            scheduleAlarm(context, getPollIntervalMs())
            ConnectWatchdog.schedule(context)
            return
        }
        cancelAlarm(context)
    }

    /** Switches polling on (alarm and watchdog, if Connect is active) or off. */
    @JvmStatic
    fun setEnabled(context: Context, enabled: Boolean) {
        if (enabled) refreshSchedule(context) else cancelAlarm(context)
    }

    /**
     * Единый опрос сервера под мьютексом: [force] — без учёта 30 с с последнего обмена.
     * С пользовательским сервером опрос не выполняется.
     */
    suspend fun pollServer(context: Context, force: Boolean): SaveResult? {
        // The lock is taken before try, so finally only unlocks a mutex that this call actually
        // holds.
        mutex.lock()
        try {
            if (!ConnectSettings.isActive()) return null
            val server = ConnectSettings.prefs.getString("server", null)
            // Trailing slashes are cut down to one before the comparison; if no server is stored,
            // the check passes.
            val shouldPoll = if (server != null && server.trimEnd('/') + "/" != ApiClient.serverUrl()) {
                false
            } else if (force || System.currentTimeMillis() - ConnectSettings.prefs.getLong("last_exchange_at", 0L) >= 30000L) {
                true
            } else {
                false
            }

            if (shouldPoll) {
                // A call that runs past 8 s yields null, which is then treated as
                // NoNetwork("timeout").
                val result = withTimeoutOrNull(8000L, ConnectToggle(context, null, 4)) as SaveResult?
                val status = result ?: NoNetwork("timeout")
                if (status == ConnectStatusLinked) {
                    if (reconnecting) {
                        reconnecting = false
                        val message = Strings.getString("connect_log_reconnected", R.string.connect_log_reconnected)
                        ConnectLog.log(message, 0)
                    }
                } else if (status == Unauthorized.INSTANCE) {
                    // On Unauthorized the session refresh replaces the inbox and inbound sync, and
                    // the status is returned at once.
                    ConnectSession.refreshNow(context)
                    return status
                } else if (!reconnecting) {
                    reconnecting = true
                    ConnectSession.logError(status)
                }

                val inboxChanged = MaxInboxSync.runSync() as Boolean
                val inboundChanged = InboundPoller.runInboundCheck()
                if (inboxChanged || inboundChanged) {
                    // The result of this second call is ignored; the status from the first call is
                    // returned.
                    withTimeoutOrNull(8000L, ConnectToggle(context, null, 3))
                }
                return status
            }
            return null
        } finally {
            mutex.unlock()
        }
    }
}
