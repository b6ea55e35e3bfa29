/*
 * Writes one Connect log line, then polls the connect_log table until the row appears and checks
 * its text, its level and that its time is positive.
 */
package app.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import net.quanotor.messages.connect.data.ConnectDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectLogTest {

    /** Job 18: a Connect log line lands in connect_log with its level. */
    @Test
    public void logWritesConnectLogRow() throws Exception {
        // Cleared so that get builds a database for this test's application.
        ConnectDatabase.INSTANCE = null;
        ConnectLog.log("poll failed: timeout", 1);
        ConnectDatabase db = ConnectDatabase.get(RuntimeEnvironment.getApplication());
        String text = null;
        int level = -1;
        // The row appears asynchronously, so the loop reads up to 100 times, 50 ms apart (about
        // five seconds), before the asserts fail on null.
        for (int i = 0; i < 100 && text == null; i++) {
            try (Cursor c = db.getOpenHelper().getReadableDatabase()
                    .query("SELECT text, level, time FROM connect_log WHERE text = ?", new Object[]{"poll failed: timeout"})) {
                if (c.moveToFirst()) {
                    text = c.getString(0);
                    level = c.getInt(1);
                    assertTrue(c.getLong(2) > 0);
                }
            }
            if (text == null) Thread.sleep(50);
        }
        assertEquals("poll failed: timeout", text);
        assertEquals(1, level);
    }
}
