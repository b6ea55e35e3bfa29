package app.connect.sync2

import app.callfilter.ConnectRequest
import app.calls.Strings
import app.connect.ConnectLog
import kotlinx.coroutines.sync.Mutex
import net.quanotor.messages.App
import net.quanotor.messages.R

object InboundPoller {

    @Volatile
    var lastCheckTime: Long = 0L
        private set

    @Volatile
    var checkInProgress: Boolean = false
        private set

    private val mutex = Mutex()

    suspend fun runInboundCheck(): Boolean {
        // The lock is taken before the try, so unlock only runs when the lock is held. Concurrent
        // checks run one after another.
        mutex.lock()
        try {
            val sharedPreferences = App.instance.getSharedPreferences("connect", 0)
            if (!sharedPreferences.getBoolean("wa_enabled", false)) return false

            // Polling only happens when there is no live connection.
            if (WaConnectManager.isConnected) return false

            val account = WaConnectManager.findWhatsAppAccount() ?: return false
            val pfx = account.idDevice ?: return false
            if (!account.linked) return false

            val enabledTypes = WhatsAppNotifier.getEnabledChatTypes(account)
            val inReport = ConnectSync.getRecentTasks(pfx)
            if (enabledTypes.isEmpty() && inReport.isEmpty()) return false

            val now = System.currentTimeMillis()
            // Checks are throttled to one per 45 seconds. The timestamp is set before connecting,
            // so failed attempts also count toward the limit.
            if (now - lastCheckTime < 45_000L) return false
            lastCheckTime = now

            val beforeInbound = WhatsAppNotifier.inboundCount.get()
            val beforeDelivered = ConnectSync.deliveredCount.get()
            val domainType: Int = WaConnectManager.connectionState.value

            // The flag silences per-message logging in processInbound. The finally block clears it
            // on early return or exception.
            checkInProgress = true
            try {
                val result = WaConnectManager.connectWithTimeout(ConnectRequest(domainType, null))
                if (result !is WaCountResult) return false
            } finally {
                checkInProgress = false
            }

            // The difference counts only messages stored during this check, which are then logged
            // as one total.
            val newInbound = WhatsAppNotifier.inboundCount.get() - beforeInbound
            if (newInbound > 0) {
                val text = Strings.formatPlural(R.plurals.connect_log_wa_inbound, newInbound)
                ConnectLog.log(text, 0)
                app.connect.ConnectSync.syncNow()
            }
            // Returns true only if deliveries increased during the check.
            return ConnectSync.deliveredCount.get() > beforeDelivered
        } finally {
            mutex.unlock()
        }
    }
}
