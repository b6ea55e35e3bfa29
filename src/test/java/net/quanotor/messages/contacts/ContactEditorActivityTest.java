/*
 * Tests the contact editor against ContactsStandInProvider, registered fresh in setUp, and reads
 * the saved results back through ContactsRepository. A new contact is typed in and saved from the
 * menu, a contact without a phone is refused with a toast, and an existing contact, opened by id
 * or by an edit intent with a lookup URI, fills the form and can be changed. Loading and saving
 * finish off the main thread, so waitFor idles the main looper between short sleeps until the form
 * fills or the editor finishes.
 */
package net.quanotor.messages.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.contacts2.Contact;
import app.contacts2.ContactsRepository;
import net.quanotor.messages.R;
import stubs.providers.ContactsStandInProvider;

@RunWith(RobolectricTestRunner.class)
public class ContactEditorActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS");
        Robolectric.buildContentProvider(ContactsStandInProvider.class).create(ContactsStandInProvider.AUTHORITY);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 200 times with a 10 ms sleep; it does not fail on timeout, so callers assert the
     * condition afterwards.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    @Test
    public void newContactIsSavedAndListed() throws Exception {
        ContactEditorActivity editor = Robolectric.buildActivity(ContactEditorActivity.class).setup().get();
        editor.binding.givenNameInput.setText("Ann");
        editor.binding.familyNameInput.setText("Lee");
        // The editor starts with one phone input, which takes the number as typed.
        editor.getPhoneInputs().get(0).setText("+7 900 123-45-67");
        editor.binding.emailInput.setText("ann@example.org");
        shadowOf(editor).clickMenuItem(R.id.action_save_contact);
        waitFor(editor::isFinishing);

        assertTrue(editor.isFinishing());
        List<Contact> contacts = ContactsRepository.loadContacts(app);
        assertEquals(1, contacts.size());
        // The listed name joins the given and family names with a space.
        assertEquals("Ann Lee", contacts.get(0).name);
        // The number is read back exactly as typed, spaces and dashes included.
        assertEquals("+7 900 123-45-67", contacts.get(0).primaryPhone());
    }

    @Test
    public void newContactWithoutPhoneIsRefused() {
        ContactEditorActivity editor = Robolectric.buildActivity(ContactEditorActivity.class).setup().get();
        editor.binding.givenNameInput.setText("Ann");
        // A missing phone is caught before any save: the toast is shown at once and the editor
        // stays open.
        shadowOf(editor).clickMenuItem(R.id.action_save_contact);
        assertEquals(app.getString(R.string.contacts_phone_required), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void existingContactFillsTheFormAndSavesChanges() throws Exception {
        long id = ContactsStandInProvider.addContact(app.getContentResolver(), "Ann", "Lee", "+79001234567");
        ContactEditorActivity editor = Robolectric.buildActivity(ContactEditorActivity.class,
                new Intent(app, ContactEditorActivity.class).putExtra("contact_id", id)).setup().get();
        // The existing contact loads asynchronously; the given name appearing shows the form was
        // filled.
        waitFor(() -> "Ann".equals(String.valueOf(editor.binding.givenNameInput.getText())));
        assertEquals("Lee", editor.binding.familyNameInput.getText().toString());
        assertEquals("+79001234567", editor.getPhoneInputs().get(0).getText().toString());

        // Only the family name changes, so the saved name must reflect it while the phone stays.
        editor.binding.familyNameInput.setText("Smith");
        shadowOf(editor).clickMenuItem(R.id.action_save_contact);
        waitFor(editor::isFinishing);
        assertEquals("Ann Smith", ContactsRepository.loadContacts(app).get(0).name);
    }

    @Test
    public void anEditIntentWithALookupUriFillsTheForm() throws Exception {
        long id = ContactsStandInProvider.addContact(app.getContentResolver(), "Ann", "Lee", "+79001234567");
        Uri lookup = ContactsContract.Contacts.getLookupUri(app.getContentResolver(),
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id));
        Intent edit = new Intent(Intent.ACTION_EDIT, lookup);
        // The type comes from the provider, as the system sets it before resolving the intent.
        edit.setDataAndType(lookup, edit.resolveType(app));
        ResolveInfo handler = app.getPackageManager().resolveActivity(edit, PackageManager.MATCH_DEFAULT_ONLY);
        // The edit intent must resolve to the app's ContactEditHandler through the manifest.
        assertEquals(app.getPackageName() + ".contacts.ContactEditHandler", handler.activityInfo.name);

        ContactEditorActivity editor = Robolectric.buildActivity(ContactEditorActivity.class,
                edit.setClass(app, ContactEditorActivity.class)).setup().get();
        waitFor(() -> "Ann".equals(String.valueOf(editor.binding.givenNameInput.getText())));
        // The editor turns the lookup URI back into the contact's id and loads that contact.
        assertEquals(id, editor.getContactId());
        assertEquals("Lee", editor.binding.familyNameInput.getText().toString());
        assertEquals("+79001234567", editor.getPhoneInputs().get(0).getText().toString());
    }
}
