package app.connect.max

import android.content.Context
import app.call.MaxClient
import app.chat.model.AuthState
import app.connect.sync.MaxConnectManager
import kotlinx.coroutines.flow.StateFlow

/**
 * The MAX connection as MaxConnectManager and the login screen drive it (written from its callers):
 * it opens the client's session when asked, closes it when nothing needs it, and keeps it open
 * while the login screen runs ([setActive]).
 */
class MaxService(@Suppress("UNUSED_PARAMETER") context: Context) {
    val client: MaxClient get() = MaxConnectManager.client

    /** The login state (Idle, Connecting, AwaitingQr, Connected, NeedLogin, Failed) the login screen shows. */
    val maxEnabled: StateFlow<AuthState> get() = client.status

    @Volatile private var active = false

    /** A MAX session is stored, or a login runs on the login screen. */
    fun isConfigured(): Boolean =
        MaxConnectManager.loginRequested || MaxConnectManager.statusLazy.value.readEncrypted("token") != null

    /** Opens the connection; [interactive] (or the login screen) lets a QR login start without a stored session. */
    fun setEnabled(interactive: Boolean) {
        client.interactive = interactive || active
        client.configure(true)
    }

    /** Closes the connection unless the login screen keeps it open. */
    fun sync() {
        if (!active) client.configure(false)
    }

    /** The login screen opens (true) or leaves (false). */
    fun setActive(on: Boolean) {
        active = on
        client.interactive = on
        if (on) client.configure(true) else sync()
    }

    suspend fun logout() = client.logout()
}
