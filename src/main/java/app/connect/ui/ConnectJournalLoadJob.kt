/*
 * Runs the coroutine work behind ConnectJournalActivity, with entryPoint choosing one of three
 * steps. The three-argument constructor chooses step 2, which hands a ContactSaveCoroutine to the
 * activity's repeatOnLifecycle. Step 0 combines live queries on connect_tasks and connect_events
 * with the messenger flow, turns each latest triple into a result through JournalLoader, and feeds
 * it to JournalListUpdater 0. Step 1 feeds query results on connect_log to JournalListUpdater 1.
 * The steps share only the dao and the activity.
 */
package app.connect.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.room.coroutines.createFlow
import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteConnection
import app.connect.ConnectDbQuery
import app.connect2.ExpiryFilter
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import net.quanotor.messages.connect.ui.ConnectJournalActivity
import app.connect2.ConnectDao

/**
 * Coroutine steps run for ConnectJournalActivity; entryPoint selects the step.
 */
@Suppress("UNCHECKED_CAST")
class ConnectJournalLoadJob(
    private val dao: ConnectDao,
    private val activity: ConnectJournalActivity,
    completion: Continuation<*>?,
    private val entryPoint: Int
) : suspend (CoroutineScope) -> Unit {
    /** The activity's form: the step that starts both loads while the screen is started. */
    constructor(dao: ConnectDao, activity: ConnectJournalActivity, completion: Continuation<*>?) : this(dao, activity, completion, 2)

    /**
     * The scope is ignored, so the chosen step runs directly in the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend fun invoke(): Unit = when (entryPoint) {
        0 -> collectJournal()

        1 -> {
            // ExpiryFilter(12) is the query run on the connection; it runs again after each change
            // to connect_log.
            observeTables(dao.__db, arrayOf("connect_log"), ExpiryFilter(12))
                .collect(
                    JournalListUpdater(activity, 1)
                )
        }

        else -> {
            // repeatOnLifecycle starts the block each time the activity reaches STARTED, cancels
            // it when the activity drops below that state, and returns only once the activity is
            // destroyed.
            activity.repeatOnLifecycle(Lifecycle.State.STARTED, ContactSaveCoroutine(dao, activity, null) as suspend CoroutineScope.() -> Unit)
        }
    }

    /** The rows of [block] now and again after each change of [tables]. */
    private fun observeTables(db: RoomDatabase, tables: Array<String>, block: (Any?) -> Any?): Flow<Any?> =
        createFlow(db, false, tables) { connection: SQLiteConnection -> block(connection) }

    /**
     * combine waits until all three sources have emitted once, then emits again whenever any of
     * them emits, reusing the latest values of the other two.
     */
    private suspend fun collectJournal() {
        // Re-derive the journal whenever the tasks, events or messengers change.
        val pulses = combine(
            observeTables(
                dao.__db,
                arrayOf("connect_tasks"),
                ConnectDbQuery(300, 1)
            ),
            observeTables(
                dao.__db,
                arrayOf("connect_events"),
                ConnectDbQuery(300, 2)
            ),
            dao.observeMessengers(),
            JournalLoader(activity, null) as suspend (Any?, Any?, List<app.connect2.ConnectMessenger>) -> Any?
        )

        // This suspends until the combined flow completes or the caller is cancelled.
        pulses.collect(
            JournalListUpdater(activity, 0)
        )
    }
}
