/*
 * Tests how ContactLookup resolves a phone number to a caller name, and how
 * ContactLauncher.openContact routes known and unknown numbers. The static index, loading flag and
 * cache are cleared both before and after each test, so no state crosses between tests. A lookup
 * that misses is cached as the shared EMPTY result until reset() rebuilds. Differently formatted
 * forms of one number find the same contact.
 */
package app.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import net.quanotor.messages.contacts.ContactDetailActivity;
import net.quanotor.messages.contacts.ContactEditorActivity;

import stubs.providers.ContactsStandInProvider;

/** ContactLookup: caller name for a number, from the index, the cache or the provider. */
@RunWith(RobolectricTestRunner.class)
public class ContactLookupTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        Robolectric.buildContentProvider(ContactsStandInProvider.class).create(ContactsStandInProvider.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContactLookup.index = null;
        ContactLookup.loading.set(false);
        // evictAll empties the cache so that misses cached by earlier tests do not hide contacts
        // added here.
        ContactLookup.cache.evictAll();
    }

    @After
    public void tearDown() {
        ContactLookup.index = null;
        ContactLookup.loading.set(false);
        ContactLookup.cache.evictAll();
        Strings.instance = null;
        ConfigStore.instance = null;
    }

    @Test
    public void indexMatchesOtherWritingsOfTheSameNumber() {
        ContactsStandInProvider.addContact(resolver, "Ann", "Lee", "555-123-4567");
        // The assertions right after rely on load() having filled the index.
        ContactLookup.load();

        assertEquals("Ann Lee", ContactLookup.lookup("555-123-4567").name);
        assertEquals("Ann Lee", ContactLookup.lookup("(555) 123 4567").name);
        // country code in front: matched by the last 10 digits
        assertEquals("Ann Lee", ContactLookup.peek("+1 555 123 4567").name);
        // All writings of the number resolve to a single entry in the index.
        assertEquals(1, ContactLookup.index.entries.size());
    }

    @Test
    public void unknownNumberIsCachedAsEmptyAndResetRebuilds() {
        // An unknown number returns the shared EMPTY instance, checked by identity with
        // assertSame.
        assertSame(ContactLookup.EMPTY, ContactLookup.lookup("5550000000"));
        // A blank number makes peek return null rather than EMPTY.
        assertNull(ContactLookup.peek("   "));

        ContactsStandInProvider.addContact(resolver, "Bob", "", "5550000000");
        // the miss stays cached until reset
        assertSame(ContactLookup.EMPTY, ContactLookup.lookup("5550000000"));
        ContactLookup.reset();
        // After reset(), the same lookup reaches the provider again and finds the contact added
        // since.
        assertEquals("Bob", ContactLookup.lookup("5550000000").name);
    }

    private static Intent openContact(String number) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContactLauncher.openContact(activity, number);
        // Waits up to 200 × 10 ms, idling the main looper each pass, because openContact may start
        // its activity later.
        for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void openContactShowsAKnownNumberAndOffersTheEditorForAnUnknownOne() throws Exception {
        long id = ContactsStandInProvider.addContact(resolver, "Ann", "Lee", "+7 900 123-45-67");

        Intent known = openContact("+7 (900) 123 45 67");
        assertEquals(ContactDetailActivity.class.getName(), known.getComponent().getClassName());
        // A known number opens ContactDetailActivity with the id that addContact returned, under
        // contact_id.
        assertEquals(id, known.getLongExtra("contact_id", -1));
        // the same last seven digits are not the same number
        Intent unknown = openContact("+7 926 123 45 67");
        assertEquals(ContactEditorActivity.class.getName(), unknown.getComponent().getClassName());
        // An unknown number goes to ContactEditorActivity, with the number passed unchanged as
        // phone.
        assertEquals("+7 926 123 45 67", unknown.getStringExtra("phone"));
    }
}
