/*
 * Checks that ConfigStore keeps its values in the mainconfig shared preferences. A boolean written
 * through one instance is read back after the singleton is cleared and is found in the file
 * directly. An unset int returns the default passed in.
 */
package app.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ConfigStore: the "mainconfig" preferences. */
@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {

    /**
     * Strings and ConfigStore are static singletons, so both are cleared after each test so that
     * no later test sees this one's instance.
     */
    @After
    public void resetSingletons() {
        Strings.instance = null;
        ConfigStore.instance = null;
    }

    @Test
    public void keepsASavedSettingAcrossInstances() {
        // The key starts unset, so the default false comes back.
        assertFalse(ConfigStore.getBoolean("SHOW_SMS_ICON", false));
        ConfigStore.putBoolean("SHOW_SMS_ICON", true);

        // a fresh instance reads the same file
        ConfigStore.instance = null;
        assertTrue(ConfigStore.getBoolean("SHOW_SMS_ICON", false));
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context.getSharedPreferences("mainconfig", Context.MODE_PRIVATE).getBoolean("SHOW_SMS_ICON", false));
        // preferred_call_sim_sub_id is never written, so the default -1 is returned.
        assertEquals(-1, ConfigStore.getInt("preferred_call_sim_sub_id", -1));
    }
}
