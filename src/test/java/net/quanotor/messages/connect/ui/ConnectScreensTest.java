/*
 * Drives the Connect settings and journal screens and the Max and WhatsApp link screens under
 * Robolectric against local stub servers, checking what each screen stores in the "connect"
 * preferences and in the connect_log and connect_messengers tables, and what it shows. setUp
 * resets the ConnectDatabase singleton and rewrites the preferences so Connect is enabled and
 * pointed at a fresh Connect stub and at the Max server shared across tests. It also prepares the
 * key store and WorkManager before any activity is built. Much of the screens' work finishes off
 * the main thread, so tests poll with waitFor, which idles the main looper between sleeps, and
 * read results back through logged and messengers. Dialogs are driven through latestAlert and
 * confirm, which idle the looper first so posted dialogs and listeners have run.
 */
package net.quanotor.messages.connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.calls.Strings;
import app.connect.ConnectSettings;
import app.connect.sync.MaxConnectManager;
import app.connect.sync.MaxSyncTest;
import app.connect.sync2.WaConnectManager;
import app.connect.ui.ConnectFragmentTest;

import com.google.android.material.appbar.MaterialToolbar;

import net.quanotor.messages.R;
import net.quanotor.messages.connect.data.ConnectDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import stubs.connect.ConnectStubServer;
import stubs.keystore.AndroidKeyStoreStandIn;
import stubs.max.MaxStubServer;
import stubs.wa.WaStubServer;
import wabridge.Wabridge;

/** The Connect settings and journal screens and the Max and WhatsApp link screens. */
@RunWith(RobolectricTestRunner.class)
public class ConnectScreensTest {
    private Application app;
    /**
     * The "connect" preferences file the screens read and write; setUp clears it before each test,
     * so no flag or interval carries over from another test.
     */
    private SharedPreferences prefs;

    /**
     * A new Connect stub for each test; tearDown closes it, while the Max server lives on across
     * tests.
     */
    private ConnectStubServer server;

    @Before
    public void setUp() throws Exception {
        // Dropping the singleton makes the next ConnectDatabase.get build the database again for
        // this test's application, so rows counted by logged and messengers come only from this
        // test.
        ConnectDatabase.INSTANCE = null;
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("connect", 0);
        server = new ConnectStubServer(0);
        // The MAX client is one per process and keeps the address it was built with: one MAX server for all tests.
        prefs.edit().clear().putBoolean("enabled", true).putString("server", server.url())
                .putString("max_server", MaxSyncTest.Companion.getServer().url()).commit();
        // Installed before any activity is built, because the screens and the Max status store
        // used later (writeEncrypted) go through the Android key store, which Robolectric does not
        // provide.
        AndroidKeyStoreStandIn.install();
        // Robolectric does not run androidx.startup's provider: WorkManager (the poll watchdog) is set up here.
        try {
            // initialize throws IllegalStateException once WorkManager is already set up in the
            // process, so that case is caught and ignored and the existing instance stays in use.
            androidx.work.WorkManager.initialize(app, new androidx.work.Configuration.Builder().build());
        } catch (IllegalStateException alreadyInitialized) {
        }
    }

    @After
    public void tearDown() {
        // Only the per-test Connect stub is closed here; the shared Max server must stay up for
        // later tests.
        server.close();
    }

    /**
     * Polls up to 300 times with a 30 ms sleep each, about 9 seconds, idling the main looper each
     * round so results posted back from background work are delivered. It never fails on timeout,
     * so every caller checks the condition again with an assertion afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        // One more idle after the loop runs whatever the last completed step posted, such as a
        // finish() or a toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The confirmation (or choice) the last click opened; its listeners run from the main looper. */
    private static AlertDialog latestAlert() {
        // Idling first lets a dialog shown through a posted call exist before the latest one is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Presses the positive button of the dialog the last click opened, then idles so the work the
     * listener posts runs before the test looks at state.
     */
    private static void confirm() {
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** This phone is known to the Connect server as install "inst-1" with its SIM (device 100); a task waits for it. */
    private long registered() throws Exception {
        // Registers install "inst-1" on the stub with a single SIM, then stores the same id
        // locally so the app's calls name the registered phone. queue returns the new task's id,
        // which tests use to see whether the server kept or dropped the task.
        ConnectFragmentTest.post(server, "api/android/connect/register", "{\"installId\":\"inst-1\",\"sims\":[{\"slot\":0,\"subId\":3}]}", null);
        prefs.edit().putString("install_id", "inst-1").commit();
        return server.queue("+15550001", "hello", null);
    }

    /**
     * True when at least one connect_log row has exactly this text; try-with-resources closes the
     * cursor even if the query fails.
     */
    private boolean logged(String text) {
        try (Cursor c = ConnectDatabase.get(app).getOpenHelper().getReadableDatabase()
                .query("SELECT count(*) FROM connect_log WHERE text = ?", new Object[]{text})) {
            c.moveToFirst();
            return c.getInt(0) > 0;
        }
    }

    /** Job 5: a chosen poll interval is stored and shown, and the poll alarm moves to it. */
    @Test
    public void settingsPollIntervalIsSavedAndRescheduled() {
        // setup() runs create, start and resume, so the binding and its click listeners exist
        // before rows are clicked.
        ConnectSettingsActivity settings = Robolectric.buildActivity(ConnectSettingsActivity.class).setup().get();
        settings.binding.rowPoll.performClick();
        // Clicks the third entry (position and id 2) in the choice dialog; the assertions below
        // expect that entry to be 15 minutes.
        latestAlert().getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, prefs.getInt("poll_minutes", 0));
        assertEquals(ConnectSettingsActivity.pollLabel(15), settings.binding.pollValue.getText().toString());
        // Delay until the next poll: it must lie in (14, 15] minutes. Scheduling at click time for
        // 15 minutes and reading the clock a second later gives 14 min 59 s, which passes; a stale
        // or unchanged alarm would not.
        long next = prefs.getLong("poll_next_at", 0) - System.currentTimeMillis();
        assertTrue(String.valueOf(next), next > 14 * 60_000L && next <= 15 * 60_000L);
    }

    /** Job 5: switching Connect off stores it, logs it, takes the poll alarm away and closes the screen. */
    @Test
    public void settingsSwitchOffStopsConnect() throws Exception {
        // A future alarm time is seeded so the test can see switch-off reset it.
        prefs.edit().putLong("poll_next_at", System.currentTimeMillis() + 60_000L).commit();
        ConnectSettingsActivity settings = Robolectric.buildActivity(ConnectSettingsActivity.class).setup().get();
        settings.binding.rowSwitchOff.performClick();
        confirm();
        assertTrue(prefs.getBoolean("off", false));
        assertTrue(settings.isFinishing());
        String off = Strings.getString("connect_log_off", R.string.connect_log_off);
        // The log line and the alarm reset land from background work, so both are awaited before
        // asserting.
        waitFor(() -> logged(off) && prefs.getLong("poll_next_at", -1) == 0);
        assertTrue(logged(off));
        // The default of -1 means the key must still be present and hold 0; a removed key would
        // fail.
        assertEquals(0, prefs.getLong("poll_next_at", -1));
    }

    /** Unlink: the server forgets this phone (its tasks stay), Connect is reset here and the screen closes. */
    @Test
    public void settingsUnlinkForgetsThisPhone() throws Exception {
        // The task id is kept to check afterwards that unlink leaves the phone's tasks on the
        // server.
        long task = registered();
        ConnectSettingsActivity settings = Robolectric.buildActivity(ConnectSettingsActivity.class).setup().get();
        settings.binding.rowUnlink.performClick();
        confirm();
        // Unlink is a server call; the screen finishes only after it succeeds.
        waitFor(settings::isFinishing);
        assertTrue(settings.isFinishing());
        assertFalse(server.isRegistered("inst-1"));
        assertNotNull(server.task(task));
        assertFalse(prefs.getBoolean("enabled", true));
        assertNull(prefs.getString("install_id", null));
    }

    /** Delete account also drops the phone's data on the server. */
    @Test
    public void settingsDeleteAccountDropsItsData() throws Exception {
        long task = registered();
        ConnectSettingsActivity settings = Robolectric.buildActivity(ConnectSettingsActivity.class).setup().get();
        settings.binding.rowDeleteAccount.performClick();
        confirm();
        waitFor(settings::isFinishing);
        assertFalse(server.isRegistered("inst-1"));
        // Unlike unlink, the queued task is gone too, so delete removes the phone's data as well
        // as its registration.
        assertNull(server.task(task));
        assertFalse(prefs.getBoolean("enabled", true));
    }

    /** A server that refuses the unlink is not a network error; Connect stays on. */
    @Test
    public void settingsUnlinkRefusedSaysSo() throws Exception {
        // No phone with this install id is registered on the stub, so the server refuses the
        // unlink and the screen must report it as unauthorised.
        prefs.edit().putString("install_id", "unknown").commit();
        ConnectSettingsActivity settings = Robolectric.buildActivity(ConnectSettingsActivity.class).setup().get();
        settings.binding.rowUnlink.performClick();
        confirm();
        String refused = Strings.getString("connect_ui_error_unauthorized", R.string.connect_ui_error_unauthorized);
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        // The default false means Connect must still be stored as enabled after the refusal.
        assertTrue(prefs.getBoolean("enabled", false));
    }

    /** Job 5: the settings screen shows the poll interval, the battery state and the enabled messenger rows. */
    @Test
    public void settingsShowPollBatteryAndMessengerRows() throws Exception {
        // Max is enabled and WhatsApp is not, so only the Max row should show in the messenger
        // card.
        prefs.edit().putInt("poll_minutes", 5).putBoolean("max_enabled", true).commit();
        ConnectSettingsActivity settings = Robolectric.buildActivity(ConnectSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.isFinishing());
        assertEquals(Strings.getString("connect_poll_5", R.string.connect_poll_5), settings.binding.pollValue.getText().toString());
        assertEquals("+7 000 000-00-00", settings.binding.testNumberValue.getText().toString());
        assertEquals(View.VISIBLE, settings.binding.cardMessengers.getVisibility());
        assertEquals(View.VISIBLE, settings.binding.rowMax.getVisibility());
        assertEquals(View.GONE, settings.binding.rowWa.getVisibility());
        // Robolectric's PowerManager does not exempt the app: the button to ask for it shows.
        assertEquals(View.VISIBLE, settings.binding.batteryButton.getVisibility());
        assertEquals(Strings.getString("connect_battery_need", R.string.connect_battery_need), settings.binding.batteryText.getText().toString());
        // No Max account is stored yet: the row says so (ConnectSettingsCoroutine 7).
        for (int i = 0; i < 200 && settings.binding.maxValue.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertEquals(Strings.getString("connect_max_row_off", R.string.connect_max_row_off), settings.binding.maxValue.getText().toString());
    }

    /** Job 5: a stored interval that is not offered falls back to the first option; no messenger hides the card. */
    @Test
    public void settingsFallBackToFirstPollOption() {
        // 7 is not among POLL_MINUTES_OPTIONS, so the label must be that of the first option; no
        // messenger flag is set, so the card is hidden.
        prefs.edit().putInt("poll_minutes", 7).commit();
        ConnectSettingsActivity settings = Robolectric.buildActivity(ConnectSettingsActivity.class).setup().get();
        assertEquals(ConnectSettingsActivity.pollLabel(ConnectSettings.POLL_MINUTES_OPTIONS[0]),
                settings.binding.pollValue.getText().toString());
        assertEquals(View.GONE, settings.binding.cardMessengers.getVisibility());
    }

    /** Job 5: with Connect off the settings screen closes. */
    @Test
    public void settingsCloseWhenConnectIsOff() {
        // With "off" stored before the build, the activity finishes during setup without any
        // click.
        prefs.edit().putBoolean("off", true).commit();
        ConnectSettingsActivity settings = Robolectric.buildActivity(ConnectSettingsActivity.class).setup().get();
        assertTrue(settings.isFinishing());
    }

    /** Job 6: the log tab lists connect_log newest first, shows the summary, and copies and shares the log. */
    @Test
    public void journalLogTabListsCopiesAndShares() throws Exception {
        long now = System.currentTimeMillis();
        // A contact time and a push token are stored so the summary card has something to report;
        // its state line is expected to begin with the push-on text.
        prefs.edit().putLong("last_contact_at", now).putString("fcm_token", "t").commit();
        SupportSQLiteDatabase db = ConnectDatabase.get(app).getOpenHelper().getWritableDatabase();
        for (int i = 0; i < 3; i++) {
            db.execSQL("INSERT INTO connect_log (time, level, text) VALUES (?, 0, ?)", new Object[]{now + i, "line " + i});
        }
        // The "log" extra opens the journal on the log tab rather than the default messages tab.
        Intent intent = new Intent(app, ConnectJournalActivity.class).putExtra("log", true);
        ConnectJournalActivity journal = Robolectric.buildActivity(ConnectJournalActivity.class, intent).setup().get();
        RecyclerView list = journal.binding.list;
        // The adapter is set and filled asynchronously; wait up to 200 × 30 ms until it holds all
        // three rows.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 3); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertTrue(journal.showLog);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, journal.binding.summaryCard.getVisibility());
        assertTrue(journal.binding.summaryState.getText().toString()
                .startsWith(Strings.getString("connect_journal_push_on", R.string.connect_journal_push_on)));

        // The same text is then expected on the clipboard and in the share intent, so copy and
        // share are compared against one built string.
        String text = journal.buildShareText();
        assertTrue(text.startsWith("Relaybox Connect 1.16 (17), Android "));
        // The list holds connect_log newest first; the shared text reverses it into time order.
        assertTrue(text.indexOf("line 0") > 0 && text.indexOf("line 0") < text.indexOf("line 2"));

        MaterialToolbar toolbar = journal.binding.toolbar;
        // Copy is the first menu item and share the second; the order is what the indices below
        // rely on.
        MenuItem copy = toolbar.getMenu().getItem(0);
        assertTrue(copy.isVisible());
        // Both actions are added without ids, so each is run through the menu by item.
        androidx.appcompat.view.menu.MenuBuilder menu = (androidx.appcompat.view.menu.MenuBuilder) toolbar.getMenu();
        // performItemAction runs the item's own click handling with no flags, as a tap on it
        // would.
        menu.performItemAction(copy, 0);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        MenuItem share = toolbar.getMenu().getItem(1);
        menu.performItemAction(share, 0);
        // Sharing starts a chooser wrapping the send intent; the wrapped intent carries the share
        // text as EXTRA_TEXT.
        Intent chooser = shadowOf(journal).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Job 6: the messages tab is the default; switching chips swaps the tab and hides the log actions. */
    @Test
    public void journalChipsSwitchTabs() {
        // No "log" extra, so the messages tab shows and the log-only parts stay hidden.
        ConnectJournalActivity journal = Robolectric.buildActivity(ConnectJournalActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(journal.showLog);
        assertEquals(View.GONE, journal.binding.summaryCard.getVisibility());
        assertFalse(journal.copyItem.isVisible());
        TextView empty = journal.binding.empty;
        assertEquals(Strings.getString("connect_journal_messages_empty", R.string.connect_journal_messages_empty), empty.getText().toString());
        // Checking the log chip switches tabs at once: the assertions that follow run without
        // idling or waiting.
        journal.binding.journalChips.check(R.id.journalLog);
        assertTrue(journal.showLog);
        assertTrue(journal.copyItem.isVisible());
        assertNotNull(journal.binding.list.getAdapter());
    }

    /** The Max link screen closes unless Max is enabled, and asks for consent before the login. */
    @Test
    public void maxScreenNeedsFlagAndConsent() {
        // setUp leaves max_enabled unset, so the first screen closes during setup.
        MaxConnectActivity closed = Robolectric.buildActivity(MaxConnectActivity.class).setup().get();
        assertTrue(closed.isFinishing());
        prefs.edit().putBoolean("max_enabled", true).commit();
        MaxConnectActivity max = Robolectric.buildActivity(MaxConnectActivity.class).setup().get();
        assertFalse(max.isFinishing());
        assertEquals(View.VISIBLE, max.binding.consentPanel.getVisibility());
        assertEquals(View.GONE, max.binding.loginPanel.getVisibility());
        // Login has not begun because consent is still pending.
        assertFalse(max.loginStarted);
    }

    /** The WhatsApp link screen closes unless WhatsApp is enabled, and asks for consent before the login. */
    @Test
    public void waScreenNeedsFlagAndConsent() {
        WaConnectActivity closed = Robolectric.buildActivity(WaConnectActivity.class).setup().get();
        assertTrue(closed.isFinishing());
        prefs.edit().putBoolean("wa_enabled", true).commit();
        WaConnectActivity wa = Robolectric.buildActivity(WaConnectActivity.class).setup().get();
        assertFalse(wa.isFinishing());
        assertEquals(View.VISIBLE, wa.binding.consentPanel.getVisibility());
        assertEquals(View.GONE, wa.binding.loginPanel.getVisibility());
        assertFalse(wa.flowStarted);
    }

    /**
     * Counts connect_messengers rows of one kind whose account is logged in; a stored account
     * shows up here as 1.
     */
    private int messengers(String kind) {
        try (Cursor c = ConnectDatabase.get(app).getOpenHelper().getReadableDatabase()
                .query("SELECT count(*) FROM connect_messengers WHERE kind = ? AND logged_in = 1", new Object[]{kind})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * Max is linked on its screen: the QR shows (no "connecting" line beside it), the
     * phone's user approves it, the 2FA password is asked for (empty and wrong refused), the account
     * is stored and the Connect tab opens.
     */
    @Test
    public void maxLinkByQrAndPassword() throws Exception {
        // The shared Max server; the user and password added here must be undone in finally for
        // later tests.
        MaxStubServer max = MaxSyncTest.Companion.getServer();
        max.addUser("+7 900 555-00-11", "Olga");
        // Sets the two-step password together with the hint that the status line is expected to
        // show.
        max.setPassword("secret", "pet");
        prefs.edit().putBoolean("max_enabled", true).commit();
        // Writes null over the stored token so the screen starts a new login instead of picking up
        // a session from another test.
        MaxConnectManager.statusLazy.getValue().writeEncrypted("token", null);
        // The shared client is configured the same way again in finally, so later tests find it as
        // this test left it before starting.
        MaxConnectManager.INSTANCE.client().configure(false);
        // The controller is kept so finally can pause, stop and destroy the screen and end its
        // login work.
        ActivityController<MaxConnectActivity> controller = Robolectric.buildActivity(MaxConnectActivity.class).setup();
        MaxConnectActivity screen = controller.get();
        try {
            screen.binding.buttonAccept.performClick();
            // The QR data comes back from the server asynchronously; once set, the image must be
            // drawn and the status line empty.
            waitFor(() -> screen.qrData != null);
            assertNotNull(screen.binding.qrImage.getDrawable());
            assertEquals("", screen.binding.loginStatus.getText().toString());
            // The server approves the shown QR as if the phone holding that number scanned it,
            // which moves the screen on to the password step.
            max.approveQr(screen.qrData, "+7 900 555-00-11");
            waitFor(() -> screen.binding.passwordGroup.getVisibility() == View.VISIBLE);
            assertEquals("Two-step password (hint: pet)", screen.binding.loginStatus.getText().toString());
            // An empty password is refused locally: the error is set at once, without a server
            // round trip.
            screen.binding.passwordSend.performClick();
            assertEquals(Strings.getString("connect_max_password_empty", R.string.connect_max_password_empty),
                    String.valueOf(screen.binding.passwordLayout.getError()));
            String wrong = Strings.getString("connect_max_password_wrong", R.string.connect_max_password_wrong);
            screen.binding.passwordInput.setText("guess");
            screen.binding.passwordSend.performClick();
            // A wrong password is checked by the server, so the error appears only after its
            // reply.
            waitFor(() -> wrong.equals(String.valueOf(screen.binding.passwordLayout.getError())));
            assertEquals(wrong, String.valueOf(screen.binding.passwordLayout.getError()));
            screen.binding.passwordInput.setText("secret");
            screen.binding.passwordSend.performClick();
            // The correct password ends the login; the screen stores the account, starts the main
            // activity and finishes.
            waitFor(screen::isFinishing);
            assertTrue(screen.isFinishing());
            assertEquals(1, messengers("max"));
            // The activity started on success carries OPEN_CONNECT set to true.
            assertTrue(shadowOf(screen).getNextStartedActivity().getBooleanExtra("net.quanotor.messages.OPEN_CONNECT", false));
        } finally {
            // Clearing the password lets later tests on the shared server log in without a
            // two-step step.
            max.setPassword(null, null);
            controller.pause().stop().destroy();
            MaxConnectManager.INSTANCE.client().configure(false);
        }
    }

    /**
     * WhatsApp is linked on its screen by a pairing code: a too-short number is
     * refused, the code for the typed number shows, the owner confirms it, the account is stored and
     * the Connect tab opens.
     */
    @Test
    public void waLinkByPairingCode() throws Exception {
        // A new WhatsApp stub for this test only; Wabridge.server points the bridge at it before
        // the screen is built.
        WaStubServer wa = new WaStubServer(0);
        Wabridge.server = wa.url();
        // The user is stored as bare digits; the formatted number typed later must be normalised
        // to the same digits.
        wa.addUser("+79005550011", "Olga");
        prefs.edit().putBoolean("wa_enabled", true).commit();
        ActivityController<WaConnectActivity> controller = Robolectric.buildActivity(WaConnectActivity.class).setup();
        WaConnectActivity screen = controller.get();
        try {
            screen.binding.buttonAccept.performClick();
            // Switches the screen to linking by pairing code, which shows the phone input.
            screen.binding.codeSwitch.performClick();
            // Too short a number is refused locally; the error is set at once, before any request.
            screen.binding.phoneInput.setText("900 555");
            screen.binding.codeGet.performClick();
            assertEquals(Strings.getString("connect_wa_code_phone_wrong", R.string.connect_wa_code_phone_wrong),
                    String.valueOf(screen.binding.phoneLayout.getError()));
            screen.binding.phoneInput.setText("+7 900 555-00-11");
            screen.binding.codeGet.performClick();
            // The code for the valid number comes from the stub asynchronously.
            waitFor(() -> screen.binding.codeText.getText().length() > 0);
            assertEquals(View.VISIBLE, screen.binding.codeGroup.getVisibility());
            assertNull(screen.binding.phoneLayout.getError());
            // The stub confirms the code for that number as the phone's owner would, which
            // completes the login.
            wa.approve("+79005550011");
            waitFor(screen::isFinishing);
            assertTrue(screen.isFinishing());
            assertEquals(1, messengers("whatsapp"));
            assertTrue(shadowOf(screen).getNextStartedActivity().getBooleanExtra("net.quanotor.messages.OPEN_CONNECT", false));
        } finally {
            controller.pause().stop().destroy();
            // WaConnectManager is one per process: its session goes, as a later WhatsApp login expects.
            WaConnectManager.INSTANCE.setLoginFlow(false);
            // runBlocking calls the suspending logout from Java with its continuation and returns
            // only once logout is done.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> WaConnectManager.INSTANCE.logout(c));
            // The stub is closed last, after logout has finished with it.
            wa.close();
        }
    }
}
