/*
 * Refreshes and configures one of two messenger clients, chosen by kind, while holding that client
 * manager's mutex so that passes on the same client never overlap. The class is itself a suspend
 * function of a CoroutineScope; invoke ignores the scope and calls run. Each unlock sits in
 * finally, so it also runs after an early return or an exception.
 */
package app.connect.sync

import app.connect.sync2.WaConnectManager
import kotlinx.coroutines.CoroutineScope

/**
 * Refreshes and configures a messenger client while holding that client's mutex.
 */
class ConnectMutexTask(private val kind: Int) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        // Kind 0 selects Max; any other value selects WhatsApp.
        when (kind) {
            0 -> runMax()
            else -> runWhatsApp()
        }
    }

    private suspend fun runMax() {
        val mutex = MaxConnectManager.mutex
        mutex.lock()
        try {
            // The HTTP client is rebuilt from the proxy preference before the enabled check, so it
            // is replaced even when the refresh is skipped.
            MaxConnectManager.client.httpClient = ProxyConnectionManager.buildClient(ProxyConnectionManager.maxProxyPreference.get())
            if (!MaxConnectManager.loginLost && !MaxConnectManager.maxEnabled) return
            MaxConnectManager.client.refresh()
            MaxConnectManager.client.configure(MaxConnectManager.maxEnabled)
        } finally {
            mutex.unlock()
        }
    }

    private suspend fun runWhatsApp() {
        val mutex = WaConnectManager.mutex
        mutex.lock()
        try {
            // Nothing is refreshed unless the manager is running or active.
            if (!WaConnectManager.running && !WaConnectManager.active) return
            WaConnectManager.getClient().refresh()
            WaConnectManager.configureClient(WaConnectManager.active)
            // The login screen's flow goes on (a new QR) through the new proxy.
            if (WaConnectManager.loginFlowActive) WaConnectManager.getClient().setPrewarmSession(true)
        } finally {
            mutex.unlock()
        }
    }
}
