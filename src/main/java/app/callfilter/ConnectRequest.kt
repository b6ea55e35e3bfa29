/*
 * Measures the catch-up as the growth of WhatsAppNotifier.inboundCount between the call and the
 * bridge's first true synced value.
 */
package app.callfilter

import app.bridge2.WabridgeController
import app.connect.sync2.WhatsAppNotifier
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.Continuation

/**
 * WhatsApp catch-up for InboundPoller: once connected, the bridge hands over what arrived while
 * the phone was offline (messages to WhatsAppNotifier, receipts to ConnectSync) and then reports
 * "synced". Waits for that (at most [SYNC_WAIT_MS]) and gives the number of messages stored.
 * [state] is WaConnectManager's connection state when the check started.
 */
class ConnectRequest(
    private val state: Int,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (WabridgeController) -> Int {

    override suspend fun invoke(controller: WabridgeController): Int {
        val before = WhatsAppNotifier.inboundCount.get()
        // On timeout the wait just ends and the count so far is returned; any message stored by
        // another path in that window is counted too.
        withTimeoutOrNull(SYNC_WAIT_MS) { controller.synced.first { it } }
        return WhatsAppNotifier.inboundCount.get() - before
    }

    companion object {
        const val SYNC_WAIT_MS = 10_000L
    }
}
