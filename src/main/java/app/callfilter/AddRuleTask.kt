/*
 * Adds a phone number to a call filter list or removes it from one, then tells the user with a
 * toast. On adding, the caller's name is kept unless it is blank or just repeats the number;
 * otherwise a contact lookup supplies it, and the Boolean from the IO-dispatched insert picks
 * which toast appears.
 */
package app.callfilter

import android.content.Context
import android.os.Build
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.quanotor.messages.R
import app.calls.ContactLookup
import app.calls.Strings

class AddRuleTask(
    val remove: Boolean,
    val filterType: Int,
    val number: String,
    val context: Context,
    val name: String?,
    val sourceType: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val appCtx = context
        if (remove) {
            // The result of this query is not read; the remove toast shows whatever it returned.
            withContext(Dispatchers.IO, FilterEntryQuery(number, filterType, 1))
            Toast.makeText(appCtx, Strings.getString("call_filter_remove", R.string.call_filter_remove), 0).show()
        } else {
            val contactName = name
            // A null name, a blank name or a name equal to the number all become null here, so the
            // contact lookup on the next line runs for each of them.
            val lookupName = if (contactName != null && (contactName.isBlank() || contactName == number)) null else contactName
            val resolvedName = lookupName ?: ContactLookup.lookup(number).name
            val added = withContext(Dispatchers.IO, AddFilterEntryTask(number, filterType, resolvedName, sourceType)) as Boolean
            val toastText = if (added) Strings.getString("call_filter_added", R.string.call_filter_added) else Strings.getString("call_filter_already", R.string.call_filter_already)
            android.widget.Toast.makeText(appCtx, toastText, android.widget.Toast.LENGTH_SHORT).show()
            // Only on API level 29, after a successful add with filterType 1, and only when the
            // number resolves to a non-blank contact name, a second toast with duration 1 (long)
            // follows the short one.
            if (added && filterType == 1 && Build.VERSION.SDK_INT == 29) {
                val contact = ContactLookup.lookup(number)
                val contactLabel = contact.name
                if (contactLabel != null && !contactLabel.isBlank()) {
                    Toast.makeText(appCtx, Strings.getString("call_filter_android10_contacts_hint", R.string.call_filter_android10_contacts_hint), 1).show()
                }
            }
        }
    }
}
