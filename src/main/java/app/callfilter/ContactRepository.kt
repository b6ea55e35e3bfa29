/*
 * Runs as a coroutine block: reads the picked contact on Dispatchers.IO, adds its number through
 * AddFilterEntryTask there as well, then reports the result in a toast.
 */
package app.callfilter

import android.net.Uri
import android.widget.Toast
import app.calls.Strings
import app.contacts.ContactSuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.quanotor.messages.R
import net.quanotor.messages.callfilter.CallFilterActivity

/** Adds the phone picked in the contacts app to a rule list (source 2 = contacts). */
class ContactRepository(
    val activity: CallFilterActivity,
    val list: Int,
    val uri: Uri,
    val unused: Any?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val picked = withContext(Dispatchers.IO) { ContactSuspendLambda(3, activity, uri).invoke(null) } as Pair<*, *>?
        val number = picked?.first as String? ?: return
        val added = withContext(Dispatchers.IO, AddFilterEntryTask(number, list, picked.second as String?, 2))
        val text = if (added) Strings.getString("call_filter_added", R.string.call_filter_added)
        else Strings.getString("call_filter_already", R.string.call_filter_already)
        // withContext has returned to the caller's dispatcher, which has to be a Looper thread for
        // the Toast.
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
    }
}
