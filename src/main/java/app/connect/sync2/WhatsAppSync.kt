/*
 * Sends a batch of connect tasks through WhatsApp and records each outcome in the task store and
 * the log. checkAll first fails tasks of the same devices whose state has not changed for two
 * minutes. It then drops input tasks whose stored state no longer matches and splits the rest into
 * test numbers, cached absentees and tasks to send. Only the last group opens a bridge session,
 * where checkWhatsAppNumbers sends tasks one by one and stops at the first connection failure.
 * Task state is written as 1 on send, -2 on failure and 0 when a task is returned to waiting.
 */
package app.connect.sync2

import android.content.Context
import app.bridge2.WabridgeController
import app.calls.ContactLookup
import app.calls.Strings
import app.chat.model.Connected
import app.connect.ConnectLog
import app.connect.ConnectSettings
import app.connect.poll.PollScheduler
import app.connect.sync.ConnectRetrySync
import app.connect2.ConnectDao
import app.connect2.ConnectTask
import app.connect2.copy
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import messenger.core.MessengerException
import messenger.core.UserNotFoundException
import net.quanotor.messages.App
import net.quanotor.messages.R
import net.quanotor.messages.connect.data.ConnectDatabase

object WhatsAppSync {

    /**
     * Resolved again on every access, so callers get the DAO from the database holder each time
     * rather than a cached reference.
     */
    val dao: ConnectDao
        get() = ConnectDatabase.get(App.getContext()).connectDao()
    /**
     * Matched as substrings of the lowercased error text, so "Broken pipe" or "Connection reset"
     * both count as a network failure.
     */
    private val networkErrorKeywords = listOf(
        "timed out", "not connected", "websocket", "connection", "eof", "broken pipe"
    )

    /**
     * Set only for the duration of the bridge session in checkAll, and reset in a finally block so
     * an exception cannot leave it stuck at true.
     */
    @Volatile
    var sending = false

    // Полный флоу отправки через WhatsApp для списка задач
    suspend fun checkAll(context: Context, tasks: List<ConnectTask>): Int {
        val taskIds = tasks.map { it.idDevice }.toSet()
        findStaleMessages(taskIds)
        // Tasks whose stored state was changed by the step above are not processed further.
        val tasks = tasks.filter { t -> dao.findTask(t.id)?.let { it.state == t.state } ?: true }

        if (tasks.isEmpty()) return 0

        // The flag defaults to false, so every task fails until WhatsApp sending is explicitly
        // enabled.
        if (!App.getContext().getSharedPreferences("connect", Context.MODE_PRIVATE).getBoolean("wa_enabled", false)) {
            for (task in tasks) {
                reportSendFailure(task, Strings.getString("connect_wa_disabled", R.string.connect_wa_disabled))
            }
            return 0
        }

        var sent = 0
        val toCheck = mutableListOf<ConnectTask>()

        for (task in tasks) {
            // Formatting is stripped before the comparison, so "+7 000 000-00-00" becomes
            // "70000000000".
            val digits = task.phone.filter { it.isDigit() }
            when {
                // Тестовые номера — подставной ответ без WA, но полный флоу отчётности
                digits == "70000000000" || digits == "80000000000" -> {
                    sendMessage(context, task, true, null, null, null)
                    sent++
                }
                else -> {
                    val phoneKey = ContactLookup.normalize(task.phone)

                    // Отсутствие пользователя в WA кешируется на 7 дней
                    val absentAt = if (phoneKey != null) {
                        ConnectSettings.prefs().getLong("absent_$phoneKey", 0)
                    } else 0L
                    // The window is 604,800,000 ms; a phone that cannot be normalized reads 0 and
                    // is always sent for checking.
                    if (absentAt > 0 && System.currentTimeMillis() - absentAt < 7 * 24 * 60 * 60_000) {
                        reportSendFailure(task, Strings.getString("connect_wa_no_user", R.string.connect_wa_no_user))
                    } else {
                        toCheck.add(task)
                    }
                }
            }
        }

        // The bridge session is opened only when at least one task needs a real send.
        if (toCheck.isEmpty()) return sent

        sending = true
        val result = try {
            WaConnectManager.connectWithTimeout { wabridge ->
                checkWhatsAppNumbers(context, wabridge, toCheck)
            }
        } finally {
            sending = false
        }
        // Each non-count result fails every task in toCheck, except the offline result, which only
        // logs and leaves the tasks' stored state untouched.
        when (result) {
            is WaCountResult -> sent += result.count
            WaUnregisteredResult -> {
                for (task in toCheck) {
                    reportSendFailure(task, Strings.getString("connect_wa_not_logged_in", R.string.connect_wa_not_logged_in))
                }
            }
            WaNotLoggedInResult -> {
                for (task in toCheck) {
                    reportSendFailure(task, Strings.getString("connect_wa_lost_banner", R.string.connect_wa_lost_banner))
                }
            }
            is WaOfflineResult -> {
                ConnectLog.log(Strings.getFormatted("connect_log_wa_offline", R.string.connect_log_wa_offline, result.message), 1)
            }
        }

        return sent
    }

    // Отправляет задачи через WhatsApp и возвращает число успешно отправленных
    // Отсутствие номера в WA и ошибки отправки — обычные неудачи; сбой связи прерывает отправку
    private suspend fun checkWhatsAppNumbers(context: Context, wabridge: WabridgeController, tasks: List<ConnectTask>): Int {
        val checked = mutableListOf<Long>()
        var networkError: String? = null

        for (task in tasks) {
            try {
                // Both the bridge send and the store update run on the IO dispatcher; the id is
                // recorded only if neither throws.
                withContext(Dispatchers.IO) {
                    val result = wabridge.send(task)
                    sendMessage(context, task, false, result.messageId, result.date, result.startParam)
                }
                checked.add(task.id)
            } catch (e: UserNotFoundException) {
                // Номера нет в WhatsApp — запоминаем время и вычищаем сохранённый jid_<phoneKey>
                ContactLookup.normalize(task.phone)?.let { key ->
                    val editor = ConnectSettings.prefs().edit()
                        .putLong("absent_$key", System.currentTimeMillis())
                        .remove("jid_$key")
                        .remove("jid_at_$key")
                    editor.apply()
                }
                reportSendFailure(task, Strings.getString("connect_wa_no_user", R.string.connect_wa_no_user))
            } catch (e: MessengerException) {
                // Текст ошибки берём из причины, если она есть
                val message = e.cause?.message ?: e.message.orEmpty()

                // Сбой связи: нет подключения или текст ошибки похож на обрыв соединения
                val lowerMessage = message.lowercase(Locale.ROOT)
                // Any failure while the bridge is not in the Connected state counts as a network
                // error, whatever its text.
                val isNetworkError = wabridge.stateHolder.value !is Connected || networkErrorKeywords.any {
                    lowerMessage.contains(it)
                }

                if (isNetworkError) {
                    // Задачу возвращаем в ожидание и прекращаем отправку остальных
                    val task = task.copy(state = 0)
                    dao.updateTask(task)
                    networkError = message
                    break
                } else {
                    reportSendFailure(task, message)
                }
            }
        }

        networkError?.let {
            ConnectLog.log(Strings.getFormatted("connect_log_wa_offline", R.string.connect_log_wa_offline, it), 1)
        }

        // Runs even after a network break, but the wait loop exits at once if the bridge is no
        // longer Connected.
        waitForPendingMessages(wabridge, checked)
        return checked.size
    }

    // Ждём до 3 секунд, пока отправленные задачи с уведомлением остаются в состоянии отправки
    private suspend fun waitForPendingMessages(wabridge: WabridgeController, ids: List<Long>) {
        if (ids.isEmpty()) return
        var waited = 0L
        // At most twelve polls of 250 ms; the result does not change the returned count.
        while (waited < 3000) {
            if (wabridge.stateHolder.value !is Connected) break
            val tasks = ids.mapNotNull { id -> dao.findTask(id) }
            if (tasks.isEmpty()) break
            // The wait ends as soon as no delivery-tracked task is still in state 1.
            val pending = tasks.firstOrNull { it.wantDelivery && it.state == 1 }
            if (pending == null) break
            delay(250)
            waited += 250
        }
    }

    private suspend fun sendMessage(context: Context, task: ConnectTask, test: Boolean, messengerMsgId: String?, messengerDate: Long?, messengerStartParam: String?) {
        // Writes the same fields for test and real sends; a blank start parameter is stored as a
        // null chat id.
        dao.updateTask(task.copy(
            state = 1,
            sentAt = System.currentTimeMillis(),
            messengerMsgId = messengerMsgId,
            messengerTime = messengerDate,
            messengerChatId = messengerStartParam?.takeIf { it.isNotBlank() },
            parts = 1
        ))
        val msg = if (test) Strings.getFormatted("connect_log_wa_test", R.string.connect_log_wa_test, task.id.toString())
        else Strings.getFormatted("connect_log_wa_sent", R.string.connect_log_wa_sent, task.id.toString())
        ConnectLog.log(msg, 0)

        // Для тестовой задачи с уведомлением запускаем фоновую проверку
        if (test && task.wantDelivery) {
            val appContext = context.applicationContext
            // The retry check runs in the background through the scheduler with an empty
            // completion callback, so sendMessage does not wait for it.
            PollScheduler.launchTask({ ConnectRetrySync(1, task, appContext).run() }, { })
        }
    }

    private suspend fun reportSendFailure(task: ConnectTask, reason: String) {
        // Also used by findStaleMessages, so stale tasks get the same state -2, error time and log
        // entry as direct send failures.
        dao.updateTask(task.copy(
            state = -2,
            errorAt = System.currentTimeMillis(),
            error = reason
        ))
        ConnectLog.log(Strings.getFormatted("connect_log_wa_failed", R.string.connect_log_wa_failed, task.id.toString(), reason), 2)
    }

    private suspend fun findStaleMessages(taskIds: Set<Long>) {
        if (taskIds.isEmpty()) return

        val maxAge = 2 * 60_000L // маркировать неудачей, если не подтверждено за 2 мин
        // Example: at 12:05:00 the cutoff is 12:03:00, so any task whose state last changed before
        // then is failed.
        val cutoff = System.currentTimeMillis() - maxAge

        // Every task in flight (queued or sent) of these devices is checked against the time its
        // state last changed, so a task sent a moment ago is not failed.
        val stale = dao.queryTasks().filter { task ->
            task.idDevice in taskIds &&
            task.stateUpdatedAt < cutoff
        }

        for (task in stale) {
            reportSendFailure(task, Strings.getString("connect_wa_unknown", R.string.connect_wa_unknown))
        }
    }
}
