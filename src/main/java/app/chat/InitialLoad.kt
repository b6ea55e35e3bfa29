/*
 * Loads the first page of a chat on the IO dispatcher, choosing call history or the SMS
 * conversation by showCalls. It stores the page in the presenter, hands it to the activity with a
 * flag for whether older pages may exist, and logs the elapsed time.
 */
package app.chat

import android.os.SystemClock
import android.util.Log
import app.data.SmsItem
import app.sms.service.SmsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.contacts.CoroutineTask

class InitialLoad(
    private val showCalls: Boolean,
    private val presenter: ChatPresenter,
    private val query: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val limit = presenter.pageSize
            val t0 = SystemClock.elapsedRealtime()
            val initial: List<SmsItem> = if (showCalls) {
                withContext(Dispatchers.IO) { loadCallHistory(presenter.repository, query) }
            } else {
                withContext(Dispatchers.IO) { SmsRepository.getConversation(presenter.repository, query, limit, null) }
            }
            // Call history is fetched without a page limit, so it never reports more. An SMS page
            // that filled the limit may have older messages: with a limit of 50, 50 rows give
            // true.
            val hasMore = !showCalls && (initial.size >= limit)
            presenter.items = initial
            // The activity is nullable, so if it is gone the UI update is skipped while
            // presenter.items is still set.
            presenter.activity?.onMessagesLoaded(initial, hasMore)
            Log.d("ChatLoad", "initial: showCalls=$showCalls items=${initial.size} hasMore=$hasMore t=${SystemClock.elapsedRealtime() - t0}ms")
    }
}
