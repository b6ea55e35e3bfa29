/*
 * Walks through turning Connect on against a local stub server. The flow runs from the intro
 * screen to the consent screen, and Accept registers the phone and enables Connect. It also covers
 * a clashing install id, an unreachable server, and a poll after the server has dropped the phone.
 * setUp points the "server" preference at the stub, stores a push token and exposes one active SIM
 * in slot 0 with subscription id 3. accept() clicks Accept and pumps the main looper until the
 * button is enabled again, which means failure, or the activity finishes, which means success.
 * Each test starts with a new ConnectDatabase instance and its own stub server.
 */
package net.quanotor.messages.connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.widget.TextView;

import app.calls.Strings;
import app.connect.ui.ConnectFragmentTest;

import net.quanotor.messages.R;
import net.quanotor.messages.connect.data.ConnectDatabase;
import net.quanotor.messages.connect.work.ConnectPollReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import stubs.connect.ConnectStubServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectEnableTest {
    private ConnectStubServer server;
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        ConnectDatabase.INSTANCE = null;
        app = RuntimeEnvironment.getApplication();
        server = new ConnectStubServer(0);
        // The tests read and seed the app's Connect state through this preferences file.
        prefs = app.getSharedPreferences("connect", 0);
        // Robolectric does not run androidx.startup's provider: WorkManager (the poll watchdog) is set up here.
        try {
            // initialize throws IllegalStateException when WorkManager already exists in the
            // process; that case is ignored so setUp works every time.
            androidx.work.WorkManager.initialize(app, new androidx.work.Configuration.Builder().build());
        } catch (IllegalStateException alreadyInitialized) {
        }
        // commit() writes synchronously, so the server address and token are in place before any
        // activity reads them.
        prefs.edit().putString("server", server.url()).putString("fcm_token", "push-token-1").commit();
        // This SIM's subscription id 3 and slot 0 are what the accept test later expects in
        // connect_sims.
        SubscriptionInfo sim = SubscriptionInfoBuilder.newBuilder().setId(3).setSimSlotIndex(0)
                .setCarrierName("Carrier A").buildSubscriptionInfo();
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(java.util.Collections.singletonList(sim));
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Job 1: Settings > Connect opens the intro; Enable leads to the consent screen. */
    @Test
    public void introEnableOpensConsent() {
        ConnectIntroActivity intro = Robolectric.buildActivity(ConnectIntroActivity.class).setup().get();
        intro.findViewById(R.id.buttonEnable).performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(ConnectConsentActivity.class.getName(), next.getComponent().getClassName());
        // The intro screen finishes itself, so it does not remain behind the consent screen.
        assertTrue(intro.isFinishing());
    }

    /**
     * Job 1: Accept registers the phone (token and SIM) with the server, turns Connect on, logs it,
     * schedules the poll and opens the Connect tab.
     */
    @Test
    public void acceptTurnsConnectOnAndOpensTab() throws Exception {
        ConnectConsentActivity consent = accept();
        assertTrue(consent.isFinishing());
        assertTrue(prefs.getBoolean("enabled", false));
        // Accepting creates an install id in preferences, and the stub server must know it.
        assertTrue(server.isRegistered(prefs.getString("install_id", null)));
        Intent tab = shadowOf(consent).getNextStartedActivity();
        assertEquals("net.quanotor.messages.MainActivity", tab.getComponent().getClassName());
        // This extra asks MainActivity to open on the Connect tab.
        assertTrue(tab.getBooleanExtra("net.quanotor.messages.OPEN_CONNECT", false));
        try (Cursor c = ConnectDatabase.get(app).getOpenHelper().getReadableDatabase()
                .query("SELECT sub_id, id_device, linked FROM connect_sims WHERE slot = 0")) {
            assertTrue(c.moveToFirst());
            assertEquals(3, c.getInt(0));
            // After registration the SIM row for slot 0 holds the subscription id, a device id
            // assigned by the server, and linked set to 1.
            assertFalse(c.isNull(1));
            assertEquals(1, c.getInt(2));
        }
        // A successful registration records a contact time greater than zero.
        assertTrue(prefs.getLong("last_contact_at", 0) > 0);
    }

    /** An install id the server holds for another phone (HTTP 409) is replaced and registered anew. */
    @Test
    public void conflictingInstallIdIsReplaced() throws Exception {
        prefs.edit().putString("install_id", "taken").commit();
        // The server holds "taken" for another phone, so registering with it conflicts. The app
        // must generate a new 32-character id and register that instead.
        server.reserveInstallId("taken");
        accept();
        String id = prefs.getString("install_id", null);
        assertNotEquals("taken", id);
        assertEquals(32, id.length());
        assertTrue(server.isRegistered(id));
        assertTrue(prefs.getBoolean("enabled", false));
    }

    /** With the server unreachable Connect stays off and the screen shows the error. */
    @Test
    public void unreachableServerShowsErrorAndStaysOff() throws Exception {
        // With the server closed before Accept, registration cannot reach it.
        server.close();
        ConnectConsentActivity consent = accept();
        assertFalse(consent.isFinishing());
        assertFalse(prefs.getBoolean("enabled", false));
        TextView error = consent.findViewById(R.id.textError);
        assertEquals(View.VISIBLE, error.getVisibility());
        // The button is enabled again so the user can retry; that is also what ends accept()'s
        // wait.
        assertTrue(consent.findViewById(R.id.buttonAccept).isEnabled());
    }

    /**
     * The server forgot this phone (unlinked elsewhere); the next poll alarm gets 401,
     * asks again (connectOnEnable) and turns Connect off with a journal line instead of registering anew.
     */
    @Test
    public void pollAfterRemoteUnlinkTurnsConnectOff() throws Exception {
        // Registers inst-2 straight through the server's API, and the preferences below are set to
        // match, so the app believes it is linked.
        ConnectFragmentTest.post(server, "api/android/connect/register", "{\"installId\":\"inst-2\",\"sims\":[{\"slot\":0,\"subId\":3}]}", null);
        prefs.edit().putBoolean("enabled", true).putString("install_id", "inst-2").commit();
        // Unlinking from the server's side leaves the app's preferences still saying enabled.
        assertEquals(200, ConnectFragmentTest.post(server, "api/android/connect/unlink", "{}", "inst-2"));
        // An explicit broadcast to ConnectPollReceiver with the poll action triggers the same work
        // the poll alarm would.
        app.sendBroadcast(new Intent(app, ConnectPollReceiver.class).setAction("net.quanotor.messages.CONNECT_POLL"));
        // Waits at most 200 rounds of 50 ms, about 10 seconds, pumping the main looper so posted
        // work runs, and stops as soon as Connect is off.
        for (int i = 0; i < 200 && prefs.getBoolean("enabled", false); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(prefs.getBoolean("enabled", true));
        // The app must not have registered inst-2 again after the 401.
        assertFalse(server.isRegistered("inst-2"));
        // The journal line is written asynchronously, so its text is polled for up to 100 rounds
        // of 50 ms, about 5 seconds. The test passes only when exactly one such row exists.
        String unlinked = Strings.getString("connect_log_unlinked_remote", R.string.connect_log_unlinked_remote);
        for (int i = 0; i < 100; i++) {
            try (Cursor c = ConnectDatabase.get(app).getOpenHelper().getReadableDatabase()
                    .query("SELECT count(*) FROM connect_log WHERE text = ?", new Object[]{unlinked})) {
                c.moveToFirst();
                if (c.getInt(0) == 1) return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no journal line: " + unlinked);
    }

    private ConnectConsentActivity accept() throws InterruptedException {
        ActivityController<ConnectConsentActivity> controller = Robolectric.buildActivity(ConnectConsentActivity.class).setup();
        ConnectConsentActivity consent = controller.get();
        consent.findViewById(R.id.buttonAccept).performClick();
        // The button is disabled at once on click, while the registration request runs.
        assertFalse(consent.findViewById(R.id.buttonAccept).isEnabled());
        // Waits at most about 10 seconds and returns either way; each caller then asserts on the
        // outcome it expects.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (consent.findViewById(R.id.buttonAccept).isEnabled() || consent.isFinishing()) break;
            Thread.sleep(50);
        }
        return consent;
    }
}
