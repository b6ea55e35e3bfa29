/*
 * Gives other code two entry points into the Connect session. refreshNow runs the same
 * re-registration as enabling Connect. logError turns a failed call's SaveResult into one line of
 * the Connect log.
 */
package app.connect

import android.content.Context
import app.calls.Strings
import net.quanotor.messages.R

/**
 * The device's session with the Connect server (written from PollScheduler): after a 401 the
 * server is asked again at once (ConnectToggle.kt connectOnEnable), and if it no longer knows this
 * install Connect is reset and the remote unlink logged; an outage is written to the journal once
 * (PollScheduler's reconnecting flag).
 */
object ConnectSession {
    @JvmStatic
    suspend fun refreshNow(context: Context) = connectOnEnable(context)

    @JvmStatic
    fun logError(status: SaveResult) {
        // NoNetwork keeps its own reason text. A ServerError reads, for example, "HTTP 500: busy",
        // or just "HTTP 500" when it carries no error text. Any other result falls back to its
        // toString.
        val reason = when (status) {
            is NoNetwork -> status.reason
            is ServerError -> "HTTP ${status.http}" + (status.error?.let { ": $it" } ?: "")
            else -> status.toString()
        }
        ConnectLog.log(Strings.getFormatted("connect_log_server_offline", R.string.connect_log_server_offline, reason), 1)
    }
}
