/*
 * Receives the results of the fragment's two permission requests and updates state on the owning
 * ContactsFragment. Kind 0 handles the READ_CONTACTS result. Any other kind handles the
 * write-permission result for the contact stored in pendingContact.
 */
package app.contacts2;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.LifecycleOwnerKt;

import app.calls.Strings;

import app.contacts.CoroutineTask;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import net.quanotor.messages.R;

public final class PermissionResultCallback implements ActivityResultCallback {

    public final int kind;
    public final ContactsFragment fragment;

    public PermissionResultCallback(ContactsFragment contactsFragment, int kind) {
        this.kind = kind;
        this.fragment = contactsFragment;
    }

    @Override
    public final void onActivityResult(Object obj) {
        int kind = this.kind;
        Boolean bool = (Boolean) obj;
        switch (kind) {
            case 0:
                if (bool.booleanValue()) {
                    this.fragment.loadContacts();
                } else {
                    ContactsFragment contactsFragment = this.fragment;
                    // A denial with no rationale to show means the system will not prompt again,
                    // so the empty-state button switches to opening app settings.
                    contactsFragment.permanentlyDenied = !contactsFragment.shouldShowRequestPermissionRationale("android.permission.READ_CONTACTS");
                    // Refreshes the empty panel so its text and button match the new permission
                    // state.
                    ContactsFragment.refreshList(contactsFragment);
                }
                return;
            default:
                ContactsFragment contactsFragment2 = this.fragment;
                Contact contact = contactsFragment2.pendingContact;
                // The pending contact is cleared before acting, so any one contact is used by at
                // most one result, whatever the outcome.
                contactsFragment2.pendingContact = null;
                // A grant starts the background task for the pending contact in the view lifecycle
                // scope; a grant with no pending contact does nothing.
                if (bool.booleanValue() && contact != null) {
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(contactsFragment2.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CoroutineTask(contact, contactsFragment2, null, 17));
                } else if (!bool.booleanValue()) {
                    String message = Strings.getString("contacts_write_permission_denied", R.string.contacts_write_permission_denied);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                    contactsFragment2.showToast(message);
                }
                return;
        }
    }
}
