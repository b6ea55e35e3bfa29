/*
 * Suspends until a Deferred finishes, returning its value or only awaiting completion.
 */
package app.call

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

suspend fun <T> CoroutineScope.awaitResult(deferred: Deferred<T>): T {
    return deferred.await()
}

suspend fun CoroutineScope.awaitCompletion(deferred: Deferred<*>) {
    deferred.await()
}
