/*
 * Loads one page of conversation summaries by trying several message sources in turn, and adds
 * call-filter entries with a toast. loadConversations walks the providers, starting with the one
 * saved in SmsRepository.cache, and hands each to loadKindAttempt, which either runs a repository
 * query or one of the two cursor readers. The first provider that returns rows is saved as the new
 * cache and its page is returned; errors are gathered into a problem kind and a summary line
 * stored through saveLoadLog. collectIndexed is a separate helper that merges several flows into
 * one channel.
 */
package app.callfilter

import android.net.Uri
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.calls.ConfigStore
import app.calls.ContactLookup
import app.calls.Strings
import app.conversations.ConversationKind
import app.conversations.ConversationLoadAttempt
import app.conversations.ConversationsPage
import app.conversations.PhoneAccountItem
import app.conversations.ConversationsProblem
import app.dates.DateFormatter
import app.sms.service.SmsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import net.quanotor.messages.App
import net.quanotor.messages.R
import java.util.concurrent.atomic.AtomicInteger
import net.quanotor.messages.callfilter.CallFilterActivity

/**
 * Conversations + call filter payloads.
 */
object ConversationLoader {

    /**
     * Adds a call-filter entry on the IO dispatcher and shows the result as a toast.
     */
    suspend fun addCallFilter(
        filterType: Int,
        number: String,
        label: String?,
        activity: android.content.Context
    ) {
        // The insert runs on the IO dispatcher, and the toast is shown only after withContext
        // returns to the caller's dispatcher.
        val added = withContext(Dispatchers.IO) {
            addCallFilterWork(number, filterType, label)
        }
        // A true result means a new entry was stored; false selects the already-present message.
        val resId =
            if (added) Strings.getString("call_filter_added", R.string.call_filter_added) else Strings.getString("call_filter_already", R.string.call_filter_already)
        val msg = resId
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Returns the first non-empty page from any provider; with errors and no clean empty answer it
     * returns an empty page tagged with a problem kind, otherwise an empty page with no problem.
     */
    suspend fun loadConversations(
        limit: Int,
        offset: Int,
        unread: Map<Long, Int>,
        blockedKeys: Set<String>,
    ): ConversationsPage {
        val errors = mutableListOf<String>()
        // Only the first page (offset 0) probes further providers after an empty answer; on later
        // pages an empty answer ends the list.
        val tryNext = (offset == 0)
        // Set when a provider answered with an empty list and no error.
        var sawEmpty = false

        // The cached provider goes first and distinct() drops its second occurrence, so no
        // provider is tried twice.
        val providers = (listOfNotNull(SmsRepository.cache) + ConversationKind.entries).distinct()
        for (provider in providers) {
            // Rows are only skipped when no keys are known yet; otherwise the key set removes duplicates.
            val effectiveOffset = if (blockedKeys.isEmpty()) offset else 0
            // Both offsets are passed: SMS_TELEPHONY puts the raw offset into its SQL, while the
            // other kinds skip startIdx distinct addresses themselves.
            val attempt = loadKindAttempt(provider, limit, effectiveOffset, offset, unread, blockedKeys)
            if (attempt.items.isNotEmpty()) {
                // Remembering the provider makes the next call try it first.
                SmsRepository.cache = provider
                val detail = if (errors.isEmpty()) "" else "; failed: " + errors.joinToString("; ")
                saveLoadLog("${provider.label}: ${attempt.items.size} rows$detail")
                return ConversationsPage(attempt.items, null, provider.label)
            }
            val error = attempt.error
            if (error != null) {
                // The message keeps the "ExceptionName: message" text from the readers, which the
                // SecurityException check below relies on.
                errors.add("${provider.label}: $error")
                continue
            }
            // Empty, no error: past the first page this is the end of the list.
            if (!tryNext) {
                return ConversationsPage(emptyList<Any>(), null, "end of list (offset=$offset)")
            }
            // Otherwise keep probing.
            sawEmpty = true
        }

        // A provider that answered empty without error counts as success, so the errors are then
        // only logged and no problem banner is chosen.
        if (errors.isNotEmpty() && !sawEmpty) {
            val combined = errors.joinToString("; ")
            saveLoadLog("ERROR: $combined")
            // Check permission to decide which banner to show
            val anyPermissionError = errors.any { it.contains("SecurityException") }
            val kind = when {
                anyPermissionError -> ConversationsProblem.NO_PERMISSION
                // Without a SecurityException in the text, a granted READ_SMS points to a provider
                // fault; a missing grant still means no permission.
                ContextCompat.checkSelfPermission(
                    App.getContext(),
                    android.Manifest.permission.READ_SMS
                ) == android.content.pm.PackageManager.PERMISSION_GRANTED -> ConversationsProblem.PROVIDER_ERROR
                else -> ConversationsProblem.NO_PERMISSION
            }
            return ConversationsPage(emptyList<Any>(), kind, combined)
        }
        // Reached when all providers were empty, or some failed and at least one answered empty.
        val detail = if (errors.isNotEmpty()) "; failed: " + errors.joinToString("; ") else ""
        saveLoadLog("no conversations (provider returned an empty list)$detail")
        return ConversationsPage(emptyList<Any>(), null, "empty")
    }

    private suspend fun loadKindAttempt(
        kind: ConversationKind,
        paging: Int,
        startIdx: Int,
        offset: Int,
        unreadCounts: Map<Long, Int>,
        blockedKeys: Set<String>,
    ): ConversationLoadAttempt = when (kind) {
        // Example: paging 50 and offset 100 give "date DESC LIMIT 50 OFFSET 100"; paging
        // Int.MAX_VALUE gives no limit. The start index is 0 because the SQL already skipped the
        // rows.
        ConversationKind.SMS_TELEPHONY -> {
            // Paging is done by the provider through LIMIT/OFFSET in the sort order.
            val sortOrder = if (paging != Int.MAX_VALUE)
                "date DESC LIMIT $paging OFFSET $offset" else "date DESC"
            SmsRepository.queryConversations(sortOrder, 0, paging, unreadCounts, blockedKeys)
        }
        ConversationKind.MMS_SMS -> {
            // Here paging is not put into the sort order, so startIdx is passed for the repository
            // to apply.
            SmsRepository.queryConversations("date DESC", startIdx, paging, unreadCounts, blockedKeys)
        }
        ConversationKind.MMS_SMS_THREADS -> loadMmsConversations(paging, startIdx, unreadCounts, blockedKeys)
        ConversationKind.SMS_DIRECT -> loadSmsRows(paging, startIdx, unreadCounts, blockedKeys)
    }

    /**
     * Reads messages from content://sms and keeps the newest one per address.
     */
    private fun loadSmsRows(
        paging: Int,
        startIdx: Int,
        unreadCounts: Map<Long, Int>,
        blockedKeys: Set<String>,
    ): ConversationLoadAttempt {
        val result = mutableListOf<PhoneAccountItem>()
        // Seeding with blockedKeys makes blocked or already-shown addresses look seen, so they are
        // skipped and each address appears once.
        val seenAddresses = blockedKeys.toHashSet()
        try {
            val ctx = App.getContext()
            val uri = Uri.parse("content://sms")
            val projection = arrayOf("thread_id", "address", "body", "date")
            // Newest first, so the first row met for an address is its latest message.
            val cursor = ctx.contentResolver.query(uri, projection, null, null, "date DESC")
                ?: return ConversationLoadAttempt("provider returned null (query rejected)", emptyList<Any>())
            var triedRows = 0
            var skippedOffset = 0
            cursor.use { c ->
                val tId = c.getColumnIndex("thread_id")
                val tAddr = c.getColumnIndex("address")
                val tBody = c.getColumnIndex("body")
                val tDate = c.getColumnIndex("date")
                // Stops when the cursor ends or the page is full; Int.MAX_VALUE means no page
                // limit.
                while (c.moveToNext() && (paging == Int.MAX_VALUE || result.size < paging)) {
                    triedRows++
                    if (triedRows > 20000) break // safety cap
                    val rawAddr = if (tAddr != -1) c.getString(tAddr) ?: "" else ""
                    if (rawAddr.isBlank()) continue
                    // Normalises the address, e.g. "555-123 4567" becomes "5551234567", so formats
                    // of the same number share one key.
                    val key = rawAddr.replace("-", "").replace(" ", "")
                    if (key.isEmpty()) continue
                    // add() returns false for a duplicate or blocked key, so the row is dropped.
                    if (!seenAddresses.add(key)) continue
                    // startIdx counts distinct new addresses, not cursor rows, so every skipped
                    // page still reads all of its rows.
                    if (skippedOffset < startIdx) { skippedOffset++; continue }
                    val threadId = if (tId != -1) c.getLong(tId) else 0L
                    val body = if (tBody != -1) c.getString(tBody) ?: "" else ""
                    val dateMs = if (tDate != -1) c.getLong(tDate) else 0L
                    // The contact name falls back to the normalised number when none is found.
                    val contact = ContactLookup.lookup(key)
                    val displayName = contact.name ?: key
                    val date = DateFormatter.format(dateMs)
                    val unread = unreadCounts[threadId] ?: 0
                    result.add(
                        PhoneAccountItem(
                            name = displayName, number = key,
                            preview = body, date = date,
                            unreadCount = unread,
                            timestamp = dateMs,
                            photoUri = contact.photoUri,
                        )
                    )
                }
            }
        } catch (e: Exception) {
            // Any failure discards rows already collected and reports only the error.
            return ConversationLoadAttempt("${e.javaClass.simpleName}: ${e.message}", emptyList<Any>())
        }
        return ConversationLoadAttempt(null, result)
    }

    /**
     * Reads threads from content://mms-sms/conversations?simple=true.
     */
    private fun loadMmsConversations(
        paging: Int,
        startIdx: Int,
        unreadCounts: Map<Long, Int>,
        blockedKeys: Set<String>,
    ): ConversationLoadAttempt {
        val ctx = App.getContext()
        val resolver = ctx.contentResolver
        val uri = Uri.parse("content://mms-sms/conversations?simple=true")
        val result = mutableListOf<PhoneAccountItem>()
        val seenAddresses = blockedKeys.toHashSet()

        try {
            // A null projection asks for every column, so each column is looked up by name and may
            // be missing.
            val cursor = resolver.query(uri, null, null, null, "date DESC")
                ?: return ConversationLoadAttempt("provider returned null (query rejected)", emptyList<Any>())
            cursor.use { c ->
                val tId = c.getColumnIndex("_id")
                // Without _id no row can be used, so the whole attempt fails.
                if (tId == -1) {
                    // Returning inside use still closes the cursor.
                    return ConversationLoadAttempt("threads has no _id column", emptyList<Any>())
                }
                val tDate = c.getColumnIndex("date")
                val tSnippet = c.getColumnIndex("snippet")
                val tRecipient = c.getColumnIndex("recipient_ids")
                val tMsgCount = c.getColumnIndex("message_count")
                // recipient_ids missing is non-fatal: the fallback below uses
                // getThreadAddress() which does its own lookup.
                val addrByIdMap: Map<Long, String> =
                    if (tRecipient == -1) emptyMap() else SmsRepository.getCanonicalAddresses() as Map<Long, String>

                var skippedOffset = 0
                while (c.moveToNext() && (paging == Int.MAX_VALUE || result.size < paging)) {
                    val threadId = c.getLong(tId)
                    // Skip threads where the provider claims zero messages.
                    if (tMsgCount != -1 && c.getInt(tMsgCount) == 0) continue
                    val dateMs = if (tDate != -1) c.getLong(tDate) else 0L
                    var preview = if (tSnippet != -1) c.getString(tSnippet) ?: "" else ""

                    // The first recipient id with a known address wins.
                    var address: String? = null
                    if (tRecipient != -1) {
                        val ids = c.getString(tRecipient) ?: ""
                        // recipient_ids is a space-separated list such as "12 7"; ids are tried in
                        // order, and text that is not a number becomes -1.
                        for (idStr in ids.trim().split(" ")) {
                            val id = idStr.toLongOrNull() ?: -1L
                            val addr = addrByIdMap[id]
                            if (addr != null) { address = addr; break }
                        }
                    }
                    address = address ?: ""

                    // If the address or the snippet is missing, fall back to the per-thread lookup.
                    if (address.isBlank() || preview.isBlank()) {
                        // The fallback pair holds the address first and the preview second.
                        val fallback = SmsRepository.getThreadAddress(threadId)
                        // A thread with neither a preview nor a fallback is dropped; with a
                        // preview but no fallback the address stays blank and the check below
                        // drops it.
                        if (fallback == null && preview.isBlank()) continue
                        if (address.isBlank()) address = fallback?.first ?: ""
                        if (preview.isBlank()) preview = fallback?.second ?: ""
                    }

                    // Rows without an address are skipped.
                    if (address.isBlank()) continue
                    val key = address.replace("-", "").replace(" ", "")
                    if (key.isEmpty()) continue

                    // Same dedup and offset rules as the SMS reader: keys seeded from blockedKeys,
                    // offset counted in distinct addresses.
                    if (!seenAddresses.add(key)) continue
                    if (skippedOffset < startIdx) { skippedOffset++; continue }

                    val contact = ContactLookup.lookup(key)
                    val displayName = contact.name ?: key
                    val date = DateFormatter.format(dateMs)
                    val unread = unreadCounts[threadId] ?: 0
                    result.add(
                        PhoneAccountItem(
                            name = displayName,
                            number = key,
                            preview = preview,
                            date = date,
                            unreadCount = unread,
                            timestamp = dateMs,
                            photoUri = contact.photoUri,
                        )
                    )
                }
            }
        } catch (e: Exception) {
            // As in the SMS reader, a failure drops any partial result.
            return ConversationLoadAttempt("${e.javaClass.simpleName}: ${e.message}", emptyList<Any>())
        }
        return ConversationLoadAttempt(null, result)
    }

    /**
     * Collects one of several flows into a shared channel; the last collector to finish closes it.
     */
    suspend fun <T> collectIndexed(
        flows: Array<Flow<T>>,
        index: Int,
        active: AtomicInteger,
        channel: SendChannel<IndexedValue<T>>,
    ) {
        try {
            // Each value is tagged with its flow's index so the receiver can tell the sources
            // apart in the shared channel.
            flows[index].collect { value -> channel.send(IndexedValue(index, value)) }
        } finally {
            // Runs in finally, so the count drops on completion, failure or cancellation; active
            // must start at the number of collectors, and only the one that brings it to zero
            // closes the channel.
            if (active.decrementAndGet() == 0) {
                channel.close()
            }
        }
    }

    // Stores the latest load summary with commit(); failures are ignored.
    private fun saveLoadLog(entry: String) {
        // commit() writes synchronously; each call overwrites the previous entry, so only the
        // latest summary remains.
        try { ConfigStore.getInstance().prefs.edit().putString("last_conversations_load", entry).commit() } catch (_: Exception) { }
    }

    /**
     * AddFilterEntryTask is invoked with the current coroutine scope, and its Boolean result is
     * what addCallFilter shows as added or already present.
     */
    private suspend fun addCallFilterWork(number: String, filterType: Int, label: String?): Boolean =
        kotlinx.coroutines.coroutineScope { AddFilterEntryTask(number, filterType, label, 0).invoke(this) }}
