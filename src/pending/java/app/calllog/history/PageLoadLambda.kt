package app.calllog.history

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CallHistoryFragment.loadFirstPage(context: Context) {
    val currentList = withContext(Dispatchers.IO) { fetchFirstPage(context) }
    calls.clear()
    calls.addAll(currentList)
    // Offset counts rows already shown, so the next page starts after them.
    offset = currentList.size
    reloadPending = false
    refreshList(context)
    updateEmptyState()
    loading = false
}

suspend fun CallHistoryFragment.loadNextPage(context: Context) {
    val it = withContext(Dispatchers.IO) { fetchNextPage(context) }
    calls.addAll(it)
    // Offset advances by rows received; an empty page leaves it unchanged.
    offset += it.size
    // A full page means more rows may follow.
    reloadPending = it.size == 30
    refreshList(context)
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
        refreshList(context)
    }
    loading = false
}

suspend fun CallHistoryFragment.reloadPage(context: Context) {
    val it = withContext(Dispatchers.IO) { fetchAll(context) }
    // Full reload replaces the list without touching the paging offset.
    calls.clear()
    calls.addAll(it)
    refreshList(context)
    updateEmptyState()
    loading = false
}
