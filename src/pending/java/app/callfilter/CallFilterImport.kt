package app.callfilter

import android.widget.Toast
import app.calls.Strings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.quanotor.messages.R
import net.quanotor.messages.callfilter.CallFilterActivity

/**
 * kind 0 imports contacts and reports the outcome in a toast; any other kind only recounts
 * contacts and writes the total into the screen's counter.
 */
class CallFilterImport(
    private val kind: Int,
    private val activity: CallFilterActivity
) {
    suspend fun run() {
        when (kind) {
                0 -> {
                            // The import runs on the IO dispatcher, and the toast is shown after
                            // control returns to the caller's context.
                            val result = withContext(Dispatchers.IO) {
                                importCallFilterContacts(activity)
                            }
                            // A result of -1 means no access, a positive value is the number
                            // imported, and zero or any other negative value falls through to
                            // "none".
                            val message = when {
                                result == -1 -> Strings.e("call_filter_import_no_access", R.string.call_filter_import_no_access)
                                result > 0 -> Strings.c("call_filter_import_done", R.string.call_filter_import_done, result)
                                else -> Strings.e("call_filter_import_none", R.string.call_filter_import_none)
                            }
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                        }
                        else -> {
                            val count = withContext(Dispatchers.IO) {
                                CallFilterSuspendTask()
                            }
                            activity.binding.contactsCount.text =
                                Strings.b(R.plurals.call_filter_contacts, count)
                        }
                    }
    }
}
