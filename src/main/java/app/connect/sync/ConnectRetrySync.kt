package app.connect.sync

import net.quanotor.messages.App
import android.content.Context
import kotlinx.coroutines.delay
import net.quanotor.messages.connect.data.ConnectDatabase
import app.connect.ConnectSync
import app.connect2.ConnectTask
import app.connect2.copy
import app.connect.poll.PollScheduler
import app.connect.sync2.WhatsAppSync

/**
 * Waits three seconds, then moves a task that is still in state 1 to state 2,
 * stamping it with the current time, and starts a server poll when more work
 * is pending.
 */
class ConnectRetrySync(private val kind: Int, private val task: ConnectTask, private val context: Context) {

    suspend fun run() {
        when (kind) {
            0 -> retry(useWhatsApp = false)
            else -> retry(useWhatsApp = true)
        }
    }

    private suspend fun retry(useWhatsApp: Boolean) {
        delay(3000)
        // Kind 0 reads the task through the Connect database; any other kind reads it through the
        // WhatsApp DAO.
        val dao = if (useWhatsApp) WhatsAppSync.dao else ConnectDatabase.get(App.getContext()).connectDao()
        // The task is read again after the delay, so a task deleted meanwhile is skipped.
        val current = dao.findTask(task.id) ?: return
        // Only a task still in state 1 moves on; one already advanced or reset during the wait is
        // left alone.
        if (current.state != 1) return
        val retryTask = current.copy(state = 2, deliveredAt = System.currentTimeMillis())
        dao.updateTask(retryTask)
        if (ConnectSync.hasPendingItems()) {
            // A poll starts only when items are still pending, so an idle queue triggers no server
            // round trip.
            PollScheduler.pollServer(context, true)
        }
    }
}
