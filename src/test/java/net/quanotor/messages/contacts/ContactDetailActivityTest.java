/*
 * Tests the contact detail screen against ContactsStandInProvider, registered in setUp, holding
 * one contact with two phone numbers and an email row. open builds the activity for that contact,
 * waits until the asynchronous load sets contact, and idles once more so the rows are laid out.
 * Tests then check the shown name, phone and email rows and what taps produce: the intent to the
 * editor or a conversation, clipboard contents, and deletion after confirmation. Other tests cover
 * an unknown id, a view intent with a lookup URI, and deleting without WRITE_CONTACTS, which asks
 * for the permission first.
 */
package net.quanotor.messages.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.contacts2.ContactsRepository;
import net.quanotor.messages.R;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;
import stubs.providers.ContactsStandInProvider;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailActivityTest {
    private Application app;
    /**
     * The id returned by addContact; it is used both as raw_contact_id for the email row and as
     * contact_id in the intents.
     */
    private long id;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both permissions start granted; the permission test denies WRITE_CONTACTS again itself.
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS");
        // Registering the provider under its authority routes the content resolver's contacts
        // calls to it.
        Robolectric.buildContentProvider(ContactsStandInProvider.class).create(ContactsStandInProvider.AUTHORITY);
        // Two numbers are added, so the phone list must show two rows, the first being the first
        // number passed.
        id = ContactsStandInProvider.addContact(app.getContentResolver(), "Ann", "Lee", "+79001234567", "+420777000111");
        // The email is added as a Data row of the Email type, with data1 holding the address, tied
        // to the contact's raw id.
        ContentValues email = new ContentValues();
        email.put("raw_contact_id", id);
        email.put("mimetype", ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        email.put("data1", "ann@example.org");
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, email);
    }

    private ContactDetailActivity open() throws InterruptedException {
        return open(new Intent(app, ContactDetailActivity.class).putExtra("contact_id", id));
    }

    /**
     * Waits up to 200 × 10 ms for the load to set contact; the extra idle lets the rows built from
     * it reach the views.
     */
    private ContactDetailActivity open(Intent intent) throws InterruptedException {
        ContactDetailActivity activity = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
        for (int i = 0; i < 200 && activity.contact == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsNamePhonesAndEmailsAndEditOpensTheEditor() throws Exception {
        ContactDetailActivity activity = open();
        assertEquals("Ann Lee", activity.binding.contactName.getText().toString());
        assertEquals(2, activity.binding.phonesContainer.getChildCount());
        assertEquals("+79001234567", ((TextView) activity.binding.phonesContainer.getChildAt(0).findViewById(R.id.phoneNumber)).getText().toString());
        assertEquals("ann@example.org", ((TextView) activity.binding.emailsContainer.getChildAt(0)).getText().toString());

        // The edit action must open the editor with the same contact id.
        shadowOf(activity).clickMenuItem(R.id.action_edit_contact);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactEditorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getLongExtra("contact_id", -1));
    }

    @Test
    public void deleteAfterConfirmationRemovesTheContactAndCloses() throws Exception {
        ContactDetailActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_delete_contact);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion runs off the main thread; the screen finishes only after it completes.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        // The repository finding no contacts shows the row was removed from the provider.
        assertTrue(ContactsRepository.loadContacts(app).isEmpty());
    }

    @Test
    public void unknownContactClosesWithNotFound() throws Exception {
        // id + 100 matches no contact, so the load finds nothing and the screen finishes on its
        // own.
        ContactDetailActivity activity = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent(app, ContactDetailActivity.class).putExtra("contact_id", id + 100)).setup().get();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
    }

    private String clipboard() {
        // Text of the first item of the current clip, where the copy actions put their value.
        return app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void phoneRowMessagesAndCopiesTheNumberAndEmailRowCopiesTheEmail() throws Exception {
        ContactDetailActivity activity = open();
        View phoneRow = activity.binding.phonesContainer.getChildAt(0);
        // The message button opens a conversation with the row's number and the contact's name.
        phoneRow.findViewById(R.id.phoneMessageButton).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("+79001234567", chat.getStringExtra("phone_number"));
        assertEquals("Ann Lee", chat.getStringExtra("contact_name"));

        // A long press on the phone row copies its number, and a tap on the email row copies the
        // address.
        phoneRow.performLongClick();
        assertEquals("+79001234567", clipboard());
        activity.binding.emailsContainer.getChildAt(0).performClick();
        assertEquals("ann@example.org", clipboard());
    }

    @Test
    public void aViewIntentWithALookupUriOpensTheContact() throws Exception {
        // Builds the lookup URI the contacts provider gives for this contact's content URI.
        Uri lookup = ContactsContract.Contacts.getLookupUri(app.getContentResolver(),
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id));
        Intent view = new Intent(Intent.ACTION_VIEW, lookup);
        // as the system does before it resolves the intent: the type comes from the provider
        view.setDataAndType(lookup, view.resolveType(app));
        // The view intent must resolve to the app's ContactViewHandler through the manifest.
        ResolveInfo handler = app.getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(app.getPackageName() + ".contacts.ContactViewHandler", handler.activityInfo.name);

        // Sent straight to the detail screen, the same intent must be turned back into the
        // contact's id.
        ContactDetailActivity activity = open(view.setClass(app, ContactDetailActivity.class));
        assertEquals(id, activity.contactId);
        assertEquals("Ann Lee", activity.binding.contactName.getText().toString());
    }

    @Test
    public void deleteWithoutWritePermissionAsksForItFirstThenDeletes() throws Exception {
        // With write access denied, confirming the delete must first request the permission.
        shadowOf(app).denyPermissions("android.permission.WRITE_CONTACTS");
        ContactDetailActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_delete_contact);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The request is made after the confirmation's posted work runs, so it is awaited.
        for (int i = 0; i < 200 && shadowOf(activity).getLastRequestedPermission() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals("android.permission.WRITE_CONTACTS", request.requestedPermissions[0]);
        // Nothing is deleted and the screen stays open until the answer comes.
        assertFalse(activity.isFinishing());

        shadowOf(app).grantPermissions("android.permission.WRITE_CONTACTS");
        // The result reports 0, PERMISSION_GRANTED, which resumes the delete.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(ContactsRepository.loadContacts(app).isEmpty());
    }
}
