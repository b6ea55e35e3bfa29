/*
 * Runs SaveContactTask to completion against ContactsStandInProvider, then reads back the phone
 * and email data rows of the stored contact. The first test inserts a contact and then edits it
 * through its id and previous email. The second covers a missing WRITE_CONTACTS permission and
 * input with nothing to save. Rows are compared in ascending order of their data1 value.
 */
package app.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.providers.ContactsStandInProvider;

/** SaveContactTask: the contact editor's save (update when the contact still exists, else insert). */
@RunWith(RobolectricTestRunner.class)
public class SaveContactTaskTest {
    private static final android.net.Uri PHONES = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    private static final android.net.Uri EMAILS = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Registers the provider under its authority so that the application's resolver sends
        // contacts queries and writes to it.
        Robolectric.buildContentProvider(ContactsStandInProvider.class).create(ContactsStandInProvider.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @After
    public void resetSingletons() {
        Strings.instance = null;
        ConfigStore.instance = null;
    }

    /**
     * The task is cast to a raw Function2 and run by runBlocking, so the call returns only once
     * the save has produced its result; the last constructor argument is always null here.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object save(ArrayList<String> phones, Long contactId, PersonName name, String email, String originalEmail) throws Exception {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (Function2) new SaveContactTask(phones, contactId, name, email, originalEmail, null));
    }

    /**
     * Returns the data1 values of one contact's rows of the given kind, sorted ascending by data1.
     */
    private ArrayList<String> valuesOf(android.net.Uri uri, long contactId) {
        ArrayList<String> out = new ArrayList<>();
        try (Cursor c = resolver.query(uri, new String[]{"data1"},
                "contact_id = ?", new String[]{String.valueOf(contactId)}, "data1")) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        return out;
    }

    @Test
    public void insertsNewContactWithEmailThenAnEditReplacesPhonesAndEmail() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);

        // The space-padded duplicate and the empty entry are dropped, so four inputs give the two
        // stored phones 5551 and 5552.
        Object created = save(new ArrayList<>(Arrays.asList("5551", " 5551 ", "", "5552")), null, new PersonName("Vera", "Kim"),
                "vera@example.org", null);
        assertEquals(new ContactCreated("Vera Kim"), created);
        long id = firstContactId();
        assertEquals(Arrays.asList("5551", "5552"), valuesOf(PHONES, id));
        assertEquals(Arrays.asList("vera@example.org"), valuesOf(EMAILS, id));

        // Given the contact id and its previous email, the save updates instead of inserting: 5551
        // disappears and the email is replaced, not added.
        Object updated = save(new ArrayList<>(Arrays.asList("5552")), id, new PersonName("Vera", "Kim"),
                "vera.kim@example.org", "vera@example.org");
        assertEquals(new ContactUpdated("Vera Kim"), updated);
        assertEquals(Arrays.asList("5552"), valuesOf(PHONES, id));
        assertEquals(Arrays.asList("vera.kim@example.org"), valuesOf(EMAILS, id));
    }

    @Test
    public void withoutPermissionOrDataNothingIsWritten() throws Exception {
        // Before any grant the task returns the Skipped singleton, so the check is by identity.
        assertSame(Skipped.INSTANCE, save(new ArrayList<>(Arrays.asList("5551")), null, null, null, null));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        // A blank phone and an empty name leave nothing to write, so the result is a Failure whose
        // error is null.
        Object nothing = save(new ArrayList<>(Arrays.asList("  ")), null, new PersonName("", ""), null, null);
        assertTrue(nothing instanceof Failure);
        assertEquals(null, ((Failure) nothing).error);
    }

    private long firstContactId() {
        // Each test inserts at most one contact, so the first row of Contacts is the one just
        // saved.
        try (Cursor c = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{"_id"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            return c.getLong(0);
        }
    }
}
