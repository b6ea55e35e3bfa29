/*
 * Keeps one contact that is waiting for WRITE_CONTACTS, together with the launcher that requests
 * that permission. A caller stores the contact in pendingContact and then launches the request. A
 * grant runs savePending in the activity's lifecycle scope; a denial drops the waiting contact.
 */
package n8

import android.content.pm.PackageManager
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.calls.PendingContact
import app.calls.Strings
import app.contacts.CoroutineTask
import kotlinx.coroutines.launch
import net.quanotor.messages.R

/**
 * Saves a number as a contact for a screen (app.calls.ContactSaver, CoroutineTask 28): holds the
 * contact waiting for WRITE_CONTACTS and the launcher that asks for it. Register it before the
 * activity starts (the launcher is registered in the constructor).
 */
class PermissionRequester(@JvmField val activity: AppCompatActivity) {

    @JvmField
    var pendingContact: PendingContact? = null

    @JvmField
    val permissionLauncher: ActivityResultLauncher<String> =
        activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                activity.lifecycleScope.launch { savePending(this@PermissionRequester, null) }
            } else {
                // Denial discards the waiting contact, so a later call to savePending finds
                // nothing to save.
                pendingContact = null
            }
        }

    val context: AppCompatActivity
        get() = activity

    /** Shown after a direct save into the contacts provider. */
    fun saveResult(name: String) {
        // The toast text is the saved-contact string, a colon and the name, e.g. the string
        // followed by ": Office".
        Toast.makeText(activity, Strings.getString("save_contact_saved", R.string.save_contact_saved) + ": " + name,
            Toast.LENGTH_SHORT).show()
    }

    companion object {
        /** Saves the contact that waited for the permission (app.calls.ContinuationState resumes here). */
        @JvmStatic
        suspend fun savePending(requester: PermissionRequester, @Suppress("UNUSED_PARAMETER") arg: Any?): Any? {
            val pending = requester.pendingContact ?: return Unit
            // The field is cleared before the save starts, so a second call made while this one is
            // suspended finds nothing and cannot save the same contact twice.
            requester.pendingContact = null
            // Rechecked here so that a call without the grant returns Unit without writing; by
            // this point the contact has already been dropped.
            if (ContextCompat.checkSelfPermission(requester.activity, "android.permission.WRITE_CONTACTS")
                != PackageManager.PERMISSION_GRANTED) return Unit
            // The save itself runs in CoroutineTask with the contact, this requester and kind 28,
            // and its result is returned to the caller.
            return CoroutineTask(pending, requester, null, 28).run()
        }
    }
}
