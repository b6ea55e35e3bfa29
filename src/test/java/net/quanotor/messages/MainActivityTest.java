/*
 * Starts MainActivity twice and checks the bottom navigation. The first start shows the default
 * tab, and a selected tab shows its fragment and is written to ConfigStore under LAST_TAB_ID. A
 * second start after destroy reads that value back and shows the same fragment.
 */
package net.quanotor.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;

import app.calls.ConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** The main screen shows its tabs, a tapped tab is saved and comes back on the next start. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tappedTabIsShownSavedAndRestored() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = first.get();
        // Fragment transactions are committed through the main looper, so it is idled before
        // fragments are looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        // Without a saved tab the call history opens; Connect stays hidden while it is off.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("callHistory"));
        assertFalse(activity.bottomNavigationView.getMenu().findItem(R.id.navigation_connect).isVisible());

        activity.bottomNavigationView.setSelectedItemId(R.id.navigation_sms);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("smsChat"));
        assertEquals(R.id.navigation_sms, ConfigStore.getInstance().prefs.getInt("LAST_TAB_ID", 0));
        // The full teardown means the second start can find the tab only through the saved
        // preference.
        first.pause().stop().destroy();

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_sms, again.bottomNavigationView.getSelectedItemId());
        assertNotNull(again.getSupportFragmentManager().findFragmentByTag("smsChat"));
    }
}
