/*
 * Combines paging of the conversation list and single-message deletion in one suspend action,
 * chosen by a kind that the constructor fixes. Paging reads offset, pageSize, extras and seenIds
 * from ConversationsPresenter and loads on the IO dispatcher. It then updates the presenter's list
 * and flags and starts any queued reload. Deletion removes the message on IO and rebuilds the chat
 * adapter's list without it. markIdDevice is a standalone request reached through the no-argument
 * instance.
 */
package app.chat

import android.widget.Toast
import app.callfilter.ConversationLoader
import app.connect.SaveResult
import app.connect.ConnectSync
import app.conversations.ConversationsPresenter
import app.data.SmsItem
import com.google.gson.JsonObject
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.quanotor.messages.R
import app.calls.Strings

class NextPageCoroutine private constructor(
    private val kind: Int,
    private val target: Any?,
    private val messageId: Long,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Kind -1 matches no branch in invoke, so this instance does nothing when run.
     */
    constructor() : this(-1, null, 0L)
    constructor(presenter: ConversationsPresenter, completion: Continuation<*>?) : this(0, presenter, 0L)
    constructor(owner: ChatPresenter, messageId: Long, completion: Continuation<*>?) : this(1, owner, messageId)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> loadNextPage(target as ConversationsPresenter)
            1 -> deleteMessage(target as ChatPresenter, messageId)
        }
    }

    /**
     * Example: pageSize 50 and offset 100 load the next 50 rows and move offset to 150. An empty
     * page only clears hasMore and leaves offset unchanged.
     */
    suspend fun loadNextPage(presenter: ConversationsPresenter) {
        val t0 = android.os.SystemClock.elapsedRealtime()

        val result = withContext(Dispatchers.IO) {
            ConversationLoader.loadConversations(
                limit = presenter.pageSize,
                offset = presenter.offset,
                unread = presenter.extras as Map<Long, Int>,
                blockedKeys = presenter.seenIds as Set<String>
            )
        }
        val page = result.items

        if (page.isEmpty()) {
            presenter.hasMore = false
        } else {
            presenter.items.addAll(page)
            // Each id joins seenIds, which the next load passes as blockedKeys.
            page.forEach { presenter.seenIds.add((it as app.conversations.PhoneAccountItem).id) }
            presenter.offset += presenter.pageSize
            presenter.view?.showItems(presenter.items.toList())
        }
        // loading is cleared before the reload check, which sets it again when a reload is
        // started.
        presenter.loading = false

        // A reload was requested while this page was loading; start it now.
        if (presenter.reloadPending) {
            presenter.reloadPending = false
            presenter.loading = true

            presenter.loadJob = presenter.scope.launch {
                presenter.reload()
            }
        }
        android.util.Log.d("SMSLoad", "next page=${page.size} total accumulated=${presenter.items.size} t=${android.os.SystemClock.elapsedRealtime() - t0}ms")
    }

    /**
     * Builds a JSON body with id_device, lets configure add more properties, then sends it through
     * ConnectSync.call and returns its SaveResult.
     */
    suspend fun markIdDevice(
        idDevice  : Long,
        configure : (JsonObject) -> Unit
    ): SaveResult {
        val request = JsonObject()
        request.addProperty("id_device", idDevice)
        configure(request)

        return ConnectSync.call { sendJson(request) }
    }

    suspend fun deleteMessage(owner: ChatPresenter, messageId: Long) {

        val deleted = withContext(Dispatchers.IO) {
            DeleteMessage(messageId, null).invokeSuspend(Unit) as Boolean
        }
        val activity = owner.activity

        activity?.let {
            if (deleted) {
                // Bubble and call pill entries are mapped back to their data. filterIsInstance
                // then keeps only SmsItem values, so a call entry stays only if it is one.
                val adapter = it.messageAdapter
                                // Rebuild the list from the remaining messages, leaving out the deleted one.
                val messages = adapter.currentList.mapNotNull { item ->
                    when (item) {
                        is BubbleItem -> item.sms.takeIf { message -> message.id != messageId }
                        is CallPillItem -> item.call
                        else -> null
                    }
                }.filterIsInstance<SmsItem>()
                // The empty state is updated in the commit callback, after the new list has been
                // applied.
                adapter.submitList(adapter.buildItems(messages)) { it.showEmptyState(messages.isEmpty()) }
                Toast.makeText(it, Strings.getString("message_deleted", R.string.message_deleted), Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(it, Strings.getString("message_delete_failed", R.string.message_delete_failed), Toast.LENGTH_SHORT).show()
            }
        }
    }

}
