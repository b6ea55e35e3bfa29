/*
 * Sends the unlink request through ConnectSync's server call, adding a delete flag when account
 * data should go as well. A linked-status reply resets Connect locally and closes the settings
 * screen. Any other reply shows a short toast naming the failure and leaves the screen open.
 */
package app.connect.ui

import android.widget.Toast
import app.api.ApiClient
import app.calls.Strings
import app.connect.ConnectStatusLinked
import app.connect.ConnectSync
import app.connect.NoNetwork
import app.connect.ServerError
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import net.quanotor.messages.R
import net.quanotor.messages.connect.ui.ConnectSettingsActivity

/**
 * Settings rows "unlink" (delete = false) and "delete account" (delete = true), after their
 * confirmation: the server forgets this device (and with delete its account data), then Connect is
 * reset here and the settings screen closes. Written from ConnectSettingsDialogListener 2/3.
 */
class UnlinkCoroutine(
    private val activity: ConnectSettingsActivity,
    private val delete: Boolean,
    completion: Continuation<*>?,
    private val variant: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val context = activity.applicationContext
        val request = json.Request()
        // Without delete, the request has no delete property at all, not a delete property set to
        // 0.
        if (delete) request.addProperty("delete", 1)
        val result = ConnectSync.requestServer { ApiClient.syncApi().unlink(request) }
        // ConnectStatusLinked is the only result treated as success, and only then does the local
        // reset run. On any other result the local Connect state is left as it was, so the device
        // still counts as linked here.
        if (result is ConnectStatusLinked) {
            ConnectSync.reset(context)
            activity.finish()
        } else {
            // Only a failure to reach the server is a network error; the server's refusal says so.
            val text = when (result) {
                is NoNetwork -> Strings.getString("connect_error_network", R.string.connect_error_network)
                is ServerError -> Strings.getFormatted("connect_ui_error_server", R.string.connect_ui_error_server, result.http)
                else -> Strings.getString("connect_ui_error_unauthorized", R.string.connect_ui_error_unauthorized)
            }
            // Only the failure branch uses the application context for the toast, and in that
            // branch the activity stays open.
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        }
    }
}
