package app.connect.sync

import app.call.MaxClient
import app.chat.model.AuthState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation

/**
 * The two collectors Callback 11 starts on the new MAX client (written from its callers):
 * 0 the pushes (EventCollector), 1 the login state, where NeedLogin reports the lost login
 * (SessionConfigCheck -> MaxConnectManager.notifyLoginLost).
 */
class FlowCollectJob(
    private val client: MaxClient,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> client.events.collect(EventCollector(client))
            else -> client.status.collect(SessionConfigCheck.INSTANCE as FlowCollector<AuthState>)
        }
    }
}
