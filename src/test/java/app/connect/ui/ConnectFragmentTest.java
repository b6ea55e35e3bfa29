/*
 * Tests ConnectFragment and MainActivity under Robolectric against a ConnectStubServer. setUp
 * registers the install with the stub, turns Connect on in the connect preferences and writes rows
 * with SQL. Those rows give one SIM on device 100, one sent and one failed task, a MAX account
 * without a device and a WhatsApp account on device 7, and 12 log lines. Each test opens the
 * fragment in a bare activity and acts through its views and dialogs. It then checks the database
 * rows, the preferences or the stub's task records. Dialog clicks and show listeners go through
 * the main looper, so the helpers idle it after each step.
 */
package app.connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.role.RoleManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.binding.ContactsBinding;
import app.calls.Strings;
import app.connect.ConnectSettings;
import app.connect.ProxyType;
import app.connect.WaChannelType;
import app.connect.poll.PollScheduler;
import app.connect.sync2.SyncOptions;
import app.connect.sync2.WaConnectManager;
import connectviews.EntryViewHolder;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import net.quanotor.messages.MainActivity;
import net.quanotor.messages.R;
import net.quanotor.messages.connect.data.ConnectDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.connect.ConnectStubServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectFragmentTest {
    private Application app;
    private SharedPreferences prefs;
    private ConnectStubServer server;

    @Before
    public void setUp() throws Exception {
        // Drops the cached database so the rows inserted below are the only ones; the next
        // ConnectDatabase.get builds it again.
        ConnectDatabase.INSTANCE = null;
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("connect", 0);
        // The Connect server knows this install and gives its SIM (slot 0) device 100.
        server = new ConnectStubServer(0);
        // No X-Install-Id header is sent, because registration carries the install id in its body.
        post(server, "api/android/connect/register", "{\"installId\":\"inst-1\",\"sims\":[{\"slot\":0,\"subId\":3}]}", null);
        // last_exchange_at is now, which the first test's status text relies on to read as
        // connected.
        prefs.edit().putBoolean("enabled", true).putLong("last_exchange_at", System.currentTimeMillis())
                .putString("server", server.url()).putString("install_id", "inst-1").commit();
        long now = System.currentTimeMillis();
        SupportSQLiteDatabase db = ConnectDatabase.get(app).getOpenHelper().getWritableDatabase();
        // Both tasks use now for their times, so they count in today's totals: state 1 as sent and
        // -2 as failed, giving the SIM row's sent 1, failed 1.
        db.execSQL("INSERT INTO connect_sims (slot, sub_id, operator, id_device, linked, updated_at) VALUES (0, 3, 'Carrier A', 100, 1, ?)", new Object[]{now});
        db.execSQL("INSERT INTO connect_tasks (id, id_device, phone, msg, state, received_at, sent_at) VALUES (1, 100, '+1555', 'a', 1, ?, ?)", new Object[]{now, now});
        db.execSQL("INSERT INTO connect_tasks (id, id_device, phone, msg, state, received_at, error_at) VALUES (2, 100, '+1556', 'b', -2, ?, ?)", new Object[]{now, now});
        // The MAX row has no device id; the WhatsApp row has device 7, which the messenger sheet
        // test uses for its inbound setting.
        db.execSQL("INSERT INTO connect_messengers (kind, account_id, name, updated_at) VALUES ('max', '42', 'Anna', ?)", new Object[]{now});
        db.execSQL("INSERT INTO connect_messengers (kind, account_id, name, id_device, updated_at) VALUES ('whatsapp', '79005550011@s.whatsapp.net', 'Olga', 7, ?)", new Object[]{now});
        // Times one millisecond apart give the log lines a fixed order.
        for (int i = 0; i < 12; i++) {
            db.execSQL("INSERT INTO connect_log (time, level, text) VALUES (?, 0, ?)", new Object[]{now + i, "line " + i});
        }
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** A POST to the Connect replacement server, as this install when installId is given. */
    public static int post(ConnectStubServer server, String path, String json, String installId) throws Exception {
        // The body is written as UTF-8 and getResponseCode sends the request and waits for the
        // answer; the status is returned so callers can assert it.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (installId != null) c.setRequestProperty("X-Install-Id", installId);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return c.getResponseCode();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up silently after 200 rounds of 30 ms, about 6 s, so callers assert the condition
        // themselves afterwards. The final idle runs whatever the last change posted.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Adds the fragment with commitNow into a plain AppCompatActivity, then waits until the SIM
     * rows are built, which happens only after the data loads.
     */
    private ConnectFragment open() throws InterruptedException {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ConnectFragment fragment = new ConnectFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> fragment.binding.simContainer.getChildCount() > 0);
        return fragment;
    }

    /**
     * Returns one column of slot 0's row as text, such as 0 or 1 for enabled or 65 for pause_sec.
     * Slot 0 is inserted in setUp, so the row exists.
     */
    private String sim(String column) {
        try (Cursor c = ConnectDatabase.get(app).getOpenHelper().getReadableDatabase()
                .query("SELECT " + column + " FROM connect_sims WHERE slot = 0")) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /** Presses a dialog button; the dialog hands the click on through the main looper. */
    private static void press(AlertDialog dialog, int which) {
        // The dialog passes the click on through the main looper, so idling is needed before its
        // effects can be seen.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latestAlert() {
        // A dialog's show listener runs from the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static TextView simRowText(app.databinding.ConnectBinding b) {
        // Child 0 of the first SIM row is its text; child 1 is its switch, which
        // simSwitchTurnsSimOff uses.
        return (TextView) ((ViewGroup) b.simContainer.getChildAt(0)).getChildAt(0);
    }

    /** Job 2: the tab shows status, the SIM with today's counts, the Max account and the recent tasks and events (at most 10). */
    @Test
    public void tabShowsStatusSimsAccountsAndLog() throws Exception {
        ConnectFragment fragment = open();
        app.databinding.ConnectBinding b = fragment.binding;
        // The log rows load asynchronously, so this waits up to about 6 s for two of them before
        // asserting.
        for (int i = 0; i < 200 && b.logContainer.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertTrue(b.statusText.getText().toString().startsWith("Connected, last exchange"));
        assertEquals(1, b.simContainer.getChildCount());
        // sent 1, failed 1 come from tasks 1 and 2 inserted in setUp.
        assertEquals("SIM 1 · Carrier A · today sent 1, failed 1", simRowText(b).getText().toString());
        assertEquals("Max: Anna", b.maxRow.getText().toString());
        b.logSwitch.setChecked(true);
        assertEquals(2, b.logContainer.getChildCount());
        // Both task phones start with +155, so the first row may show either task.
        String row = ((TextView) b.logContainer.getChildAt(0).findViewById(net.quanotor.messages.R.id.messageText)).getText().toString();
        assertTrue(row, row.contains("+155"));
    }

    /** The pause switch stores the pause and the status says so. */
    @Test
    public void pauseSwitchPausesSending() throws Exception {
        ConnectFragment fragment = open();
        // Unchecking the active switch stores paused at once and the status text changes in the
        // same call, with no wait.
        fragment.binding.activeSwitch.setChecked(false);
        assertTrue(prefs.getBoolean("paused", false));
        assertEquals("Paused: messages are not sent", fragment.binding.statusText.getText().toString());
        fragment.binding.activeSwitch.setChecked(true);
        assertFalse(prefs.getBoolean("paused", true));
    }

    /**
     * The SIM row's switch turns the SIM off for Connect; the row says so. The next exchange leaves
     * its queued task on the server while SIM 2's is sent; switched on again, the next one takes it.
     */
    @Test
    public void simSwitchTurnsSimOff() throws Exception {
        // Registers a second SIM, slot 1 with subscription 4, on the stub; the local row below
        // gives it device 101.
        post(server, "api/android/connect/register", "{\"installId\":\"inst-1\",\"sims\":[{\"slot\":0,\"subId\":3},{\"slot\":1,\"subId\":4}]}", null);
        ConnectDatabase.get(app).getOpenHelper().getWritableDatabase().execSQL("INSERT INTO connect_sims (slot, sub_id, id_device, linked, updated_at) VALUES (1, 4, 101, 1, 0)");
        // The SMS role and a TelephonyManager for each subscription let the poll send SMS on
        // either SIM under Robolectric.
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_SMS);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(3, tm);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(4, tm);
        ConnectFragment fragment = open();
        CompoundButton enable = (CompoundButton) ((ViewGroup) fragment.binding.simContainer.getChildAt(0)).getChildAt(1);
        assertTrue(enable.isChecked());
        enable.setChecked(false);
        // The enabled column is written asynchronously and the row text follows it, so both are
        // waited for.
        waitFor(() -> "0".equals(sim("enabled")) && simRowText(fragment.binding).getText().toString().contains(" · off · "));
        assertEquals("0", sim("enabled"));
        assertEquals("SIM 1 · off · today sent 1, failed 1", simRowText(fragment.binding).getText().toString());

        // The local rows' ids would stand for the server's new tasks.
        ConnectDatabase.get(app).getOpenHelper().getWritableDatabase().execSQL("DELETE FROM connect_tasks");
        // One task for each device: 100 is SIM 1, now off, and 101 is SIM 2.
        long first = server.queue("+1001", "one", 100L), second = server.queue("+1002", "two", 101L);
        // pollServer is a Kotlin suspend function; from Java the continuation that runBlocking
        // passes as done is handed to it as the last argument.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> PollScheduler.INSTANCE.pollServer(app, true, done));
        // The off SIM's task is not confirmed, so it stays queued on the stub.
        assertFalse(server.task(first).confirmed);
        assertTrue(server.task(second).confirmed);
        // The SMS went out on subscription 4, SIM 2's.
        assertEquals("+1002", shadowOf(app.getSystemService(SmsManager.class).createForSubscriptionId(4)).getLastSentTextMessageParams().getDestinationAddress());
        enable.setChecked(true);
        waitFor(() -> "1".equals(sim("enabled")));
        // With the SIM switched on again, this poll takes the first task.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> PollScheduler.INSTANCE.pollServer(app, true, done));
        assertTrue(server.task(first).confirmed);
    }

    /**
     * The SIM sheet's note, limit (0 refused, then 42 a day), pause and unlink reach
     * the Connect server, whose answer comes back into the SIM row; inbound SMS needs consent.
     */
    @Test
    public void simSheetSettingsReachTheServer() throws Exception {
        ConnectFragment fragment = open();
        // Clicking the SIM row opens its bottom sheet, which the fragment keeps in sheetDialog.
        fragment.binding.simContainer.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(fragment.sheetDialog);

        fragment.sheetDialog.findViewById(R.id.rowNote).performClick();
        AlertDialog note = latestAlert();
        ((EditText) note.findViewById(R.id.noteInput)).setText("Main");
        press(note, DialogInterface.BUTTON_POSITIVE);
        // The note reaches the stub and is stored in dop_name from the stub's answer.
        waitFor(() -> "Main".equals(sim("dop_name")));
        assertEquals("Main", sim("dop_name"));

        fragment.sheetDialog.findViewById(R.id.rowLimit).performClick();
        AlertDialog limit = latestAlert();
        MaterialAutoCompleteTextView type = limit.findViewById(R.id.limitType);
        // Calls the dropdown's item listener directly with position 2, which is stored below as
        // limit_period D.
        type.getOnItemClickListener().onItemClick(null, null, 2, 2);
        EditText count = limit.findViewById(R.id.limitInput);
        count.setText("0");
        // 0 is outside the allowed range, so the dialog stays open with the range as the field's
        // error; 42 is then accepted and closes it.
        press(limit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(limit.isShowing());
        assertEquals("1..1000000", String.valueOf(count.getError()));
        count.setText("42");
        press(limit, DialogInterface.BUTTON_POSITIVE);
        assertFalse(limit.isShowing());
        waitFor(() -> "42".equals(sim("limit_value")));
        assertEquals("42", sim("limit_value"));
        assertEquals("D", sim("limit_period"));

        fragment.sheetDialog.findViewById(R.id.rowPause).performClick();
        AlertDialog pause = latestAlert();
        ((EditText) pause.findViewById(R.id.minutesInput)).setText("1");
        ((EditText) pause.findViewById(R.id.secondsInput)).setText("5");
        // 1 minute and 5 seconds are stored as 65 seconds.
        press(pause, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "65".equals(sim("pause_sec")));
        assertEquals("65", sim("pause_sec"));

        fragment.sheetDialog.findViewById(R.id.rowInbound).performClick();
        // Inbound SMS for device 100 stays off until the consent dialog is confirmed.
        assertFalse(ConnectSettings.isInboundSmsEnabled(100));
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(ConnectSettings.isInboundSmsEnabled(100));
        assertTrue(fragment.sheetViews.inboundSwitch.isChecked());

        fragment.sheetDialog.findViewById(R.id.rowUnlink).performClick();
        // Unlinking asks for confirmation; linked becomes 0 only after the stub's answer, hence
        // the wait.
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "0".equals(sim("linked")));
        assertEquals("0", sim("linked"));
    }

    /** The WhatsApp row opens its account's sheet; a category goes on after consent. */
    @Test
    public void messengerRowOpensItsSheet() throws Exception {
        ConnectFragment fragment = open();
        assertEquals("WhatsApp: Olga", fragment.binding.waRow.getText().toString());
        fragment.binding.waRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The WhatsApp sheet and its dialog belong to the fragment's waAdapter.
        EntryViewHolder sheet = fragment.waAdapter.sheetBinding;
        assertTrue(fragment.waAdapter.sheetDialog.isShowing());
        assertEquals("Olga", sheet.sheetTitle.getText().toString());
        // No proxy is set, so the label shows the none text after the messenger name.
        assertEquals("WhatsApp: " + Strings.getString("connect_proxy_none", R.string.connect_proxy_none), sheet.proxyLabel.getText().toString());
        assertEquals(Strings.getString("connect_app_unlink", R.string.connect_app_unlink),
                ((TextView) ((ViewGroup) sheet.rowUnlink).getChildAt(0)).getText().toString());

        sheet.rowPersonal.performClick();
        // Confirming the consent dialog turns the personal category on for device 7, the WhatsApp
        // account's device from setUp.
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        WaConnectManager.INSTANCE.setActive(false);
        assertTrue(ConnectSettings.isWaInbound(7, WaChannelType.PERSONAL));
        assertTrue(sheet.personalSwitch.isChecked());
    }

    /** The proxy dialog refuses an empty host and a bad port, checks the proxy and saves it. */
    @Test
    public void proxyDialogChecksAndSaves() throws Exception {
        WaConnectManager.INSTANCE.setActive(false);
        ConnectFragment fragment = open();
        fragment.binding.waRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EntryViewHolder sheet = fragment.waAdapter.sheetBinding;
        sheet.rowProxy.performClick();
        AlertDialog dialog = latestAlert();
        android.view.View root = dialog.findViewById(R.id.typeGroup);
        while (!(root instanceof android.widget.ScrollView)) root = (android.view.View) root.getParent();
        // The loop above climbs from the type group up to the ScrollView root, so the whole form
        // can be bound with ContactsBinding.
        ContactsBinding form = ContactsBinding.bind(root);
        form.typeGroup.check(R.id.typeHttp);
        // The host is still empty and 70000 is above 65535, the highest TCP port, so saving leaves
        // both fields with errors and the dialog open.
        form.portInput.setText("70000");
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(dialog.isShowing());
        assertEquals(Strings.getString("connect_proxy_bad_host", R.string.connect_proxy_bad_host), String.valueOf(form.hostLayout.getError()));
        assertEquals(Strings.getString("connect_proxy_bad_port", R.string.connect_proxy_bad_port), String.valueOf(form.portLayout.getError()));

        // Nothing listens on this port: the check reports the failure under the form.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        // Binding port 0 and closing the socket at once leaves a port with nothing listening on
        // it.
        int port = closed.getLocalPort();
        closed.close();
        form.hostInput.setText("127.0.0.1");
        form.portInput.setText(String.valueOf(port));
        // The neutral button starts the check; the status line shows the checking text first and
        // then the result, hence the wait for the text to change.
        press(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(android.view.View.VISIBLE, form.checkStatus.getVisibility());
        String checking = Strings.getFormatted("connect_proxy_checking", R.string.connect_proxy_checking, "WhatsApp");
        waitFor(() -> !checking.equals(form.checkStatus.getText().toString()));
        String result = form.checkStatus.getText().toString();
        // Any text other than success is accepted, because nothing listens on that port.
        assertFalse(result, result.isEmpty() || result.equals(checking) || result.startsWith("Proxy works"));

        // The negative button saves the form as it stands, even after the failed check, and closes
        // the dialog.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertEquals(ProxyType.HTTP, SyncOptions.INSTANCE.getSettings().type);
        assertEquals(port, SyncOptions.INSTANCE.getSettings().port);
        assertTrue(sheet.proxyLabel.getText().toString(), sheet.proxyLabel.getText().toString().endsWith("127.0.0.1:" + port));
    }

    /**
     * The server no longer knows this install; within one status round of the tab
     * (CoroutineTask 7) Connect goes off, its tab is hidden and the journal says so.
     */
    @Test
    public void remoteUnlinkTurnsConnectOff() throws Exception {
        // The extra opens MainActivity on the Connect tab.
        Intent intent = new Intent(app, MainActivity.class).putExtra("net.quanotor.messages.OPEN_CONNECT", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.bottomNavigationView.getMenu().findItem(R.id.navigation_connect).isVisible());
        // Unlinking as inst-1 makes the stub forget this install; the request must return 200.
        assertEquals(200, post(server, "api/android/connect/unlink", "{}", "inst-1"));
        // One round is 60 s while nothing is pending.
        for (int i = 0; i < 200 && main.bottomNavigationView.getMenu().findItem(R.id.navigation_connect).isVisible(); i++) {
            // Each round moves the main looper's clock past one 60 s status round, with a short
            // real sleep for background work, until the tab is hidden or 200 rounds pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Connect is turned off in the preferences, the tab is hidden and exactly one journal line
        // holds the remote-unlink text.
        assertFalse(prefs.getBoolean("enabled", true));
        assertFalse(main.bottomNavigationView.getMenu().findItem(R.id.navigation_connect).isVisible());
        try (Cursor c = ConnectDatabase.get(app).getOpenHelper().getReadableDatabase().query("SELECT count(*) FROM connect_log WHERE text = ?",
                new Object[]{Strings.getString("connect_log_unlinked_remote", R.string.connect_log_unlinked_remote)})) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
    }
}
