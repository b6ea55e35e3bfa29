package app.connect.sync2

/** Result of WaConnectManager.connectWithTimeout. */
sealed interface WaResult

/** Connected; the block ran and gave this count. */
data class WaCountResult(val count: Int) : WaResult

/** No stored WhatsApp session (never linked on this phone). */
object WaUnregisteredResult : WaResult

/** The session is no longer valid: the user must link WhatsApp again. */
object WaNotLoggedInResult : WaResult

/** No connection within the wait, or the bridge failed; [message] says why. */
data class WaOfflineResult(val message: String) : WaResult
