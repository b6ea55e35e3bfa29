/*
 * Saves the contact being edited in the activity and reacts to the outcome. It first turns the
 * activity's id, the optional account pair and the display name into nullable arguments. It then
 * runs SaveContactTask on the IO dispatcher and branches on the returned value. On create or
 * update it resets ContactLookup on IO, shows a short toast and finishes the activity with
 * RESULT_OK. On skip or failure it clears activity.saving and shows a long toast, so the editor
 * stays open.
 */
package app.contacts2

import android.app.Activity
import android.widget.Toast
import app.calls.ContactCreated
import app.calls.ContactLookup
import app.calls.ContactUpdated
import app.calls.Failure
import app.calls.PersonName
import app.calls.SaveContactTask
import app.calls.Skipped
import app.calls.Strings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.quanotor.messages.R
import net.quanotor.messages.contacts.ContactEditorActivity
import app.callfilter.CallFilterSuspendTask

internal class ContactSaver(
    private val activity: ContactEditorActivity,
    private val hasAccount: Boolean,
    private val accountName: String?,
    private val accountType: String?,
    private val data: ArrayList<String>,
    private val displayName: String,
) {

    suspend fun save() {
        // Ids of zero or below become null, so an activity with contactId 0 passes null to the
        // task.
        val contactId = activity.contactId.takeIf { it > 0 }
        // The account pair is passed only when hasAccount is true; otherwise it is null even if
        // accountName and accountType are set.
        val personName = if (hasAccount) PersonName(accountName, accountType) else null
        val name = displayName.takeIf { it.isNotBlank() }

        // The task is invoked as a suspend block with this IO scope as receiver, and its result is
        // matched below as Any?.
        val result = withContext(Dispatchers.IO) {
            (SaveContactTask(
                data,
                contactId,
                personName,
                name,
                activity.originalEmail, null
            ) as suspend CoroutineScope.() -> Any?).invoke(this)
        }

        // There is no else branch, so any other result changes nothing and leaves activity.saving
        // as it was.
        when (result) {
            is ContactCreated, is ContactUpdated -> {
                withContext(Dispatchers.IO) {
                    ContactLookup.reset()
                }

                Toast.makeText(
                    activity,
                    Strings.getString("save_contact_saved", R.string.save_contact_saved),
                    Toast.LENGTH_SHORT
                ).show()
                // The result is set before finish() so the caller receives RESULT_OK.
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
            Skipped.INSTANCE -> {
                // Only the non-finishing branches reset saving, because the editor remains open in
                // them.
                activity.saving = false
                Toast.makeText(
                    activity,
                    Strings.getString("contacts_write_permission_denied", R.string.contacts_write_permission_denied),
                    Toast.LENGTH_LONG
                ).show()
            }
            is Failure -> {
                activity.saving = false
                Toast.makeText(
                    activity,
                    Strings.getString("save_contact_failed", R.string.save_contact_failed),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }
}
