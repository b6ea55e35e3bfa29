package net.quanotor.messages.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.contacts2.ContactsRepository;
import net.quanotor.messages.R;
import stubs.providers.ContactsStandInProvider;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailActivityTest {
    private Application app;
    private long id;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS");
        Robolectric.buildContentProvider(ContactsStandInProvider.class).create(ContactsStandInProvider.AUTHORITY);
        id = ContactsStandInProvider.addContact(app.getContentResolver(), "Ann", "Lee", "+79001234567", "+420777000111");
        ContentValues email = new ContentValues();
        email.put("raw_contact_id", id);
        email.put("mimetype", ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        email.put("data1", "ann@example.org");
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, email);
    }

    private ContactDetailActivity open() throws InterruptedException {
        ContactDetailActivity activity = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent(app, ContactDetailActivity.class).putExtra("contact_id", id)).setup().get();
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
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        assertTrue(ContactsRepository.loadContacts(app).isEmpty());
    }

    @Test
    public void unknownContactClosesWithNotFound() throws Exception {
        ContactDetailActivity activity = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent(app, ContactDetailActivity.class).putExtra("contact_id", id + 100)).setup().get();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
    }
}
