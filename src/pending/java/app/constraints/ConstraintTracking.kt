/*
 * Reads a constraint's count from a contact index by suspending on the index's evaluation flow
 * until a count result arrives.
 */
package app.constraints

import app.dispatch.Constraint
import app.util.LogTags
import tracking.CountResult
import search.ContactIndex
import app.tasks.TaskContinuation
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach

class ConstraintTracking {
    companion object {
        @JvmField
        val TAG: String = LogTags.tagWithPrefix("ConstraintTrkngWrkr")

        @JvmStatic
        suspend fun queryConstraintCount(index: ContactIndex, constraint: Constraint): Int {
            // Every item up to the first CountResult also passes through the TaskContinuation; a
            // flow that ends with no CountResult makes first() throw NoSuchElementException.
            return index.evaluate(constraint)
                .onEach(TaskContinuation(constraint, null, 4))
                .filterIsInstance<CountResult>()
                .first()
                .count
        }
    }

}
