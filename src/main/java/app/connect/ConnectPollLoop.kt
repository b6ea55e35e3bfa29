package app.connect

import android.content.Context
import net.quanotor.messages.App
import app.sms.SmsSender
import app.permission.SimUtils

internal object ConnectPollLoop {
    suspend fun run(context: Context, manual: Boolean): SaveResult {
        val prefs = App.getContext().getSharedPreferences("connect", Context.MODE_PRIVATE)
        // Sending stays off while paused, switched off, or when this app is not the default SMS
        // app; polling still runs.
        val connectEnabled = !prefs.getBoolean("paused", false) &&
            !prefs.getBoolean("off", false) &&
            SimUtils.isDefaultSmsApp(context)
        val result = ConnectSync.instance.poll(context, connectEnabled, manual)
        if (result is ConnectStatusLinked) {
            val dao = ConnectSync.instance.dao
            var steps = 1
            var failed = true
            // Poll again (at most 4 polls in total) while expired or queued tasks remain.
            while (true) {
                // The first poll counts as step one, so steps < 4 caps the loop at four polls in
                // total.
                if (failed && steps < 4 && dao.getExpiredTasks().isNotEmpty()) {
                    steps++
                    failed = ConnectSync.instance.poll(context, connectEnabled, true) is ConnectStatusLinked
                }
                if (!connectEnabled || dao.getQueuedTasks().isEmpty()) break
                SmsSender.sendQueued(context)
                // Retrying after a send happens only while the last poll failed and items remain
                // pending.
                if (!(failed && steps < 4) || !ConnectSync.instance.hasPendingItems()) break
                steps++
                failed = ConnectSync.instance.poll(context, connectEnabled, true) is ConnectStatusLinked
                if (!failed || dao.getQueuedTasks().isEmpty()) break
            }
            // Runs whether or not the loop ended early, to flush local changes still waiting to
            // sync.
            if (dao.countPendingSync() > 0) {
                ConnectSync.instance.syncNow()
            }
        }
        return result
    }
}
