/*
 * Runs one of two call-filter jobs as a suspend function that takes a coroutine scope. With kind 0
 * it imports contacts on the IO dispatcher and reports the outcome in a toast. With any other kind
 * it gets a count on the IO dispatcher and writes a plural label into the activity's binding. Both
 * paths touch UI after withContext returns, so the coroutine should be started on the main thread.
 */
package app.callfilter

import android.widget.Toast
import app.calls.Strings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.quanotor.messages.R
import net.quanotor.messages.callfilter.CallFilterActivity

class CallFilterImport(
    private val kind: Int,
    private val activity: CallFilterActivity
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is ignored, so invoking the object is the same as calling run.
     */
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        when (kind) {
                0 -> {
                            val result = withContext(Dispatchers.IO) {
                                importCallFilterContacts(activity)
                            }
                            // A result of -1 means no access and any positive value is the number
                            // imported. Zero and any other negative fall to the "none" text. For
                            // example, a result of 5 gives the done text formatted with 5.
                            val message = when {
                                result == -1 -> Strings.getString("call_filter_import_no_access", R.string.call_filter_import_no_access)
                                result > 0 -> Strings.getFormatted("call_filter_import_done", R.string.call_filter_import_done, result)
                                else -> Strings.getString("call_filter_import_none", R.string.call_filter_import_none)
                            }
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                        }
                        else -> {
                            // The task is cast to the block type withContext expects, and its Any?
                            // result is cast to Int, which throws ClassCastException if it returns
                            // anything else.
                            @Suppress("UNCHECKED_CAST")
                            val count = withContext(Dispatchers.IO,
                                CallFilterSuspendTask(2, null, 0) as suspend CoroutineScope.() -> Any?
                            ) as Int
                            // This runs after withContext has returned to the caller's dispatcher,
                            // which is where the view is updated.
                            activity.binding.contactsCount.text =
                                Strings.formatPlural(R.plurals.call_filter_contacts, count)
                        }
                    }
    }
}
