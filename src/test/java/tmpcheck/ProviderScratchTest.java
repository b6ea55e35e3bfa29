package tmpcheck;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.providers.ContactsStandInProvider;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class) @org.robolectric.annotation.Config(application = android.app.Application.class)
public class ProviderScratchTest {
    @Test public void works() {
        Robolectric.buildContentProvider(ContactsStandInProvider.class).create(ContactsStandInProvider.AUTHORITY);
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        long id = ContactsStandInProvider.addContact(cr, "Ann", "Lee", "+7 900 123-45-67");
        try (Cursor c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{"contact_id","lookup","display_name","photo_thumb_uri","data1","data2","data3","in_visible_group"}, null, null, null)) {
            assertTrue(c.moveToFirst()); assertEquals("Ann Lee", c.getString(2)); assertEquals(id, c.getLong(0));
        }
        try (Cursor c = cr.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode("89001234567")), new String[]{"contact_id","display_name"}, null, null, null)) {
            assertTrue(c.moveToFirst()); assertEquals(id, c.getLong(0));
        }
        try (Cursor c = cr.query(ContactsContract.Contacts.CONTENT_URI, new String[]{"_id"}, "has_phone_number=1", null, null)) { assertEquals(1, c.getCount()); }
        Uri lk = ContactsContract.Contacts.getLookupUri(id, "lk" + id);
        assertEquals(id, android.content.ContentUris.parseId(ContactsContract.Contacts.lookupContact(cr, lk)));
        assertEquals(1, cr.delete(lk, null, null));
        try (Cursor c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null)) { assertEquals(0, c.getCount()); }
    }
}
