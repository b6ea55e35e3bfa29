/*
 * Four link states. Only Offline carries data: a reason text, such as a network cause or an HTTP
 * status.
 */
package app.connection

/**
 * The device's link with the Connect server as the Connect tab shows it (written from its callers,
 * app.contacts.CoroutineTask): linked, logged out (the server no longer knows this install),
 * a device unlinked on request, or the server not reachable.
 */
sealed class ConnectionStatus {
    object Linked : ConnectionStatus()

    object LoggedOut : ConnectionStatus()

    object Unlinked : ConnectionStatus()

    data class Offline(val reason: String) : ConnectionStatus()
}
