/*
 * Reloads a conversation into a chat presenter and stores new call filter rules. ChatRefreshJob
 * fetches messages on the IO dispatcher, stores them on the presenter and then hands them to its
 * activity with a has-more flag. AddFilterEntryTask turns a raw number into a lookup key, builds a
 * CallFilterRule and reports whether the DAO insert added a row.
 */
package app.callfilter

import android.util.Log
import app.chat.ChatPresenter
import callfilter.CallerIdLookup
import net.quanotor.messages.entity.CallFilterRule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.quanotor.messages.sms_chat.ConversationDetailActivity
import phone.PhoneNumbers
import app.sms.service.SmsRepository

class ChatRefreshJob(
    val requestedLimit: Int,
    val target: ChatPresenter,
    val number: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val presenter = target
        // The limit never drops below the presenter's page size: pageSize 50 with requestedLimit
        // 20 loads 50, and requestedLimit 80 loads 80.
        val limit = Math.max(presenter.pageSize, requestedLimit)
        val repo = presenter.repository
        val messages = withContext(Dispatchers.IO) { SmsRepository.getConversation(repo, number, limit, null) }
        // A full page is taken to mean more messages may exist; 50 messages at limit 50 gives
        // true, 49 gives false.
        val hasMore = messages.size >= limit
        presenter.items = messages
        val activity = presenter.activity
        // With no activity the messages are still stored on the presenter, only the UI callback is
        // skipped.
        activity?.onMessagesLoaded(messages, hasMore)
        Log.d("ChatLoad", "refreshLoaded: limit=$limit items=${messages.size} hasMore=$hasMore")
    }
}

class AddFilterEntryTask(
    val number: String,
    val listType: Int,
    val name: String?,
    val source: Int
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean {
        val raw = number.trim()
        val normalized = PhoneNumbers.normalize(raw)
        // When normalize returns null the simplified form is used as the key, and the rule is then
        // flagged as not normalized.
        val key = normalized ?: PhoneNumbers.simplify(raw)
        if (key.length == 0) {
            // An empty key inserts nothing and reports false, which callers show as an
            // already-listed entry.
            return false
        }
        val isNormalized = normalized != null
        // A blank or whitespace-only name is stored as null.
        val trimmedName = name?.trim()?.takeIf { it.length > 0 }
        val createdAt = System.currentTimeMillis()
        val entry = CallFilterRule(0L, listType, raw, key, !isNormalized, trimmedName, source, createdAt)
        val dao = CallerIdLookup.getCallFilterDao()
        // An insert result of -1 means nothing was added
        return dao.insert(entry) != -1L
    }
}
