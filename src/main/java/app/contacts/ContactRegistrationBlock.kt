/*
 * Stores the logged-in messenger account through the MAX or WhatsApp manager and registers the
 * stored token with the Connect server. It then opens the Connect tab and finishes the login
 * activity. Registration failures are logged or shown in a toast, but they never stop this
 * navigation.
 */
package app.contacts

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.Toast
import app.calls.Strings
import app.chat.model.Contact
import app.connect.ConnectStatusLinked
import app.connect.ConnectSync
import app.connect.sync.MaxConnectManager
import app.connect.sync2.WaConnectManager
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import net.quanotor.messages.MainActivity
import net.quanotor.messages.R

/**
 * After a messenger login (kind 3 = MAX from ConnectStateObserver, 4 = WhatsApp from
 * WaConnectActivity): stores the account as the logged-in one, registers this install with the
 * Connect site, then opens the Connect tab and closes the login screen.
 */
class ContactRegistrationBlock(
    private val me: Contact,
    private val context: Context,
    private val activity: Activity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Any kind other than 3 takes the WhatsApp path.
            if (kind == 3) MaxConnectManager.syncLogin(me) else WaConnectManager.loginWithAccount(me)
            val result = ConnectSync.registerStoredToken(context)
            // A result that is not linked is only logged. The user sees nothing, and navigation
            // still goes ahead.
            if (result !is ConnectStatusLinked) {
                Log.w("ConnectRegistration", "site registration: $result")
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine actually stops, which also skips the
            // navigation below.
            throw e
        } catch (e: Exception) {
            Log.w("ConnectRegistration", "registration failed", e)
            // The toast shows the exception message, or the class name when there is no message.
            Toast.makeText(context, Strings.getFormatted("connect_ui_error_network", R.string.connect_ui_error_network, e.message ?: e.javaClass.simpleName), Toast.LENGTH_LONG).show()
        }
        // A login activity that is already finishing is left alone, so Connect is not opened from
        // a closing screen.
        if (!activity.isFinishing) {
            MainActivity.openConnect(activity)
            activity.finish()
        }
    }
}
