/*
 * Checks that ConnectDatabase carries a database written at version 1 up to version 4. The test
 * builds the old schema directly with SQLiteDatabase in the file connect.db, inserts one task, and
 * stamps the file as version 1. Opening it through ConnectDatabase.get then has to run every
 * migration in turn. Afterwards the test checks the version, the kept row, the added task columns,
 * the new connect_messengers table and the new event columns.
 */
package net.quanotor.messages.connect.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectDatabaseTest {

    @Before
    public void freshInstance() {
        // Without clearing INSTANCE, get() could return a database opened earlier rather than
        // opening the file this test writes.
        ConnectDatabase.INSTANCE = null;
    }

    /** Job 22: a version 1 Connect database is carried to version 4 with its rows. */
    @Test
    public void migratesVersion1To4KeepingRows() {
        Context context = RuntimeEnvironment.getApplication();
        // Version 1: the version 4 tables without connect_messengers, the events' name/chat_title
        // and the tasks' messenger columns (what migrations 1-2, 2-3 and 3-4 add).
        try (SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("connect.db"), null)) {
            v1.execSQL("CREATE TABLE `connect_sims` (`slot` INTEGER NOT NULL, `enabled` INTEGER NOT NULL DEFAULT 1, `sub_id` INTEGER NOT NULL DEFAULT -1, `operator` TEXT, `id_device` INTEGER, `linked` INTEGER NOT NULL DEFAULT 0, `code` TEXT, `dop_name` TEXT, `pause_sec` INTEGER NOT NULL DEFAULT 0, `limit_value` INTEGER, `limit_period` TEXT, `limit_used` INTEGER, `limit_reached` INTEGER NOT NULL DEFAULT 0, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`slot`))");
            v1.execSQL("CREATE TABLE `connect_tasks` (`id` INTEGER NOT NULL, `id_device` INTEGER NOT NULL, `phone` TEXT NOT NULL, `msg` TEXT NOT NULL, `want_delivery` INTEGER NOT NULL DEFAULT 1, `priority` INTEGER NOT NULL DEFAULT 0, `state` INTEGER NOT NULL DEFAULT 0, `reported_state` INTEGER NOT NULL DEFAULT 0, `confirmed` INTEGER NOT NULL DEFAULT 0, `received_at` INTEGER NOT NULL, `send_after` INTEGER NOT NULL DEFAULT 0, `sent_at` INTEGER, `delivered_at` INTEGER, `error_at` INTEGER, `error` TEXT, `parts` INTEGER, `sms_id` INTEGER, PRIMARY KEY(`id`))");
            v1.execSQL("CREATE INDEX `index_connect_tasks_state` ON `connect_tasks` (`state`)");
            v1.execSQL("CREATE INDEX `index_connect_tasks_received_at` ON `connect_tasks` (`received_at`)");
            v1.execSQL("CREATE TABLE `connect_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id_device` INTEGER NOT NULL, `kind` TEXT NOT NULL, `phone` TEXT NOT NULL, `text` TEXT, `time` INTEGER NOT NULL, `dedup_key` TEXT NOT NULL, `sent_at` INTEGER)");
            v1.execSQL("CREATE UNIQUE INDEX `index_connect_events_dedup_key` ON `connect_events` (`dedup_key`)");
            v1.execSQL("CREATE INDEX `index_connect_events_sent_at` ON `connect_events` (`sent_at`)");
            v1.execSQL("CREATE TABLE `connect_log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER NOT NULL, `level` INTEGER NOT NULL DEFAULT 0, `text` TEXT NOT NULL)");
            v1.execSQL("CREATE INDEX `index_connect_log_time` ON `connect_log` (`time`)");
            // Only the NOT NULL columns without defaults are given; the rest take their defaults.
            // The row's id, 7, is what the test later looks up.
            v1.execSQL("INSERT INTO connect_tasks (id, id_device, phone, msg, received_at) VALUES (7, 100, '+15550001', 'hello', 1)");
            // setVersion stores SQLite's user_version. The open helper compares that number with
            // its own version to decide which migrations to run.
            v1.setVersion(1);
        }

        // Asking for the writable database forces the open, and with it the upgrade, to happen
        // now.
        SupportSQLiteDatabase db = ConnectDatabase.get(context).getOpenHelper().getWritableDatabase();
        assertEquals(4, db.getVersion());
        // The query fails if the migrations did not add the messenger columns. The old row has to
        // come through with its message intact and null in the new columns.
        try (Cursor c = db.query("SELECT msg, messenger_chat_id, messenger_time, messenger_msg_id FROM connect_tasks WHERE id = 7")) {
            assertTrue(c.moveToFirst());
            assertEquals("hello", c.getString(0));
            assertTrue(c.isNull(3));
        }
        // This insert succeeds only if connect_messengers exists with these columns.
        db.execSQL("INSERT INTO connect_messengers (kind, account_id, updated_at) VALUES ('max', '42', 1)");
        try (Cursor c = db.query("SELECT name, chat_title FROM connect_events")) {
            // The events table is empty, but the cursor still reports its columns, so a count of 2
            // shows both name and chat_title exist.
            assertEquals(2, c.getColumnCount());
        }
    }
}
