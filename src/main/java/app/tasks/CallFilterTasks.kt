package app.tasks

import android.provider.CallLog
import android.view.View
import app.callfilter.PickItem
import app.calls.ContactLookup
import callfilter.CallerIdLookup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.quanotor.messages.callfilter.CallFilterPickActivity
import net.quanotor.messages.entity.CallFilterRule

/**
 * The call filter's kinds of CoroutineTask (add to its `when` when these land):
 *   1 -> deleteCallFilterRule(captured as CallFilterRule)
 *   2 -> loadCallFilterPicks(captured as CallFilterPickActivity)
 */
internal suspend fun deleteCallFilterRule(rule: CallFilterRule) {
    withContext(Dispatchers.IO) { CallerIdLookup.getCallFilterDao().delete(rule.id) }
}

/** Recent calls that can be filtered (incoming, missed, rejected, blocked), newest first, one per number. */
internal suspend fun loadCallFilterPicks(activity: CallFilterPickActivity) {
    val items = withContext(Dispatchers.IO) {
        val picks = ArrayList<PickItem>()
        val seen = HashSet<String>()
        try {
            activity.contentResolver.query(
                CallLog.Calls.CONTENT_URI,
                arrayOf(CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE),
                CallLog.Calls.TYPE + " IN (?, ?, ?, ?)",
                arrayOf(CallLog.Calls.INCOMING_TYPE, CallLog.Calls.MISSED_TYPE, CallLog.Calls.REJECTED_TYPE, CallLog.Calls.BLOCKED_TYPE).map { it.toString() }.toTypedArray(),
                CallLog.Calls.DATE + " DESC"
            )?.use { c ->
                while (c.moveToNext()) {
                    val number = c.getString(0) ?: continue
                    val key = number.filter { it.isDigit() }.takeLast(10)
                    if (key.isEmpty() || !seen.add(key)) continue
                    val contact = ContactLookup.lookup(number)
                    picks.add(PickItem(key, number, contact.name, contact.photoUri, c.getInt(1), c.getLong(2)))
                }
            }
        } catch (e: SecurityException) {
        }
        picks
    }
    activity.adapter.submitList(items as List<Any>)
    activity.binding.progressBar.visibility = View.GONE
    activity.binding.emptyText.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
}
