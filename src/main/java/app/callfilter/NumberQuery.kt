/*
 * Collects one list's rules from the call-filter DAO, running the upstream query on
 * Dispatchers.IO. Each emitted snapshot is handed to CoroutineTask with action code 2 and the
 * activity, in the caller's context.
 */
package app.callfilter

import app.contacts.CoroutineTask
import callfilter.CallerIdLookup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import net.quanotor.messages.callfilter.CallFilterActivity

/**
 * Shows the rules of one list, newest first, and again after every change of the table
 * (adds, deletes, imports, clearing), until the screen cancels the job.
 */
class NumberQuery(
    val list: Int,
    val activity: CallFilterActivity,
    val unused: Any?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // collect keeps suspending while the flow emits. flowOn moves only the DAO flow off the
        // caller's dispatcher, so the CoroutineTask block still runs where invoke was called.
        CallerIdLookup.getCallFilterDao().observeRules(list).flowOn(Dispatchers.IO).collect { rules ->
            CoroutineTask(2, list, rules, activity).run()
        }
    }
}
