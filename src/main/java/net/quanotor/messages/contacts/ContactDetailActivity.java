/*
 * Shows one contact, with an edit and a delete action in the toolbar menu. onCreate builds the
 * view binding by hand and then picks the source of the contact. An explicit id starts
 * loadContact, and onResume calls it again on each return. A data URI is resolved by its own task
 * instead. Delete asks for confirmation first. The WRITE_CONTACTS permission launcher registered
 * in the constructor feeds its answer to onWritePermissionResult.
 */
package net.quanotor.messages.contacts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.viewbinding.ViewBindings;

import app.calls.LocalizedMenuInflater;
import app.calls.Strings;
import app.callfilter.ActionClickListener;
import app.connect.ui.ServiceRegistrar;
import app.contacts2.Contact;
import app.contacts2.ContactDetailState;
import app.tasks.CoroutineTask;
import app.tasks.GenericDialogClickListener;

import com.google.android.material.appbar.MaterialToolbar;

import search.CallLogRow;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import net.quanotor.messages.ui.common.AvatarView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * An activity responsible for displaying the detailed information of a specific contact.
 */
public final class ContactDetailActivity extends AppCompatActivity {
    public static final int STATE_FLAGS = 0;
    public static final int NO_VALUE = 0;

    /**
     * View references built in onCreate. The toolbar and container fields are cast back to their
     * widget types where they are used.
     */
    public CallLogRow binding;
    /**
     * -1 means no id is set yet. onResume reloads only when the id is above 0, and the edit intent
     * passes the value as it stands.
     */
    public long contactId = -1L;
    /**
     * Null means not loaded. Delete and the permission result both skip their work when it is
     * null.
     */
    public ContactDetailState contact;

    public final ActivityResultLauncher<String> resultLauncher;

    public ContactDetailActivity() {
        // registerForActivityResult must be called before the activity reaches STARTED, which is
        // why the launcher is set up in the constructor.
        ActivityResultLauncher<String> result = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                granted -> onWritePermissionResult(granted)
        );
        this.resultLauncher = result;
    }

    /**
     * Shows a "Not Found" toast and finishes the activity.
     */
    public void showNotFoundAndFinish() {
        String notFound = Strings.getString("contacts_not_found", net.quanotor.messages.R.string.contacts_not_found);
        Toast.makeText(this, notFound, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Triggers the background coroutine task to load contact details.
     */
    public void loadContact() {
        // Launched in the lifecycle scope, so the load is cancelled when the activity is
        // destroyed. onCreate and onResume both call this.
        BuildersKt.launch(
                LifecycleOwnerKt.getLifecycleScope(this),
                EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT,
                new CoroutineTask(this, null, 8)
        );
    }

    @Override
    public MenuInflater getMenuInflater() {
        // Every menu this activity inflates, onCreateOptionsMenu's included, goes through
        // LocalizedMenuInflater wrapped around the default inflater.
        return new LocalizedMenuInflater(this, super.getMenuInflater());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        // Inflated without a parent. The required children are looked up in turn, and i keeps the
        // id of the last lookup so a missing one can be named at the end.
        View inflaterView = getLayoutInflater().inflate(net.quanotor.messages.R.layout.activity_contact_detail, null, false);
        int i = net.quanotor.messages.R.id.avatar;
        AvatarView avatar = (AvatarView) ViewBindings.findChildViewById(inflaterView, i);

        if (avatar != null) {
            i = net.quanotor.messages.R.id.contactName;
            TextView name = (TextView) ViewBindings.findChildViewById(inflaterView, i);

            if (name != null) {
                i = net.quanotor.messages.R.id.emailsContainer;
                LinearLayout emailsContainer = (LinearLayout) ViewBindings.findChildViewById(inflaterView, i);

                if (emailsContainer != null) {
                    i = net.quanotor.messages.R.id.phonesContainer;
                    LinearLayout phonesContainer = (LinearLayout) ViewBindings.findChildViewById(inflaterView, i);

                    if (phonesContainer != null) {
                        // The inflated root is itself the LinearLayout, so it needs no lookup.
                        LinearLayout rootLayout = (LinearLayout) inflaterView;

                        i = net.quanotor.messages.R.id.toolbar;
                        MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(inflaterView, i);

                        if (toolbar != null) {
                            this.binding = new CallLogRow(avatar, name, emailsContainer, phonesContainer, rootLayout, toolbar, 8);

                            setContentView(rootLayout);

                            LinearLayout scrollView = (LinearLayout) binding.container;
                            // With edge-to-edge enabled, content extends under the system bars, so
                            // insets handling is attached to binding.container.
                            ViewCompat.setOnApplyWindowInsetsListener(scrollView, new ServiceRegistrar(2));

                            CallLogRow callLogRow = binding;
                            setSupportActionBar((MaterialToolbar) callLogRow.toolbar);

                            ActionBar actionBar = getSupportActionBar();
                            if (actionBar != null) {
                                actionBar.setDisplayHomeAsUpEnabled(false);
                            }

                            callLogRow = binding;
                            ((MaterialToolbar) callLogRow.toolbar).setNavigationOnClickListener(new ActionClickListener(7, this));

                            // An explicit id above 0 wins. Otherwise the intent's data URI goes to
                            // a separate task, and with neither, a toast shows and the activity
                            // finishes. Example: contact_id 42 loads directly, while a missing
                            // extra gives -1 and falls through to the URI.
                            long receivedContactId = getIntent().getLongExtra("contact_id", -1L);
                            if (receivedContactId > 0) {
                                contactId = receivedContactId;
                                loadContact();
                            } else {
                                Uri lookupUri = getIntent().getData();
                                if (lookupUri != null) {
                                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new app.contacts.CoroutineTask(this, lookupUri, null, 15));
                                } else {
                                    showNotFoundAndFinish();
                                }
                            }
                            // Returning here skips the throw below, which runs only when a
                            // required view was null.
                            return;
                        }
                    }
                }
            }
        }
        // i is the id whose lookup failed. For example, it is emailsContainer when avatar and name
        // were found but that container was not.
        String missingId = inflaterView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(net.quanotor.messages.R.menu.menu_contact_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        long currentContactId = contactId;

        if (itemId == net.quanotor.messages.R.id.action_edit_contact) {

            Intent editIntent = new Intent(this, ContactEditorActivity.class);
            Intent putExtra = editIntent.putExtra("contact_id", currentContactId);

            startActivity(putExtra);
            return true;
        } else if (itemId == net.quanotor.messages.R.id.action_delete_contact) {
            // With no contact loaded, delete shows nothing but still reports the item as handled.
            ContactDetailState currentContact = contact;
            if (currentContact != null) {
                Object[] args = new Object[1];
                Contact person = currentContact.contact;

                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                builder.setTitle(Strings.getString("contacts_delete_title", net.quanotor.messages.R.string.contacts_delete_title));
                // The contact's name fills the single format argument of the confirmation message.
                args[0] = person.name;
                builder.setMessage(Strings.getFormatted("contacts_delete_message", net.quanotor.messages.R.string.contacts_delete_message, args));
                // A null listener makes Cancel simply dismiss the dialog.
                builder.setNegativeButton(Strings.getString("action_cancel", net.quanotor.messages.R.string.action_cancel), null);
                // Only the positive button acts. It hands this activity to
                // GenericDialogClickListener.
                builder.setPositiveButton(Strings.getString("action_delete", net.quanotor.messages.R.string.action_delete), new GenericDialogClickListener(8, this));

                builder.show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        long currentContactId = contactId;
        // Reloads on every return to the foreground, for example after the editor opened from the
        // menu closes, so edits show. The first onResume after onCreate repeats the load that
        // onCreate already started.
        if (currentContactId > 0) {
            loadContact();
        }
    }

    /**
     * Result of the WRITE_CONTACTS request made by a delete: a grant retries the delete of the
     * loaded contact, a denial says why nothing was deleted.
     */
    public void onWritePermissionResult(boolean granted) {
        if (granted) {
            // The result arrives asynchronously, so contact is checked again. The delete task gets
            // the Contact inside the loaded state together with this activity.
            if (contact != null) {
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        new app.contacts.CoroutineTask(contact.contact, this, null, 14));
            }
        } else {
            Toast.makeText(this, Strings.getString("contacts_write_permission_denied", net.quanotor.messages.R.string.contacts_write_permission_denied), Toast.LENGTH_LONG).show();
        }
    }
}
