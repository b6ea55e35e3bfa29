/*
 * Reads recent Connect tasks and marks tasks as delivered when a sync request reports their
 * messenger message ids. Only state-1 tasks move to state 2, and they are added to a process-wide
 * counter. Unless an inbound check or a WhatsApp send is running, marking then starts a follow-up
 * task through PollScheduler's background scope.
 */
package app.connect.sync2

import app.bridge2.SyncRequest
import app.calls.Strings
import app.connect.ConnectLog
import app.connect.ContextTaskCoroutine
import app.connect.poll.PollScheduler
import app.connect2.ConnectTask
import app.connect2.copy
import net.quanotor.messages.App
import net.quanotor.messages.R
import net.quanotor.messages.connect.data.ConnectDatabase
import java.util.concurrent.atomic.AtomicInteger
import app.connect.Callback

object ConnectSync {

    // Сколько задач всего отмечено доставленными.
    val deliveredCount = AtomicInteger(0)

    /** Задачи за последние трое суток, у которых уже есть messengerMsgId. */
    suspend fun getRecentTasks(id: Long): List<ConnectTask> {
        val tasks = ConnectDatabase.get(App.getContext()).connectDao().getTasksSince(
            id,
            System.currentTimeMillis() - 3 * 86_400_000L,
        )
        return tasks.filter { it.messengerMsgId != null }
    }

    /**
     * Задачи из [request] в состоянии 1 переводит в состояние 2 и пишет в лог о доставке.
     */
    suspend fun markTasksDelivered(request: SyncRequest) {
        if (request.messengerMsgIds.isEmpty()) {
            return
        }
        val dao = ConnectDatabase.get(App.getContext()).connectDao()
        var i = 0
        for (task in dao.getTasksByMessengerMsgIds(request.messengerMsgIds)) {
            // Tasks in any other state are skipped, so a repeated request neither updates a task
            // again nor adds to the count.
            if (task.state == 1) {
                val sentAt = task.sentAt ?: System.currentTimeMillis()
                var at = request.sinceMs
                if (at <= 0L) {
                    at = System.currentTimeMillis()
                }
                val updateDao = ConnectDatabase.get(App.getContext()).connectDao()
                // Не раньше, чем через 1,5 с после отправки.
                val max = Math.max(at, sentAt + 1500L)
                val updated = task.copy(state = 2, deliveredAt = max)
                updateDao.updateTask(updated)
                val msg = Strings.getFormatted(
                    "connect_log_wa_delivered",
                    R.string.connect_log_wa_delivered,
                    task.id.toString()
                )
                ConnectLog.log(msg, 0)
                i++
            }
        }
        // When nothing changed, the counter is left as it is and no follow-up task starts.
        if (i == 0) {
            return
        }
        deliveredCount.addAndGet(i)
        // While a check or a send is running, no follow-up is started; the count has already been
        // added.
        if (InboundPoller.checkInProgress || WhatsAppSync.sending) {
            return
        }
        PollScheduler.launchTask(
            ContextTaskCoroutine(App.getContext(), null, 7)
        ) { WaConnectSync }
    }
}
