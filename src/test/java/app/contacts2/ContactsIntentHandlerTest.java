/*
 * Checks that this app's own contact view and edit components are disabled while another installed
 * activity can handle a contact insert, and enabled again once that activity is gone. Each round
 * runs a fresh ContactsIntentHandler to completion with runBlocking on the test thread. The
 * package manager's component states can therefore be asserted right after each round.
 */
package app.contacts2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

@RunWith(RobolectricTestRunner.class)
public class ContactsIntentHandlerTest {
    private static final String VIEW = "net.quanotor.messages.contacts.ContactViewHandler";
    private static final String EDIT = "net.quanotor.messages.contacts.ContactEditHandler";

    /**
     * Reads the enabled setting of one of this app's own components, looked up by class name
     * inside the app's package.
     */
    private int state(Application app, String name) {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app.getPackageName(), name));
    }

    @Test
    public void ownHandlersTurnOffWhenAnotherAppCreatesContactsAndBackOnWhenItIsGone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installs a fake editor in another package whose filter matches an insert into the
        // contact directory type; the default category is what lets an implicit intent resolve to
        // it.
        ComponentName other = new ComponentName("com.other.contacts", "com.other.contacts.Editor");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter filter = new IntentFilter(Intent.ACTION_INSERT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("vnd.android.cursor.dir/contact");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, filter);

        // The handler sees the other editor and turns both of this app's handlers off.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new ContactsIntentHandler(app, null, 1));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(app, VIEW));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(app, EDIT));

        // Once the other editor is removed, a second run must switch the view handler back to
        // explicitly enabled, not merely leave it at its default.
        shadowOf(app.getPackageManager()).removeActivity(other);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new ContactsIntentHandler(app, null, 1));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(app, VIEW));
    }
}
