package app.connect.ui

import kotlinx.coroutines.flow.combine
import net.quanotor.messages.connect.ui.ConnectJournalActivity
import app.connect2.ConnectDao

/**
 * Coroutine steps run for ConnectJournalActivity; entryPoint selects the step.
 */
class ConnectJournalLoadJob(
    private val dao: ConnectDao,
    private val activity: ConnectJournalActivity,
    private val entryPoint: Int
) {
    /**
     * Any entryPoint other than 0 or 1 runs the save coroutine, so unknown values are never
     * ignored.
     */
    suspend fun invoke(): Unit = when (entryPoint) {
        0 -> collectJournal()

        1 -> {
            // Only changes to connect_log trigger an update here; other tables do not re-emit.
            observeTables(dao.database, arrayOf("connect_log"), ExpiryFilter(12))
                .collect(
                    JournalListUpdater(activity, 1)
                )
        }

        else -> {
            // ContactSaveCoroutine gets a null third argument and runs inside the activity's
            // lifecycle.
            androidx.lifecycle.n0_2.g(activity, ContactSaveCoroutine(dao, activity, null))
        }
    }

    /**
     * combine emits only after all three sources have emitted once, then again on each change of
     * any one.
     */
    private suspend fun collectJournal() {
        // Re-derive the journal whenever the tasks, events or messengers change.
        val pulses = combine(
            observeTables(
                dao.database,
                arrayOf("connect_tasks"),
                ConnectDbQuery(300, 1)
            ),
            observeTables(
                dao.database,
                arrayOf("connect_events"),
                ConnectDbQuery(300, 2)
            ),
            dao.observeMessengers(),
            JournalLoader(activity, null)
        )

        // The updater is told step 0 so it can tell these combined pulses from the connect_log
        // ones of step 1.
        pulses.collect(
            JournalListUpdater(activity, 0)
        )
    }
}
