/*
 * Deletes every rule of one list through the call-filter DAO. It switches to Dispatchers.IO so the
 * caller's dispatcher never runs the database write.
 */
package app.callfilter

import callfilter.CallerIdLookup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Clears one rule list (kind = the list); the screen's list observer refreshes itself. */
class ResetTask(
    val list: Int,
    val unused: Any?,
    val kind: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) { CallerIdLookup.getCallFilterDao().deleteList(list) }
    }
}
