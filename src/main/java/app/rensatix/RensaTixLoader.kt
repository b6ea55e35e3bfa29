/*
 * Loads one number's call and SMS history for RensaTixActivity, sorted newest first, and pushes it
 * into the activity's summary text, adapter and empty state.
 */
package app.rensatix

import app.calllog.history.CallHistoryMapper
import app.calls.Strings
import app.chat.loadCallHistory
import app.data.Call2
import app.data.SmsItem
import app.data.SmsMessage2
import app.sections.CallListBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.quanotor.messages.R
import net.quanotor.messages.number_card.RensaTixActivity

class RensaTixLoader(private val activity: RensaTixActivity) {

  private suspend fun queryMessages(): List<SmsItem> {
    val cache    = activity.holder
    val addrVar  = activity.phoneNumber
    return withContext(Dispatchers.IO) {
      loadCallHistory(cache, addrVar).sortedByDescending { it.timestamp }
    }
  }

  /**
   * Reading runs on Dispatchers.IO, but the binding, adapter and empty state are touched after
   * withContext returns to the caller's context, so this should be called from the main thread.
   * Calls and messages are counted separately for the summary, and an empty result still submits
   * the built list before showing the empty state.
   */
  suspend fun load() {
    val items = withContext(Dispatchers.IO) { queryMessages() }
    val binding = activity.binding
    val nc = items.count { item -> item is Call2 }
    val ns = items.count { c -> c is SmsMessage2 }
    binding.countsText.text = Strings.getFormatted("number_history_summary", R.string.number_history_summary, nc, ns)
    val entries = CallListBuilder.build(activity, items.asSequence(), CallHistoryMapper(2), CallHistoryMapper(3))
    activity.adapter.differ.submitList(entries)
    activity.showEmptyState(items.isEmpty())
  }
}
