package app.connect.sync

import android.util.Log
import app.call.MaxClient
import app.chat.model.ChatEvent
import app.chat.model.MessageReceived
import app.chat.model.ReadMark
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector

/**
 * The MAX client's pushes (written from FlowCollectJob 0 and ProxyCheckContinuation): an incoming
 * message is forwarded into connect_events (MaxSync.handleInbound), a read mark moves the sent
 * tasks of that chat to delivered (MaxSync.processOutbound).
 */
class EventCollector(private val client: MaxClient) : FlowCollector<ChatEvent> {

    override suspend fun emit(value: ChatEvent) = collectEvent(value)

    suspend fun collectEvent(event: ChatEvent?) {
        try {
            when (event) {
                is MessageReceived -> MaxSync.instance.handleInbound(client, event.message)
                is ReadMark -> MaxSync.instance.processOutbound(event.chatId, event.time)
                else -> {}
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // One failed event does not end the collection of the next ones.
            Log.w("MaxEvents", "event not handled: $event", e)
        }
    }
}
