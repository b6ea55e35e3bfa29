/*
 * Imports picked entries into a call filter list and removes the entry from unrelated inputs.
 * CallFilterImportJob inserts each picked entry one at a time on the IO dispatcher with source 1,
 * counts only the inserts that report true, shows the count and finishes the activity.
 * EntryCollectTask passes its input through only when its list is empty.
 */
package app.callfilter

import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.quanotor.messages.R
import net.quanotor.messages.callfilter.CallFilterPickActivity
import app.calls.Strings

class CallFilterImportJob(
    val entries: ArrayList<PickItem>,
    val source: CallFilterPickActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val activity = source
        var importedCount = 0
        for (entry in entries) {
            // The list type is read from the activity on every pass, so all entries go to whatever
            // list the activity names at that moment.
            val callFilterDirection = activity.listType
            val added = withContext(Dispatchers.IO, AddFilterEntryTask(entry.number, callFilterDirection, entry.name, 1)) as Boolean
            if (added) {
                importedCount++
            }
        }
        // The count covers only new rows; with three entries of which one was already listed, the
        // toast reports 2, and 0 is shown as well.
        Toast.makeText(activity, Strings.getFormatted("call_filter_import_done", R.string.call_filter_import_done, importedCount), Toast.LENGTH_SHORT).show()
        activity.finish()
    }
}

class EntryCollectTask(
    val source: List<*>,
    val collected: ArrayList<Any?>
) : suspend (Any?) -> Any? {

    override suspend fun invoke(input: Any?): Any? {
        // Any element ends the run with an exception; an empty list hands the input back
        for (item in source) {
            // A non-null first element gives ClassCastException and a null one gives
            // NullPointerException.
            if (item != null) {
                throw ClassCastException()
            }
            throw NullPointerException()
        }
        return input
    }
}
