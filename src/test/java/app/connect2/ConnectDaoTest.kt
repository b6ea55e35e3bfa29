/*
 * Exercises ConnectDao against Db, a hand-built RoomDatabase that creates the five connect_*
 * tables itself. Each test gets a fresh in-memory database in open() and releases it in close(),
 * so rows never carry over between tests. The tests write through the DAO and read back through
 * it. They check that task rows round-trip every field, that only in-flight tasks are listed, that
 * events are deduplicated by dedup_key and that messengers upsert on their composite key.
 */
package app.connect2

import androidx.room.InvalidationTracker
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.RoomOpenDelegateMarker
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Connect DAO against the Connect schema (version 4) in an in-memory Room database. */
@RunWith(RobolectricTestRunner::class)
class ConnectDaoTest {

    /** Test database with the schema SchemaCallback creates for ConnectDatabase. */
    class Db : RoomDatabase() {
        /**
         * Created on first access, which comes after build() has returned, and shared by every DAO
         * call within one test.
         */
        val dao by lazy { ConnectDao(this) }
        /**
         * Every table the DAO touches is registered here; observeMessengers reads through this
         * tracker, and a table left out of the list would be unknown to it.
         */
        override fun createInvalidationTracker() = InvalidationTracker(this, mutableMapOf(), mutableMapOf(),
            "connect_sims", "connect_tasks", "connect_events", "connect_log", "connect_messengers")
        override fun clearAllTables() {}
        /**
         * createAllTables runs on the first connection to each new in-memory database, so every
         * test starts from empty tables.
         */
        override fun createOpenDelegate(): RoomOpenDelegateMarker = object : RoomOpenDelegate(4, "connect-test", "connect-test") {
            override fun createAllTables(connection: SQLiteConnection) {
            connection.execSQL("CREATE TABLE IF NOT EXISTS `connect_sims` (`slot` INTEGER NOT NULL, `enabled` INTEGER NOT NULL DEFAULT 1, `sub_id` INTEGER NOT NULL DEFAULT -1, `operator` TEXT, `id_device` INTEGER, `linked` INTEGER NOT NULL DEFAULT 0, `code` TEXT, `dop_name` TEXT, `pause_sec` INTEGER NOT NULL DEFAULT 0, `limit_value` INTEGER, `limit_period` TEXT, `limit_used` INTEGER, `limit_reached` INTEGER NOT NULL DEFAULT 0, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`slot`))")
            connection.execSQL("CREATE TABLE IF NOT EXISTS `connect_tasks` (`id` INTEGER NOT NULL, `id_device` INTEGER NOT NULL, `phone` TEXT NOT NULL, `msg` TEXT NOT NULL, `want_delivery` INTEGER NOT NULL DEFAULT 1, `priority` INTEGER NOT NULL DEFAULT 0, `state` INTEGER NOT NULL DEFAULT 0, `reported_state` INTEGER NOT NULL DEFAULT 0, `confirmed` INTEGER NOT NULL DEFAULT 0, `received_at` INTEGER NOT NULL, `send_after` INTEGER NOT NULL DEFAULT 0, `sent_at` INTEGER, `delivered_at` INTEGER, `error_at` INTEGER, `error` TEXT, `parts` INTEGER, `sms_id` INTEGER, `messenger_chat_id` TEXT, `messenger_time` INTEGER, `messenger_msg_id` TEXT, PRIMARY KEY(`id`))")
            connection.execSQL("CREATE INDEX IF NOT EXISTS `index_connect_tasks_state` ON `connect_tasks` (`state`)")
            connection.execSQL("CREATE INDEX IF NOT EXISTS `index_connect_tasks_received_at` ON `connect_tasks` (`received_at`)")
            // AUTOINCREMENT ids start at 1 in an empty table, which is why the first event insert
            // is expected to return 1.
            connection.execSQL("CREATE TABLE IF NOT EXISTS `connect_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id_device` INTEGER NOT NULL, `kind` TEXT NOT NULL, `phone` TEXT NOT NULL, `name` TEXT, `chat_title` TEXT, `text` TEXT, `time` INTEGER NOT NULL, `dedup_key` TEXT NOT NULL, `sent_at` INTEGER)")
            // This unique index is what turns a second event with key max:1:2 into a rejected
            // insert returning -1.
            connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_connect_events_dedup_key` ON `connect_events` (`dedup_key`)")
            connection.execSQL("CREATE INDEX IF NOT EXISTS `index_connect_events_sent_at` ON `connect_events` (`sent_at`)")
            connection.execSQL("CREATE TABLE IF NOT EXISTS `connect_log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER NOT NULL, `level` INTEGER NOT NULL DEFAULT 0, `text` TEXT NOT NULL)")
            connection.execSQL("CREATE INDEX IF NOT EXISTS `index_connect_log_time` ON `connect_log` (`time`)")
            // The primary key is (kind, account_id): max/a1 and whatsapp/a1 are two rows, while a
            // second max/a1 replaces the first.
            connection.execSQL("CREATE TABLE IF NOT EXISTS `connect_messengers` (`kind` TEXT NOT NULL, `account_id` TEXT NOT NULL, `name` TEXT, `phone` TEXT, `logged_in` INTEGER NOT NULL DEFAULT 1, `id_device` INTEGER, `linked` INTEGER NOT NULL DEFAULT 0, `code` TEXT, `dop_name` TEXT, `pause_sec` INTEGER NOT NULL DEFAULT 0, `limit_value` INTEGER, `limit_period` TEXT, `limit_used` INTEGER, `limit_reached` INTEGER NOT NULL DEFAULT 0, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`kind`, `account_id`))")
            }
            // Without this call the invalidation tracker is never bound to the connection, so
            // table changes would not reach observers.
            override fun onOpen(connection: SQLiteConnection) { internalInitInvalidationTracker(connection) }
            // Always reports a valid schema, so a mismatch between this DDL and the entity classes
            // shows up only when a query runs.
            override fun onValidateSchema(connection: SQLiteConnection) = ValidationResult(true, null)
            // The remaining hooks do nothing because the database is only ever created, never
            // migrated.
            override fun onCreate(connection: SQLiteConnection) {}
            override fun onPreMigrate(connection: SQLiteConnection) {}
            override fun onPostMigrate(connection: SQLiteConnection) {}
            override fun dropAllTables(connection: SQLiteConnection) {}
        }
    }

    private lateinit var db: Db

    @Before
    fun open() {
        db = Room.inMemoryDatabaseBuilder<Db>(RuntimeEnvironment.getApplication()) { Db() }.build()
    }

    @After
    fun close() = db.close()

    /**
     * Arguments follow the connect_tasks column order: device 7, receivedAt 1000 + id, sentAt 5000
     * only when state > 0, and messenger message id "m" + id. For example, task(3, state = 2) has
     * receivedAt 1003 and message id m3.
     */
    private fun task(id: Long, state: Int = 0) = ConnectTask(id, 7L, "+79001112233", "text $id", true, 0, state, 0, false, 1000L + id, 0L,
        if (state > 0) 5000L else null, null, null, null, null, null, null, null, "m$id")

    @Test
    fun tasksKeepEveryFieldAndOnlyInFlightOnesAreListed() = runBlocking {
        val dao = db.dao
        dao.updateTasks(listOf(task(1), task(2, state = 1), task(3, state = 2)))
        val stored = dao.findTask(2)!!
        // Comparing whole data objects checks that every column, nulls included, survives the
        // round trip.
        assertEquals(task(2, state = 1), stored)
        // After this update the states are 0, 2 and 2, so getTasks below must return only id 1.
        dao.updateTask(stored.copy(state = 2, deliveredAt = 6000L, parts = 2, error = "x"))
        assertEquals(stored.copy(state = 2, deliveredAt = 6000L, parts = 2, error = "x"), dao.findTask(2))
        // An unknown id yields null rather than throwing.
        assertNull(dao.findTask(99))
        // Slip 7: the stale sweeps read getTasks(), which must leave delivered tasks out.
        assertEquals(listOf(1L), dao.getTasks().map { it.id })
        // Unknown message ids such as nope are ignored; only m3 matches.
        assertEquals(listOf(3L), dao.getTasksByMessengerMsgIds(listOf("m3", "nope")).map { it.id })
        // receivedAt values 1001, 1002 and 1003 all pass the 1001 bound, so the bound is
        // inclusive; 7 is the device every task carries.
        assertEquals(listOf(1L, 2L, 3L), dao.getTasksSince(7L, 1001L).map { it.id })
    }

    @Test
    fun duplicateEventIsRefusedAndMessengersUpsertByKindAndAccount() = runBlocking {
        val dao = db.dao
        val ev = ConnectEvent(7L, "max", "+7900", "Ivan", null, null, 10L, "max:1:2", 0)
        assertEquals(1L, dao.insert(ev))
        // Same dedup_key with a different sixth argument: the insert is refused with -1 and the
        // first row stays.
        assertEquals(-1L, dao.insert(ConnectEvent(7L, "max", "+7900", "Ivan", null, "again", 10L, "max:1:2", 0)))
        // Only one event is stored and it is the first one, named Ivan.
        assertEquals(listOf("Ivan"), dao.getUnsentEvents(10).map { it.name })

        dao.updateMessengers(listOf(ConnectMessenger(16, "max", "a1", "A", null)))
        // max/a1 is written a second time with name B and first argument 0, while whatsapp/a1 is
        // new.
        dao.updateMessengers(listOf(ConnectMessenger(0, "max", "a1", "B", null),
            ConnectMessenger(16, "whatsapp", "a1", null, null)))
        // Two rows come back, so max/a1 was replaced instead of duplicated, and its name is now B.
        assertEquals(listOf("max" to "B", "whatsapp" to null), dao.observeMessengers().first().map { it.kind to it.name })
        // After the second write, loggedIn of the replaced max row reads false.
        assertEquals(false, dao.listMessengers().first { it.kind == "max" }.loggedIn)
    }
}
