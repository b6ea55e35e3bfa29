/*
 * Handles clicks on the contacts screen's two buttons: kind 0 opens the contact editor, and any
 * other kind runs the permission action from the empty state.
 */
package app.contacts2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import net.quanotor.messages.contacts.ContactEditorActivity;

public final class ContactClickListener implements View.OnClickListener {

    public final int kind;
    public final ContactsFragment fragment;

    public ContactClickListener(ContactsFragment contactsFragment, int kind) {
        this.kind = kind;
        this.fragment = contactsFragment;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        switch (kind) {
            case 0:
                Fragment hostFragment = this.fragment;
                Context context = hostFragment.requireContext();
                // No contact id or other extras are added to this intent.
                Intent intent = new Intent(context, ContactEditorActivity.class);
                hostFragment.startActivity(intent);
                break;
            default:
                ContactsFragment contactsFragment = this.fragment;
                // After a permanent denial a new request shows no prompt, so the button opens this
                // app's page in system settings instead. PermissionResultCallback sets this flag
                // after a denial.
                if (contactsFragment.permanentlyDenied) {
                    contactsFragment.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.fromParts("package", contactsFragment.requireContext().getPackageName(), null)));
                } else {
                    contactsFragment.permissionLauncher.launch("android.permission.READ_CONTACTS");
                }
                break;
        }
    }
}
