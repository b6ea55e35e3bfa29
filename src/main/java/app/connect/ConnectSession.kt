package app.connect

import android.content.Context
import app.calls.Strings
import net.quanotor.messages.R

/**
 * The device's session with the Connect server (written from PollScheduler): a 401 registers the
 * install again; an outage is written to the journal once (PollScheduler's reconnecting flag).
 */
object ConnectSession {
    @JvmStatic
    suspend fun refreshNow(context: Context): SaveResult = ConnectSync.refreshNow(context)

    @JvmStatic
    fun logError(status: SaveResult) {
        val reason = when (status) {
            is NoNetwork -> status.reason
            is ServerError -> "HTTP ${status.http}" + (status.error?.let { ": $it" } ?: "")
            else -> status.toString()
        }
        ConnectLog.log(Strings.getFormatted("connect_log_server_offline", R.string.connect_log_server_offline, reason), 1)
    }
}
