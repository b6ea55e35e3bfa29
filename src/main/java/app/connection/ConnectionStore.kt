/*
 * Keeps the last known link status in a volatile field and turns ConnectSync results into
 * ConnectionStatus values. checkStatus serves the cached value or refreshes it. unlink,
 * handleLoggedOut and clearCache drop the cache, so the next checkStatus asks the server again. A
 * refresh stores whatever status it gets, offline ones included, so a failed check stays cached
 * until something clears it.
 */
package app.connection

import android.content.Context
import app.api.ApiClient
import app.calls.Strings
import app.connect.ConnectLog
import app.connect.ConnectStatusLinked
import app.connect.ConnectSync
import app.connect.NoNetwork
import app.connect.SaveResult
import app.connect.ServerError
import app.connect.Unauthorized
import app.connect2.ConnectMessenger
import net.quanotor.messages.App
import net.quanotor.messages.R

/**
 * The Connect tab's view of the server link (written from its callers, app.contacts.CoroutineTask):
 * the status asked from the server, the local reset when the server forgot this install, the
 * unlink of one messenger account, and the cached status after a messenger logout.
 */
object ConnectionStore {
    /**
     * Volatile makes a status written on one thread visible to readers on other threads.
     */
    @Volatile
    private var lastStatus: ConnectionStatus? = null

    /** The cached status, or the server's answer when nothing is cached. */
    suspend fun checkStatus(context: Context): ConnectionStatus = lastStatus ?: refresh(context)

    /** Asks the server again. */
    suspend fun refreshStatus(): ConnectionStatus = refresh(App.getContext())

    /** The server no longer knows this install: Connect goes off here too. */
    suspend fun handleLoggedOut(context: Context) {
        ConnectSync.reset(context)
        // Clearing the cache makes the next checkStatus ask the server instead of returning a
        // stale Linked.
        lastStatus = null
        ConnectLog.log(Strings.getString("connect_log_unlinked_remote", R.string.connect_log_unlinked_remote), 0)
    }

    /** After a messenger logout: the server gets the new account state. */
    suspend fun clearSession(context: Context) {
        // Unlike refreshStatus, this does not store the result in lastStatus.
        ConnectSync.refresh(context)
    }

    /** After a messenger logout: the next check asks the server. */
    fun clearCache(context: Context) {
        lastStatus = null
    }

    /** Unlinks the messenger account's device on the server; Unlinked when that went through. */
    suspend fun unlink(messenger: ConnectMessenger, context: Context): ConnectionStatus {
        // Without an id_device there is nothing to unlink on the server. Unlinked is returned with
        // no request sent and the cache left as it is.
        val idDevice = messenger.idDevice ?: return ConnectionStatus.Unlinked
        val result = ConnectSync.executeRequest(false) {
            val request = json.Request()
            request.addProperty("id_device", idDevice)
            ConnectSync.sync(ApiClient.syncApi().unlink(request))
        }
        // The cache is cleared on both success and failure, so the next check reflects the server.
        lastStatus = null
        // Here a linked-status reply is the success answer of the unlink call, which is why it
        // becomes Unlinked.
        return if (result is ConnectStatusLinked) ConnectionStatus.Unlinked else toStatus(result)
    }

    private suspend fun refresh(context: Context): ConnectionStatus {
        val status = toStatus(ConnectSync.refresh(context))
        lastStatus = status
        return status
    }

    /**
     * Every result apart from the three failures, ConnectStatusLinked included, maps to Linked.
     * For example, a ServerError with http 503 becomes Offline("HTTP 503").
     */
    private fun toStatus(result: SaveResult): ConnectionStatus = when (result) {
        is Unauthorized -> ConnectionStatus.LoggedOut
        is NoNetwork -> ConnectionStatus.Offline(result.reason)
        is ServerError -> ConnectionStatus.Offline("HTTP ${result.http}")
        else -> ConnectionStatus.Linked
    }
}
