package app.connect.sync2

import app.calls.Strings
import app.connect.ProxyProvider
import app.connect.ProxySettings
import app.connect.SyncResult
import app.connect.sync.ConnectMutexTask
import app.connect.sync.ProxyCheckCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.quanotor.messages.R

/**
 * Proxy provider for the WhatsApp bridge (setting connect_wa_proxy), the twin of
 * ProxyConnectionManager: the check runs Wabridge.checkProxy, saving reconnects WhatsApp.
 */
object SyncOptions : ProxyProvider {

    override fun getTitle(): String = Strings.getString("connect_wa_name", R.string.connect_wa_name)

    override fun getSettings(): ProxySettings = ProxyHolder.prefStore.get()

    override fun saveSettings(settings: ProxySettings) {
        ProxyHolder.prefStore.set(settings)
        WaConnectManager.scope.launch { ConnectMutexTask(1).run() }
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun connect(settings: ProxySettings): SyncResult =
        withContext(Dispatchers.IO, ProxyCheckCoroutine(settings, null, 1) as suspend CoroutineScope.() -> Any?) as SyncResult
}
