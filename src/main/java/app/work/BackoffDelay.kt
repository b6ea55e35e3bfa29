/*
 * Retry predicate for Flow.retryWhen. It logs the cause, waits for a linear backoff and always
 * returns true, so retrying never stops.
 */
package app.work

import android.util.Log
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

private class BackoffDelay : suspend (FlowCollector<*>, Throwable, Long) -> Boolean {

    override suspend fun invoke(
        collector: FlowCollector<*>,
        cause: Throwable,
        attempt: Long,
    ): Boolean {
        Log.d(TAG, "Cannot check for unfinished work", cause)

        // For example, attempt 0 waits 0 ms, attempt 3 waits 90 s, and attempt 200 hits the
        // one-hour cap.
        delay(minOf(attempt * THIRTY_SECONDS, MAX_BACKOFF))
        return true
    }

    companion object {
        private const val THIRTY_SECONDS = 30L * 1000
        private const val TAG = "UnfinishedWorkListener"
        private const val MAX_BACKOFF = 60L * 60 * 1000
    }
}
