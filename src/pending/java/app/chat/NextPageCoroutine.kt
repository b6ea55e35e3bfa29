package app.chat

import android.widget.Toast
import app.callfilter.loadConversations
import app.connect.ConnectStatus
import app.connect.ConnectSync
import app.conversations.ConversationsPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.quanotor.messages.R
import ob.ChatMessage
import app.calls.Strings
import v8.q_2

class NextPageCoroutine {

    suspend fun loadNextPage(presenter: ConversationsPresenter) {
        val t0 = android.os.SystemClock.elapsedRealtime()

        val result = withContext(Dispatchers.IO) {
            loadConversations(
                loader = presenter.pageLoader,
                limit = presenter.pageSize,
                offset = presenter.offset,
                extras = presenter.extras,
                seenIds = presenter.seenIds
            )
        }
        val page = result.items

        if (page.isEmpty()) {
            // Only an empty page ends paging. Items, offset and view are left unchanged.
            presenter.hasMore = false
        } else {
            presenter.items.addAll(page)
            page.forEach { presenter.seenIds.add(it.id) }
            // The offset advances by the page size whatever the count after seenIds filtering,
            // keeping it in step with the provider rows.
            presenter.offset += presenter.pageSize
            presenter.view?.showItems(presenter.items.toList())
        }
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

    suspend fun markIdDevice(
        idDevice  : Long,
        configure : (q_2) -> Unit
    ): ConnectStatus {
        val request = q_2()
        // id_device is set before configure runs, so configure can add fields or overwrite it.
        request.b("id_device", idDevice)
        configure(request)

        return ConnectSync.call { sendJson(request) }
    }

    suspend fun deleteMessage(owner: ChatPresenter, messageId: Long) {

        val deleted = withContext(Dispatchers.IO) {
            deleteSmsById(messageId)
        }
        val activity = owner.view

        activity?.let {
            if (deleted) {
                // The adapter list is rebuilt locally instead of being reloaded from the provider.
                val adapter = it.messageAdapter
                val differ = adapter.differ
                // Rebuild the list from the remaining messages, leaving out the deleted one.
                val messages = differ.currentList.mapNotNull { item ->
                    when (item) {
                        is SmsListItem -> item.message.takeIf { message -> message.id != messageId }
                        is DataListItem -> item.data
                        is PlaceholderListItem -> null
                    }
                }.filterIsInstance<ChatMessage>()
                // The empty state is updated in the commit callback so it reflects the list
                // actually shown.
                differ.submitList(adapter.buildItems(messages)) { it.updateEmptyState() }
                Toast.makeText(it, Strings.get("message_deleted", R.string.message_deleted), Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(it, Strings.get("message_delete_failed", R.string.message_delete_failed), Toast.LENGTH_SHORT).show()
            }
        }
    }

}
