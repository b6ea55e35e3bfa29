/*
 * Runs the coroutine work behind ConnectFragment, with entryPoint choosing one step. Steps 0, 2
 * and 4 each watch one preference key (last_exchange_at, max_enabled or wa_enabled) through a
 * callbackFlow over a PreferenceFlowProducer. They send each value to a StateCollector tagged 0, 5
 * or 6. Steps 1 and 3, and any value above 4, wrap the step just below them in repeatOnLifecycle
 * on the fragment's view lifecycle. This means collection stops while the view is below STARTED.
 */
package app.connect.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.connect.Callback
import app.prefs.PreferenceFlowProducer as ContactsQuery
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.callbackFlow

/**
 * Coroutine steps run for ConnectFragment; entryPoint selects the step.
 * Odd steps run the preceding even step inside the fragment's lifecycle owner.
 */
class ConnectStatusRefreshJob(
    private val fragment: ConnectFragment,
    completion: Continuation<*>?,
    private val entryPoint: Int
) : suspend (CoroutineScope) -> Unit {
    /**
     * Builds a job with no continuation; the wrapping steps use this form to create the step they
     * run.
     */
    constructor(fragment: ConnectFragment, entryPoint: Int) : this(fragment, null, entryPoint)

    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend fun invoke(): Unit = when (entryPoint) {
        0 -> {
            // Observe the last_exchange_at value.
            callbackFlow(
                ContactsQuery(Callback(2), "last_exchange_at", null)
            )
                .collect(
                    StateCollector(fragment, 0)
                )
        }

        // Runs under the lifecycle from fragment.viewLifecycleOwner, not the fragment's own.
        1 -> fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // A new job is built for step 0 because this instance's entryPoint is the wrapping
            // step itself.
            ConnectStatusRefreshJob(fragment, 0).invoke()
        }

        2 -> {
            // Observe the max_enabled flag.
            callbackFlow(
                ContactsQuery(Callback(1), "max_enabled", null)
            )
                .collect(
                    StateCollector(fragment, 5)
                )
        }

        3 -> fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            ConnectStatusRefreshJob(fragment, 2).invoke()
        }

        // Watches wa_enabled with Callback(0).
        4 -> {
            callbackFlow(
                ContactsQuery(Callback(0), "wa_enabled", null)
            )
                .collect(
                    StateCollector(fragment, 6)
                )
        }

        else -> fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // The else branch catches 5 and every other value, including negatives, so all of them
            // run step 4.
            ConnectStatusRefreshJob(fragment, 4).invoke()
        }
    }
}
