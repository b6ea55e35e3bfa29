package app.connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.sqlite.db.SupportSQLiteDatabase;

import net.quanotor.messages.connect.data.ConnectDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectFragmentTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        ConnectDatabase.INSTANCE = null;
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("connect", 0);
        prefs.edit().putBoolean("enabled", true).putLong("last_exchange_at", System.currentTimeMillis()).commit();
        long now = System.currentTimeMillis();
        SupportSQLiteDatabase db = ConnectDatabase.get(app).getOpenHelper().getWritableDatabase();
        db.execSQL("INSERT INTO connect_sims (slot, sub_id, operator, id_device, linked, updated_at) VALUES (0, 3, 'Carrier A', 100, 1, ?)", new Object[]{now});
        db.execSQL("INSERT INTO connect_tasks (id, id_device, phone, msg, state, received_at, sent_at) VALUES (1, 100, '+1555', 'a', 1, ?, ?)", new Object[]{now, now});
        db.execSQL("INSERT INTO connect_tasks (id, id_device, phone, msg, state, received_at, error_at) VALUES (2, 100, '+1556', 'b', -2, ?, ?)", new Object[]{now, now});
        db.execSQL("INSERT INTO connect_messengers (kind, account_id, name, updated_at) VALUES ('max', '42', 'Anna', ?)", new Object[]{now});
        for (int i = 0; i < 12; i++) {
            db.execSQL("INSERT INTO connect_log (time, level, text) VALUES (?, 0, ?)", new Object[]{now + i, "line " + i});
        }
    }

    private ConnectFragment open() throws InterruptedException {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ConnectFragment fragment = new ConnectFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        for (int i = 0; i < 200 && fragment.binding.simContainer.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /** Job 2: the tab shows status, the SIM with today's counts, the Max account and the recent tasks and events (at most 10). */
    @Test
    public void tabShowsStatusSimsAccountsAndLog() throws Exception {
        ConnectFragment fragment = open();
        app.databinding.ConnectBinding b = fragment.binding;
        for (int i = 0; i < 200 && b.logContainer.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertTrue(b.statusText.getText().toString().startsWith("Connected, last exchange"));
        assertEquals(1, b.simContainer.getChildCount());
        assertEquals("SIM 1 · Carrier A · today sent 1, failed 1",
                ((TextView) ((android.view.ViewGroup) b.simContainer.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("Max: Anna", b.maxRow.getText().toString());
        b.logSwitch.setChecked(true);
        assertEquals(2, b.logContainer.getChildCount());
        String row = ((TextView) b.logContainer.getChildAt(0).findViewById(net.quanotor.messages.R.id.messageText)).getText().toString();
        assertTrue(row, row.contains("+155"));
    }

    /** The pause switch stores the pause and the status says so. */
    @Test
    public void pauseSwitchPausesSending() throws Exception {
        ConnectFragment fragment = open();
        fragment.binding.activeSwitch.setChecked(false);
        assertTrue(prefs.getBoolean("paused", false));
        assertEquals("Paused: messages are not sent", fragment.binding.statusText.getText().toString());
        fragment.binding.activeSwitch.setChecked(true);
        assertFalse(prefs.getBoolean("paused", true));
    }
}
