package app.tasks

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * A screen's background job, picked by kind: 8 loads and shows the contact of a
 * ContactDetailActivity, 10 loads the list of a ContactsFragment (ContactScreenTasks.kt). Other
 * areas add their kinds here as their classes land.
 */
@Suppress("UNCHECKED_CAST")
class CoroutineTask(
    private val captured: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            1 -> deleteCallFilterRule(captured as net.quanotor.messages.entity.CallFilterRule)
            2 -> loadCallFilterPicks(captured as net.quanotor.messages.callfilter.CallFilterPickActivity)
            8 -> showContact(captured as net.quanotor.messages.contacts.ContactDetailActivity)
            10 -> showContacts(captured as app.contacts2.ContactsFragment)
            // 3: a Connect push (ConnectMessagingService) polls the server at once.
            3 -> app.connect.poll.PollScheduler.pollServer((captured as android.content.Context).applicationContext, true)
            else -> throw IllegalStateException("CoroutineTask kind $kind")
        }
    }
}
