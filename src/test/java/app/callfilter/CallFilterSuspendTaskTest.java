/*
 * Counts distinct contact phone numbers through CallFilterSuspendTask, run from Java with
 * BuildersKt.runBlocking. Two contacts hold four numbers, but two of them end in the same ten
 * digits, so the expected count is 3.
 */
package app.callfilter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.calls.ContactLookup;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.providers.ContactsStandInProvider;

/** Whitelist mode shows how many distinct numbers the contacts hold (task kind 0). */
@RunWith(RobolectricTestRunner.class)
public class CallFilterSuspendTaskTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The contacts provider is registered first, so the task reads the contacts added below.
        Robolectric.buildContentProvider(ContactsStandInProvider.class).create(ContactsStandInProvider.AUTHORITY);
        // As in a fresh process: the contacts index is not loaded yet.
        ContactLookup.index = null;
        // Clearing index and loading makes the task build the index afresh from this provider, not
        // reuse one left by another test.
        ContactLookup.loading.set(false);
    }

    @Test
    public void contactNumbersAreCountedOncePerLastTenDigits() throws Exception {
        ContactsStandInProvider.addContact(context.getContentResolver(), "Anna", "Petrova", "+1 555 123 4567", "112");
        // The same number written another way, and a second contact's own number.
        ContactsStandInProvider.addContact(context.getContentResolver(), "Boris", "Ivanov", "5551234567", "+7 912 345-67-89");

        // runBlocking hands back the result as Object, so the assertion compares it with a boxed
        // Integer 3.
        Object count = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new CallFilterSuspendTask(2, null, 0));

        assertEquals(3, count);
    }
}
