/*
 * Supplies Room with the schema steps for two databases from one class: the variant set by the
 * constructor picks the connect schema (0: sims, tasks, events, log, messengers) or the app schema
 * (1: call_filter_rules). Room calls createAllTables on a new file, dropAllTables on a destructive
 * rebuild, onPreMigrate and onPostMigrate around migrations, onValidateSchema to compare the file
 * with the expected layout, and onOpen once a connection is ready. The CREATE statements, the
 * expectations in onValidateSchema and the identity hash each constructor passes up all describe
 * one schema, so they must change together.
 */
package app.connect2;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import java.util.Arrays;
import java.util.Collections;
import net.quanotor.messages.connect.data.ConnectDatabase_Impl;
import net.quanotor.messages.db.AppDatabase_Impl;
import androidx.sqlite.SQLiteConnection;
import app.regex.ConnectUi;

// Schema callback shared by two databases: variant 0 is ConnectDatabase, variant 1 is AppDatabase.
public final class SchemaCallback extends RoomOpenDelegate {
    /**
     * 0 selects the connect schema and any other value selects the app schema. Every override
     * branches on it, and onOpen also uses it to pick the concrete type it casts database to.
     */
    public final int variant;
    /**
     * Read only in onOpen, which forwards the opened connection to the database that owns this
     * callback.
     */
    public final RoomDatabase database;

    public SchemaCallback(ConnectDatabase_Impl database) {
        // The arguments are the schema version (4), the identity hash and a legacy hash. The
        // identity hash equals the one createAllTables stores in room_master_table, and Room
        // compares the two when it opens the file.
        super(4, "4a8f34b350cd5af64804a5c3e679952e", "bdd31267683314d55cb60720588ec395");
        this.variant = 0;
        this.database = database;
    }

    @Override
    public final void createAllTables(SQLiteConnection connection) {
        // Any non-zero variant takes the app branch, and that branch returns before it reaches the
        // connect statements.
        if (this.variant != 0) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "connection");
            SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `call_filter_rules` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `list` INTEGER NOT NULL, `raw_number` TEXT NOT NULL, `normalized` TEXT NOT NULL, `is_prefix` INTEGER NOT NULL DEFAULT 0, `label` TEXT, `source` INTEGER NOT NULL DEFAULT 0, `created_at` INTEGER NOT NULL)");
            // Unique over list plus normalized, so a normalized number may appear in several lists
            // but at most once in each list.
            SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_call_filter_rules_list_normalized` ON `call_filter_rules` (`list`, `normalized`)");
            // Room's bookkeeping table keeps one row, id 42. INSERT OR REPLACE overwrites that row
            // on a rerun instead of failing on the key, and the stored hash matches the one the
            // variant 1 constructor passes up.
            SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a2eb6db35a180474b1de46148edc08e0')");
            return;
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "connection");
        // IF NOT EXISTS makes each statement a no-op for a table that is already there, so a rerun
        // neither fails nor wipes data. connect_sims is keyed by slot, so each slot has at most
        // one row.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `connect_sims` (`slot` INTEGER NOT NULL, `enabled` INTEGER NOT NULL DEFAULT 1, `sub_id` INTEGER NOT NULL DEFAULT -1, `operator` TEXT, `id_device` INTEGER, `linked` INTEGER NOT NULL DEFAULT 0, `code` TEXT, `dop_name` TEXT, `pause_sec` INTEGER NOT NULL DEFAULT 0, `limit_value` INTEGER, `limit_period` TEXT, `limit_used` INTEGER, `limit_reached` INTEGER NOT NULL DEFAULT 0, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`slot`))");
        // The id here is a plain INTEGER primary key without AUTOINCREMENT. The state and
        // received_at indexes created next must match the ones listed in onValidateSchema.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `connect_tasks` (`id` INTEGER NOT NULL, `id_device` INTEGER NOT NULL, `phone` TEXT NOT NULL, `msg` TEXT NOT NULL, `want_delivery` INTEGER NOT NULL DEFAULT 1, `priority` INTEGER NOT NULL DEFAULT 0, `state` INTEGER NOT NULL DEFAULT 0, `reported_state` INTEGER NOT NULL DEFAULT 0, `confirmed` INTEGER NOT NULL DEFAULT 0, `received_at` INTEGER NOT NULL, `send_after` INTEGER NOT NULL DEFAULT 0, `sent_at` INTEGER, `delivered_at` INTEGER, `error_at` INTEGER, `error` TEXT, `parts` INTEGER, `sms_id` INTEGER, `messenger_chat_id` TEXT, `messenger_time` INTEGER, `messenger_msg_id` TEXT, PRIMARY KEY(`id`))");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_connect_tasks_state` ON `connect_tasks` (`state`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_connect_tasks_received_at` ON `connect_tasks` (`received_at`)");
        // The id autoincrements, and the unique dedup_key index created next refuses a second
        // event with the same key.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `connect_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id_device` INTEGER NOT NULL, `kind` TEXT NOT NULL, `phone` TEXT NOT NULL, `name` TEXT, `chat_title` TEXT, `text` TEXT, `time` INTEGER NOT NULL, `dedup_key` TEXT NOT NULL, `sent_at` INTEGER)");
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_connect_events_dedup_key` ON `connect_events` (`dedup_key`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_connect_events_sent_at` ON `connect_events` (`sent_at`)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `connect_log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER NOT NULL, `level` INTEGER NOT NULL DEFAULT 0, `text` TEXT NOT NULL)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_connect_log_time` ON `connect_log` (`time`)");
        // Composite key of kind and account_id, which matches primary-key positions 1 and 2 in the
        // validation.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `connect_messengers` (`kind` TEXT NOT NULL, `account_id` TEXT NOT NULL, `name` TEXT, `phone` TEXT, `logged_in` INTEGER NOT NULL DEFAULT 1, `id_device` INTEGER, `linked` INTEGER NOT NULL DEFAULT 0, `code` TEXT, `dop_name` TEXT, `pause_sec` INTEGER NOT NULL DEFAULT 0, `limit_value` INTEGER, `limit_period` TEXT, `limit_used` INTEGER, `limit_reached` INTEGER NOT NULL DEFAULT 0, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`kind`, `account_id`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Written after all tables exist. The hash is the same one the variant 0 constructor
        // passes up.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4a8f34b350cd5af64804a5c3e679952e')");
    }

    @Override
    public final void dropAllTables(SQLiteConnection connection) {
        // Only user tables are dropped. room_master_table stays and is overwritten later by the
        // INSERT OR REPLACE in createAllTables.
        if (this.variant != 0) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "connection");
            SQLite.execSQL(connection, "DROP TABLE IF EXISTS `call_filter_rules`");
            return;
        }
        // SQLite drops each table's indexes with the table, so no DROP INDEX statements are
        // needed.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "connection");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `connect_sims`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `connect_tasks`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `connect_events`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `connect_log`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `connect_messengers`");
    }

    @Override
    public final void onCreate(SQLiteConnection connection) {
        // Both branches only check the argument for null. Nothing is seeded when the file is
        // created.
        switch (this.variant) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "connection");
                return;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "connection");
                return;
        }
    }

    @Override
    public final void onOpen(SQLiteConnection connection) {
        // The constructor that set variant also set database, so the cast always matches: variant
        // 1 pairs with AppDatabase_Impl and variant 0 with ConnectDatabase_Impl.
        if (this.variant != 0) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "connection");
            ((AppDatabase_Impl) this.database).onConnectionOpened(connection);
            return;
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "connection");
        ((ConnectDatabase_Impl) this.database).onConnectionOpened(connection);
    }

    @Override
    public final void onPostMigrate(SQLiteConnection connection) {
        // In either variant nothing runs after a migration beyond the null check.
        switch (this.variant) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "connection");
                return;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "connection");
                return;
        }
    }

    @Override
    public final void onPreMigrate(SQLiteConnection connection) {
        // Both variants remove Room's FTS sync triggers before a migration runs. Neither schema
        // created here declares an FTS table.
        switch (this.variant) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "connection");
                DBUtil.dropFtsSyncTriggers(connection);
                return;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "connection");
                DBUtil.dropFtsSyncTriggers(connection);
                return;
        }
    }

    @Override
    public final RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection connection) {
        if (this.variant != 0) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "connection");
            // Each Column takes a name, a type, a not-null flag, a primary-key position (0 means
            // not part of the key), default text and a source flag. The default strings mirror the
            // DEFAULT clauses in createAllTables so that the comparison with the file matches.
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            linkedHashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            linkedHashMap.put("list", new TableInfo.Column("list", "INTEGER", true, 0, null, 1));
            linkedHashMap.put("raw_number", new TableInfo.Column("raw_number", "TEXT", true, 0, null, 1));
            linkedHashMap.put("normalized", new TableInfo.Column("normalized", "TEXT", true, 0, null, 1));
            linkedHashMap.put("is_prefix", new TableInfo.Column("is_prefix", "INTEGER", true, 0, "0", 1));
            linkedHashMap.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, 1));
            linkedHashMap.put("source", new TableInfo.Column("source", "INTEGER", true, 0, "0", 1));
            linkedHashMap.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
            // No foreign keys are expected. The empty set still takes part in the comparison and
            // must match what TableInfo.read finds.
            LinkedHashSet foreignKeys = new LinkedHashSet();
            LinkedHashSet indices = new LinkedHashSet();
            // One sort order is given per indexed column, so two columns need two ASC entries. The
            // unique flag matches CREATE UNIQUE INDEX.
            indices.add(new TableInfo.Index("index_call_filter_rules_list_normalized", true, Arrays.asList(new String[]{"list", "normalized"}), Arrays.asList(new String[]{"ASC", "ASC"})));
            TableInfo expected = new TableInfo("call_filter_rules", linkedHashMap, foreignKeys, indices);
            // TableInfo.read builds the same kind of description from the live file, so equality
            // means the columns, keys and indexes all agree.
            TableInfo actual = TableInfo.read(connection, "call_filter_rules");
            // On a mismatch the message names the table and its entity class and prints both
            // descriptions for comparison. On a match the result is valid and carries no message.
            return !expected.equals(actual) ? new RoomOpenDelegate.ValidationResult(false, "call_filter_rules(net.quanotor.messages.entity.CallFilterRule).\n Expected:\n" + expected + "\n Found:\n" + actual) : new RoomOpenDelegate.ValidationResult(true, null);
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "connection");
        LinkedHashMap linkedHashMap2 = new LinkedHashMap();
        // slot is the only key column, hence position 1. The defaults "1" and "-1" for enabled and
        // sub_id match the DEFAULT clauses of connect_sims.
        linkedHashMap2.put("slot", new TableInfo.Column("slot", "INTEGER", true, 1, null, 1));
        linkedHashMap2.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, "1", 1));
        linkedHashMap2.put("sub_id", new TableInfo.Column("sub_id", "INTEGER", true, 0, "-1", 1));
        linkedHashMap2.put("operator", new TableInfo.Column("operator", "TEXT", false, 0, null, 1));
        linkedHashMap2.put("id_device", new TableInfo.Column("id_device", "INTEGER", false, 0, null, 1));
        linkedHashMap2.put("linked", new TableInfo.Column("linked", "INTEGER", true, 0, "0", 1));
        linkedHashMap2.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, 1));
        linkedHashMap2.put("dop_name", new TableInfo.Column("dop_name", "TEXT", false, 0, null, 1));
        linkedHashMap2.put("pause_sec", new TableInfo.Column("pause_sec", "INTEGER", true, 0, "0", 1));
        linkedHashMap2.put("limit_value", new TableInfo.Column("limit_value", "INTEGER", false, 0, null, 1));
        linkedHashMap2.put("limit_period", new TableInfo.Column("limit_period", "TEXT", false, 0, null, 1));
        linkedHashMap2.put("limit_used", new TableInfo.Column("limit_used", "INTEGER", false, 0, null, 1));
        linkedHashMap2.put("limit_reached", new TableInfo.Column("limit_reached", "INTEGER", true, 0, "0", 1));
        linkedHashMap2.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
        LinkedHashSet foreignKeys2 = new LinkedHashSet();
        LinkedHashSet indices2 = new LinkedHashSet();
        TableInfo expected2 = new TableInfo("connect_sims", linkedHashMap2, foreignKeys2, indices2);
        TableInfo actual2 = TableInfo.read(connection, "connect_sims");
        // Tables are checked in a fixed order: sims, tasks, events, log, messengers. The first
        // mismatch returns at once, so later tables go unchecked in that call.
        if (!expected2.equals(actual2)) {
            return new RoomOpenDelegate.ValidationResult(false, "connect_sims(net.quanotor.messages.connect.data.ConnectSim).\n Expected:\n" + expected2 + "\n Found:\n" + actual2);
        }
        LinkedHashMap linkedHashMap3 = new LinkedHashMap();
        // id is the primary key at position 1, and with no AUTOINCREMENT it still validates as a
        // plain INTEGER key.
        linkedHashMap3.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        linkedHashMap3.put("id_device", new TableInfo.Column("id_device", "INTEGER", true, 0, null, 1));
        linkedHashMap3.put("phone", new TableInfo.Column("phone", "TEXT", true, 0, null, 1));
        linkedHashMap3.put("msg", new TableInfo.Column("msg", "TEXT", true, 0, null, 1));
        linkedHashMap3.put("want_delivery", new TableInfo.Column("want_delivery", "INTEGER", true, 0, "1", 1));
        linkedHashMap3.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, "0", 1));
        linkedHashMap3.put("state", new TableInfo.Column("state", "INTEGER", true, 0, "0", 1));
        linkedHashMap3.put("reported_state", new TableInfo.Column("reported_state", "INTEGER", true, 0, "0", 1));
        linkedHashMap3.put("confirmed", new TableInfo.Column("confirmed", "INTEGER", true, 0, "0", 1));
        linkedHashMap3.put("received_at", new TableInfo.Column("received_at", "INTEGER", true, 0, null, 1));
        linkedHashMap3.put("send_after", new TableInfo.Column("send_after", "INTEGER", true, 0, "0", 1));
        linkedHashMap3.put("sent_at", new TableInfo.Column("sent_at", "INTEGER", false, 0, null, 1));
        linkedHashMap3.put("delivered_at", new TableInfo.Column("delivered_at", "INTEGER", false, 0, null, 1));
        linkedHashMap3.put("error_at", new TableInfo.Column("error_at", "INTEGER", false, 0, null, 1));
        linkedHashMap3.put("error", new TableInfo.Column("error", "TEXT", false, 0, null, 1));
        linkedHashMap3.put("parts", new TableInfo.Column("parts", "INTEGER", false, 0, null, 1));
        linkedHashMap3.put("sms_id", new TableInfo.Column("sms_id", "INTEGER", false, 0, null, 1));
        linkedHashMap3.put("messenger_chat_id", new TableInfo.Column("messenger_chat_id", "TEXT", false, 0, null, 1));
        linkedHashMap3.put("messenger_time", new TableInfo.Column("messenger_time", "INTEGER", false, 0, null, 1));
        linkedHashMap3.put("messenger_msg_id", new TableInfo.Column("messenger_msg_id", "TEXT", false, 0, null, 1));
        LinkedHashSet foreignKeys3 = new LinkedHashSet();
        LinkedHashSet indices3 = new LinkedHashSet();
        // Both indexes are non-unique and cover one column each. Their names must equal those in
        // the CREATE INDEX statements.
        indices3.add(new TableInfo.Index("index_connect_tasks_state", false, Collections.singletonList("state"), Collections.singletonList("ASC")));
        indices3.add(new TableInfo.Index("index_connect_tasks_received_at", false, Collections.singletonList("received_at"), Collections.singletonList("ASC")));
        TableInfo expected3 = new TableInfo("connect_tasks", linkedHashMap3, foreignKeys3, indices3);
        TableInfo actual3 = TableInfo.read(connection, "connect_tasks");
        if (!expected3.equals(actual3)) {
            return new RoomOpenDelegate.ValidationResult(false, "connect_tasks(net.quanotor.messages.connect.data.ConnectTask).\n Expected:\n" + expected3 + "\n Found:\n" + actual3);
        }
        LinkedHashMap linkedHashMap4 = new LinkedHashMap();
        // The autoincrementing id still shows up as INTEGER at key position 1. The nullable name,
        // chat_title, text and sent_at match the fields that ConnectEvent allows to be null.
        linkedHashMap4.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        linkedHashMap4.put("id_device", new TableInfo.Column("id_device", "INTEGER", true, 0, null, 1));
        linkedHashMap4.put("kind", new TableInfo.Column("kind", "TEXT", true, 0, null, 1));
        linkedHashMap4.put("phone", new TableInfo.Column("phone", "TEXT", true, 0, null, 1));
        linkedHashMap4.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        linkedHashMap4.put("chat_title", new TableInfo.Column("chat_title", "TEXT", false, 0, null, 1));
        linkedHashMap4.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, 1));
        linkedHashMap4.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        linkedHashMap4.put("dedup_key", new TableInfo.Column("dedup_key", "TEXT", true, 0, null, 1));
        linkedHashMap4.put("sent_at", new TableInfo.Column("sent_at", "INTEGER", false, 0, null, 1));
        LinkedHashSet foreignKeys4 = new LinkedHashSet();
        LinkedHashSet indices4 = new LinkedHashSet();
        // The unique flag must be true to match CREATE UNIQUE INDEX on dedup_key. The sent_at
        // index that follows is not unique.
        indices4.add(new TableInfo.Index("index_connect_events_dedup_key", true, Collections.singletonList("dedup_key"), Collections.singletonList("ASC")));
        indices4.add(new TableInfo.Index("index_connect_events_sent_at", false, Collections.singletonList("sent_at"), Collections.singletonList("ASC")));
        TableInfo expected4 = new TableInfo("connect_events", linkedHashMap4, foreignKeys4, indices4);
        TableInfo actual4 = TableInfo.read(connection, "connect_events");
        if (!expected4.equals(actual4)) {
            return new RoomOpenDelegate.ValidationResult(false, "connect_events(net.quanotor.messages.connect.data.ConnectEvent).\n Expected:\n" + expected4 + "\n Found:\n" + actual4);
        }
        LinkedHashMap linkedHashMap5 = new LinkedHashMap();
        // connect_log keeps id, time and text required and level defaulting to "0", with an index
        // on time.
        linkedHashMap5.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        linkedHashMap5.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        linkedHashMap5.put("level", new TableInfo.Column("level", "INTEGER", true, 0, "0", 1));
        linkedHashMap5.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, 1));
        LinkedHashSet foreignKeys5 = new LinkedHashSet();
        LinkedHashSet indices5 = new LinkedHashSet();
        indices5.add(new TableInfo.Index("index_connect_log_time", false, Collections.singletonList("time"), Collections.singletonList("ASC")));
        TableInfo expected5 = new TableInfo("connect_log", linkedHashMap5, foreignKeys5, indices5);
        TableInfo actual5 = TableInfo.read(connection, "connect_log");
        if (!expected5.equals(actual5)) {
            return new RoomOpenDelegate.ValidationResult(false, "connect_log(net.quanotor.messages.connect.data.ConnectLogEntry).\n Expected:\n" + expected5 + "\n Found:\n" + actual5);
        }
        LinkedHashMap linkedHashMap6 = new LinkedHashMap();
        // The two key columns carry positions 1 and 2, in the order of PRIMARY KEY(`kind`,
        // `account_id`) in createAllTables.
        linkedHashMap6.put("kind", new TableInfo.Column("kind", "TEXT", true, 1, null, 1));
        linkedHashMap6.put("account_id", new TableInfo.Column("account_id", "TEXT", true, 2, null, 1));
        linkedHashMap6.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        linkedHashMap6.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, 1));
        // logged_in defaults to "1", and linked, pause_sec and limit_reached default to "0", each
        // matching the DEFAULT clauses of connect_messengers.
        linkedHashMap6.put("logged_in", new TableInfo.Column("logged_in", "INTEGER", true, 0, "1", 1));
        linkedHashMap6.put("id_device", new TableInfo.Column("id_device", "INTEGER", false, 0, null, 1));
        linkedHashMap6.put("linked", new TableInfo.Column("linked", "INTEGER", true, 0, "0", 1));
        linkedHashMap6.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, 1));
        linkedHashMap6.put("dop_name", new TableInfo.Column("dop_name", "TEXT", false, 0, null, 1));
        linkedHashMap6.put("pause_sec", new TableInfo.Column("pause_sec", "INTEGER", true, 0, "0", 1));
        linkedHashMap6.put("limit_value", new TableInfo.Column("limit_value", "INTEGER", false, 0, null, 1));
        linkedHashMap6.put("limit_period", new TableInfo.Column("limit_period", "TEXT", false, 0, null, 1));
        linkedHashMap6.put("limit_used", new TableInfo.Column("limit_used", "INTEGER", false, 0, null, 1));
        linkedHashMap6.put("limit_reached", new TableInfo.Column("limit_reached", "INTEGER", true, 0, "0", 1));
        linkedHashMap6.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
        LinkedHashSet foreignKeys6 = new LinkedHashSet();
        LinkedHashSet indices6 = new LinkedHashSet();
        TableInfo expected6 = new TableInfo("connect_messengers", linkedHashMap6, foreignKeys6, indices6);
        TableInfo actual6 = TableInfo.read(connection, "connect_messengers");
        // Reached only after all earlier tables matched, so a match here reports the whole connect
        // schema as valid.
        return !expected6.equals(actual6) ? new RoomOpenDelegate.ValidationResult(false, "connect_messengers(net.quanotor.messages.connect.data.ConnectMessenger).\n Expected:\n" + expected6 + "\n Found:\n" + actual6) : new RoomOpenDelegate.ValidationResult(true, null);
    }

    public SchemaCallback(AppDatabase_Impl database) {
        // The app schema is at version 1, and its identity hash is the one that the app branch of
        // createAllTables writes to room_master_table.
        super(1, "a2eb6db35a180474b1de46148edc08e0", "90582c221d2c16f50307f0e97b5a77e9");
        this.variant = 1;
        this.database = database;
    }
}
