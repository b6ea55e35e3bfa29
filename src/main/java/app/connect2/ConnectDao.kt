/*
 * Reads and writes the Connect tables through Room's connection API. Every write goes through
 * performSuspending on a writer inside a transaction, using the insert, update and upsert adapters
 * that are built once per DAO. Every read runs read-only, through an ExpiryFilter kind, a
 * ConnectDbQuery kind, or SQL text handed to ParamBoundQuery. Methods that take many ids build one
 * placeholder per id and return at once on an empty list. observeMessengers is the only read that
 * keeps emitting; queryTasks and processInbound simply forward to getTasks and insert.
 */
package app.connect2

import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import kotlinx.coroutines.flow.Flow

/**
 * DAO таблиц connect_tasks, connect_sims и connect_messengers.
 */
@Suppress("UNCHECKED_CAST")
class ConnectDao(database: RoomDatabase) {
    @JvmField val __db: RoomDatabase = database
    // The numbers passed to the adapters select the table and statement variant. Insert
    // variants 3 and 4 only appear paired with update variants 1 and 2.
    @JvmField val __insertAdapterOfConnectTask = EntityInsertAdapter(0)
    @JvmField val __insertAdapterOfConnectSim = EntityInsertAdapter(1)
    @JvmField val __insertAdapterOfConnectMessenger = EntityInsertAdapter(2)
    @JvmField val __updateAdapterOfConnectTask = ConnectUpdateAdapter(0)
    // Upsert pairs an insert adapter with an update adapter by primary key, here for
    // connect_sims with slot as the key.
    @JvmField val __upsertionAdapterOfConnectSim = EntityUpsertAdapter<Any>(EntityInsertAdapter(3), ConnectUpdateAdapter(1))
    /**
     * Room's upsert first tries the insert and runs the update only when the insert hits a
     * unique-key conflict, so an existing row is changed in place rather than deleted and written
     * again.
     */
    @JvmField val __upsertionAdapterOfConnectMessenger = EntityUpsertAdapter<Any>(EntityInsertAdapter(4), ConnectUpdateAdapter(2))

    /**
     * The false and true flags are the opposite of the ones the read queries pass; writes use this
     * pair.
     */
    suspend fun updateTask(task: ConnectTask) {
        // Room's performSuspending takes isReadOnly and then inTransaction. A write therefore runs
        // on a writer connection inside one transaction, and an exception rolls back the whole
        // call.
        performSuspending(__db, false, true) { __updateAdapterOfConnectTask.handle(it, task) }
    }

    /**
     * Despite the name, this inserts: a task whose id already exists is kept as it is (OR IGNORE).
     */
    suspend fun updateTasks(tasks: List<ConnectTask>) {
        performSuspending(__db, false, true) { __insertAdapterOfConnectTask.insert(it, tasks) }
    }

    suspend fun updateSims(sims: List<ConnectSim>) {
        // The whole list is upserted in one transaction. An empty list changes nothing.
        performSuspending(__db, false, true) { __upsertionAdapterOfConnectSim.upsert(it, sims) }
    }

    /** Upsert by (kind, account_id). */
    suspend fun updateMessengers(messengers: List<ConnectMessenger>) {
        performSuspending(__db, false, true) { __upsertionAdapterOfConnectMessenger.upsert(it, messengers) }
    }

    /**
     * Null when no task has this id.
     */
    suspend fun findTask(id: Long): ConnectTask? =
        performSuspending(__db, true, false) { ConnectDbQuery(2, id).convert(it) as ConnectTask? }

    /**
     * Every connect_sims row in slot order, read by ExpiryFilter kind 1.
     */
    suspend fun getSims(): List<ConnectSim> =
        performSuspending(__db, true, false) { ExpiryFilter(1).invoke(it) as List<ConnectSim> }

    /** Tasks still in flight: queued (0) or sent and not yet delivered (1). */
    suspend fun getTasks(): List<ConnectTask> =
        performSuspending(__db, true, false) { ExpiryFilter(13).invoke(it) as List<ConnectTask> }

    /**
     * Runs the same query as getTasks, so it returns states 0 and 1, not only queued tasks.
     */
    suspend fun queryTasks(): List<ConnectTask> = getTasks()

    /** Queued tasks (state 0), most urgent first. */
    suspend fun getQueuedTasks(): List<ConnectTask> =
        tasks("SELECT * FROM connect_tasks WHERE state = 0 ORDER BY priority DESC, received_at")

    /** Queued tasks whose send_after time has passed. */
    suspend fun getExpiredTasks(now: Long = System.currentTimeMillis()): List<ConnectTask> =
        tasks("SELECT * FROM connect_tasks WHERE state = 0 AND send_after > 0 AND send_after <= ?", now.toString())

    /** Tasks of a device received since [sinceMs]. */
    suspend fun getTasksSince(idDevice: Long, sinceMs: Long): List<ConnectTask> =
        tasks("SELECT * FROM connect_tasks WHERE id_device = ? AND received_at >= ?", idDevice.toString(), sinceMs.toString())

    /**
     * Each id gets its own placeholder, bound in list order. For example, three ids give IN
     * (?,?,?).
     */
    suspend fun getTasksByMessengerMsgIds(ids: List<String>): List<ConnectTask> {
        // An empty list would leave the IN list empty, so it returns before any database access.
        if (ids.isEmpty()) return emptyList()
        return tasks("SELECT * FROM connect_tasks WHERE messenger_msg_id IN (" + ids.joinToString(",") { "?" } + ")", *ids.toTypedArray())
    }

    /** Tasks whose state the server has not confirmed or not been told yet. */
    suspend fun getUnreportedTasks(): List<ConnectTask> =
        tasks("SELECT * FROM connect_tasks WHERE confirmed = 0 OR state != reported_state")

    /** Tasks not yet confirmed plus states and events not yet reported. */
    suspend fun countPendingSync(): Int = performSuspending(__db, true, false) { connection ->
        val statement = connection.prepare(
            "SELECT (SELECT COUNT(*) FROM connect_tasks WHERE confirmed = 0 OR state != reported_state) + (SELECT COUNT(*) FROM connect_events WHERE sent_at IS NULL)"
        )
        // A SELECT without FROM yields one row, so 0 is only a fallback. A task that is both
        // unconfirmed and unreported is counted once, because the two conditions share one WHERE.
        // For example, 3 such tasks and 2 unsent events give 5.
        try {
            if (statement.step()) statement.getLong(0).toInt() else 0
        } finally {
            // Closing in finally releases the statement even when reading the row throws.
            statement.close()
        }
    }

    suspend fun markConfirmed(ids: List<Long>) {
        // No ids means no transaction is opened at all.
        if (ids.isEmpty()) return
        performSuspending(__db, false, true) {
            ParamBoundQuery(1, "UPDATE connect_tasks SET confirmed = 1 WHERE id IN (" + ids.joinToString(",") { "?" } + ")", ArrayList<Any>(ids)).convert(it)
        }
    }

    suspend fun markReported(state: Int, id: Long) {
        performSuspending(__db, false, true) { ReportedStateUpdate(state, id).convert(it) }
    }

    /** Per device: tasks sent and failed since [sinceMs]. */
    @Suppress("UNCHECKED_CAST")
    suspend fun getDayCounts(sinceMs: Long): List<ConnectDayCounts> =
        performSuspending(__db, true, false) { ConnectDbQuery(1, sinceMs).convert(it) as List<ConnectDayCounts> }

    /**
     * INSERT OR IGNORE into connect_events; -1 when an event with the same dedup_key is stored
     * already.
     */
    suspend fun insert(event: ConnectEvent): Long =
        performSuspending(__db, false, true) { __insertAdapterOfConnectSim.insertAndReturnId(it, event) }

    /**
     * Gives the same result as insert, including -1 for a dedup_key that is already stored.
     */
    suspend fun processInbound(event: ConnectEvent): Long = insert(event)

    /** Events not uploaded yet, oldest first. */
    suspend fun getUnsentEvents(limit: Int): List<ConnectEvent> = performSuspending(__db, true, false) { connection ->
        val statement = connection.prepare("SELECT * FROM connect_events WHERE sent_at IS NULL ORDER BY time LIMIT ?")
        try {
            // The limit is bound to the single placeholder. Events are ordered by time, so a batch
            // holds the events that have waited longest.
            statement.bindLong(1, limit.toLong())
            val list = ArrayList<ConnectEvent>()
            // readEvent finds columns by name, so the column order of SELECT * does not matter.
            while (statement.step()) list.add(ExpiryFilter.readEvent(statement))
            list
        } finally {
            statement.close()
        }
    }

    suspend fun markEventsSent(ids: List<Long>, sentAt: Long) {
        if (ids.isEmpty()) return
        performSuspending(__db, false, true) {
            // sentAt comes first in the argument list because the first placeholder is sent_at.
            // For example, ids [7, 9] bind as sentAt, 7, 9.
            ParamBoundQuery(1, "UPDATE connect_events SET sent_at = ? WHERE id IN (" + ids.joinToString(",") { "?" } + ")", ArrayList<Any>(listOf(sentAt) + ids)).convert(it)
        }
    }

    suspend fun deleteSentEventsBefore(time: Long) {
        performSuspending(__db, false, true) { ConnectDbQuery(0, time).convert(it) }
    }

    suspend fun insertLog(entry: ConnectLogEntry): Long =
        performSuspending(__db, false, true) { __insertAdapterOfConnectMessenger.insertAndReturnId(it, entry) }

    /** The newest [limit] journal lines, newest first. */
    suspend fun getLog(limit: Int): List<ConnectLogEntry> = performSuspending(__db, true, false) { connection ->
        ExpiryFilter(12).invoke(connection).let { @Suppress("UNCHECKED_CAST") (it as List<ConnectLogEntry>).take(limit) }
    }

    /**
     * Messengers come back ordered by kind and then by account_id, read by ExpiryFilter kind 0.
     */
    suspend fun listMessengers(): List<ConnectMessenger> = performSuspending(__db, true, false) { ExpiryFilter(0).invoke(it) as List<ConnectMessenger> }

    /**
     * The Flow re-emits whenever connect_messengers changes; only that table is watched.
     */
    fun observeMessengers(): Flow<List<ConnectMessenger>> =
        createFlow(__db, false, arrayOf("connect_messengers")) { ExpiryFilter(0).invoke(it) as List<ConnectMessenger> }

    /**
     * Shared by the readers that take SQL text. The string arguments bind in order to the
     * placeholders, and the result is cast to a task list.
     */
    private suspend fun tasks(sql: String, vararg args: String): List<ConnectTask> =
        performSuspending(__db, true, false) {
            @Suppress("UNCHECKED_CAST")
            ParamBoundQuery(2, sql, ArrayList<Any>(args.asList())).convert(it) as List<ConnectTask>
        }
}
