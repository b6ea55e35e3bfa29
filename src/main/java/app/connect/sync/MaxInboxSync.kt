package app.connect.sync

import app.calls.Strings
import app.connect.ConnectLog
import app.connect.ConnectSettings
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.quanotor.messages.R

/**
 * MAX catch-up when no live connection runs (written from PollScheduler.pollServer and
 * ServiceCallContinuation): read marks of the sent tasks, then the messages that came in after
 * the stored `max_inbox_marker_<account>`. Returns whether anything changed.
 */
object MaxInboxSync {
    private val mutex = Mutex()

    suspend fun runSync(): Boolean = mutex.withLock {
        if (!ConnectSettings.prefs.getBoolean("max_enabled", false)) return@withLock false
        // A live connection takes the pushes itself.
        if (MaxConnectManager.loginLost) return@withLock false
        val account = MaxConnectManager.findMaxAccount() ?: return@withLock false
        val allowed = MaxSync.allowedChatTypes(account)
        var changed = false
        MaxConnectManager.connectMax {
            val sent = MaxSync.getDao().getTasks()
                .filter { it.state == 1 && it.idDevice == account.idDevice && it.messengerChatId != null }
            changed = MaxSync.instance.hasUnreadMarks(client, sent)
            var count = 0
            if (allowed.isNotEmpty()) {
                val (marker, forwarded) = MaxSync.instance.syncMessages(client, account, allowed)
                ConnectSettings.prefs.edit().putLong("max_inbox_marker_" + account.accountId, marker).apply()
                count = forwarded
                if (forwarded > 0) {
                    ConnectLog.log(Strings.formatPlural(R.plurals.connect_log_max_inbound, forwarded), 0)
                    changed = true
                }
            }
            count
        }
        changed
    }
}
