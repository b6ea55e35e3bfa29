package app.connect.sync

import app.connect.sync2.WaConnectManager

/**
 * Refreshes and configures a messenger client while holding that client's mutex.
 */
class ConnectMutexTask(private val kind: Int) {

    suspend fun run() {
        when (kind) {
            0 -> runMax()
            else -> runWhatsApp()
        }
    }

    private suspend fun runMax() {
        val mutex = MaxConnectManager.mutex
        mutex.lock()
        try {
            // The HTTP client is replaced before the running check, so the current proxy config is
            // applied even when refresh is skipped.
            MaxConnectManager.client.httpClient = ProxyConnectionManager.httpClient(ProxyConnectionManager.config.get())
            // Refresh and configure need the client to be running or active; the finally block
            // still releases the mutex on this early return.
            if (!MaxConnectManager.running && !MaxConnectManager.active) return
            MaxConnectManager.client.refresh()
            MaxConnectManager.client.configure(MaxConnectManager.active)
        } finally {
            mutex.unlock()
        }
    }

    private suspend fun runWhatsApp() {
        val mutex = WaConnectManager.mutex
        mutex.lock()
        try {
            if (!WaConnectManager.running && !WaConnectManager.active) return
            WaConnectManager.manager.refresh()
            WaConnectManager.configureClient(WaConnectManager.active)
        } finally {
            mutex.unlock()
        }
    }
}
