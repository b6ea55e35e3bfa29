/*
 * Fetches the page of messages older than beforeId on the IO dispatcher and puts it in front of
 * both the presenter's items and the adapter's list. It also keeps the user's view anchored on the
 * row they were reading. hasMore is set from whether the page came back full, and an empty page
 * only clears isLoading. The scroll anchor is taken before submitList and passed to
 * ScrollPositionUpdater as the commit callback.
 */
package app.chat

import android.os.SystemClock
import android.util.Log
import app.data.SmsItem
import app.sms.service.SmsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OlderLoad(
    private val presenter: ChatPresenter,
    private val query: String,
    private val beforeId: Long
) : suspend (CoroutineScope) -> Unit {
    /**
     * The completion argument is ignored.
     */
    constructor(presenter: ChatPresenter, query: String, beforeId: Long, completion: kotlin.coroutines.Continuation<*>?) : this(presenter, query, beforeId)

    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val t0 = SystemClock.elapsedRealtime()
            val older: List<SmsItem> =
                withContext(Dispatchers.IO) { SmsRepository.getConversation(presenter.repository, query, presenter.pageSize, beforeId) }
            // A full page suggests more may remain: with a pageSize of 30, 30 rows give true and
            // 29 give false.
            val more = older.size >= presenter.pageSize
            // Older rows go in front of those already loaded.
            presenter.items = older + presenter.items
            presenter.activity?.apply {
                hasMore = more
                if (older.isEmpty()) {
                    isLoading = false
                } else {
                    val lm = layoutManager
                    // The first visible position and its top offset in pixels are recorded before
                    // the list grows, with 0 if that view is not attached. This lets the same row
                    // be restored after the insert.
                    val first = lm.findFirstVisibleItemPosition()
                    val v = lm.findViewByPosition(first)
                    val off = if (v != null) v.top else 0
                    // The merge uses what the adapter shows now rather than presenter.items, and
                    // the combined list is regrouped with buildItems before it is submitted.
                    val cur = messageAdapter.currentMessages()
                    val merged = ArrayList<SmsItem>(cur.size + older.size)
                    merged.addAll(older)
                    merged.addAll(cur as List<SmsItem>)
                    val callback = ScrollPositionUpdater(cur, this, first, off)
                    val grouped = messageAdapter.buildItems(merged)
                    messageAdapter.submitList(grouped, callback)
                }
            }
            Log.d("ChatLoad", "older: before=$beforeId items=${older.size} hasMore=$more t=${SystemClock.elapsedRealtime() - t0}ms")
    }
}
