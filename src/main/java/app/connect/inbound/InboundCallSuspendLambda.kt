/*
 * Builds one ConnectEvent from the ring's details and hands it to the DAO's processInbound in the
 * coroutine that invokes the block. Nothing is returned, and any exception from the database call
 * reaches that coroutine.
 */
package app.connect.inbound

import android.content.Context
import app.connect2.ConnectEvent
import net.quanotor.messages.connect.data.ConnectDatabase

/**
 * Reports an incoming ring to the Connect backend: the ring is queued as a connect_events row of
 * kind "call" (device = SIM subscription id, dedup key = the service's call key), which the next
 * Connect exchange uploads. A repeated key is dropped by the table's dedup rule.
 */
class InboundCallSuspendLambda(
    private val context: Context,
    private val number: String,
    private val ringTime: Long,
    private val subscriptionId: Int,
    private val callKey: String,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // The subscription id is widened to Long for the event's device field.
        ConnectDatabase.get(context).connectDao().processInbound(
            ConnectEvent(subscriptionId.toLong(), "call", number, null, null, null, ringTime, callKey, 0)
        )
    }
}
