package app.calllog.history

import android.content.Context
import android.provider.CallLog
import app.calls.CnapCache
import app.calls.ContactLookup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun CallHistoryFragment.loadFirstPage(context: Context) {
    val currentList = withContext(Dispatchers.IO) { fetchFirstPage(context) }
    calls.clear()
    calls.addAll(currentList)
    // Offset counts rows already shown, so the next page starts after them.
    offset = currentList.size
    reloadPending = false
    submitFilteredList(context)
    updateEmptyState()
    loading = false
}

suspend fun CallHistoryFragment.loadNextPage(context: Context) {
    val it = withContext(Dispatchers.IO) { fetchNextPage(context) }
    calls.clear()
    calls.addAll(it)
    // Offset counts rows already shown, so the next page starts after them.
    offset = it.size
    // A full page means more rows may follow.
    reloadPending = it.size == 30
    submitFilteredList(context)
    loading = false
    updateEmptyState()
}

suspend fun CallHistoryFragment.loadMorePage(context: Context) {
    val it = withContext(Dispatchers.IO) { fetchMorePage(context) }
    // An empty result means no more rows, so paging stops without a refresh.
    if (it.isEmpty()) {
        reloadPending = false
    } else {
        calls.addAll(it)
        offset += it.size
        // Here a full page is 50 rows; fewer means the end was reached.
        reloadPending = it.size == 50
        submitFilteredList(context)
    }
    loading = false
}

suspend fun CallHistoryFragment.reloadPage(context: Context) {
    val it = withContext(Dispatchers.IO) { fetchAll(context) }
    // Full reload replaces the list without touching the paging offset.
    calls.clear()
    calls.addAll(it)
    submitFilteredList(context)
    updateEmptyState()
    loading = false
}

/** Starts a page load in the fragment's scope: 0 all (search), 1 first 30, 2 next 50, 3 reload the shown rows. */
fun CallHistoryFragment.launchPage(context: Context, mode: Int): Job = scope.launch {
    when (mode) {
        0 -> loadFirstPage(context)
        1 -> loadNextPage(context)
        2 -> loadMorePage(context)
        else -> reloadPage(context)
    }
}

// Bodies of LoadCallsCoroutine modes 0..3: caches are cleared except when paging on; the CNAP
// cache is loaded again at once, since lookups only read it.
@Suppress("UNCHECKED_CAST")
private fun CallHistoryFragment.fetchFirstPage(context: Context): List<CallLogItem> {
    ContactLookup.reset()
    CnapCache.clear()
    CnapCache.loadFromProviders()
    return CallHistoryFragment.queryCallLog(this, context, 10000, 0) as List<CallLogItem>
}

@Suppress("UNCHECKED_CAST")
private fun CallHistoryFragment.fetchNextPage(context: Context): List<CallLogItem> {
    ContactLookup.reset()
    CnapCache.clear()
    CnapCache.loadFromProviders()
    return CallHistoryFragment.queryCallLog(this, context, 30, 0) as List<CallLogItem>
}

@Suppress("UNCHECKED_CAST")
private fun CallHistoryFragment.fetchMorePage(context: Context): List<CallLogItem> =
    CallHistoryFragment.queryCallLog(this, context, 50, offset) as List<CallLogItem>

@Suppress("UNCHECKED_CAST")
private fun CallHistoryFragment.fetchAll(context: Context): List<CallLogItem> {
    ContactLookup.reset()
    CnapCache.clear()
    CnapCache.loadFromProviders()
    return CallHistoryFragment.queryCallLog(this, context, offset, 0) as List<CallLogItem>
}

/** Deletes one call-log row by its id; the result holds the number of rows removed or the failure. */
fun deleteCallLogEntry(context: Context, callId: Long): Result<Int> = runCatching {
    context.contentResolver.delete(CallLog.Calls.CONTENT_URI, "_id = ?", arrayOf(callId.toString()))
}

/** Deletes one call-log entry in the fragment's scope (SmsLoadCoroutine.deleteCall updates the list). */
fun CallHistoryFragment.launchDelete(context: Context, callId: Long): Job = scope.launch {
    app.chat.SmsLoadCoroutine().deleteCall(context, callId, this@launchDelete)
}
