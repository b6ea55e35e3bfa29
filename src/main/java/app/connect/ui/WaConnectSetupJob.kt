/*
 * Runs the coroutine work behind WaConnectActivity, with entryPoint choosing one step. Step 0
 * sends each wa_enabled preference value to ConnectActivityCallback 0. Step 2 sends the
 * WaConnectManager client's states to ConnectActivityCallback 1. Step 1 and every value from 3 up
 * run step 0 or step 2 inside repeatOnLifecycle, so collection restarts on each STARTED.
 */
package app.connect.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.connect.Callback
import app.prefs.PreferenceFlowProducer as ContactsQuery
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.callbackFlow
import app.connect.sync2.WaConnectManager
import net.quanotor.messages.connect.ui.WaConnectActivity

/**
 * Coroutine steps run for WaConnectActivity; entryPoint selects the step.
 * Steps 1 and 3 run steps 0 and 2 inside the activity's lifecycle.
 */
class WaConnectSetupJob(
    private val activity: WaConnectActivity,
    completion: Continuation<*>?,
    private val entryPoint: Int
) : suspend (CoroutineScope) -> Unit {
    /**
     * Builds a job with no continuation, which the wrapping steps use for the step they run.
     */
    constructor(activity: WaConnectActivity, entryPoint: Int) : this(activity, null, entryPoint)

    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend fun invoke(): Unit = when (entryPoint) {
        0 -> {
            // Observe the wa_enabled flag.
            callbackFlow(
                ContactsQuery(Callback(0), "wa_enabled", null)
            )
                .collect(
                    ConnectActivityCallback(activity, 0)
                )
        }

        1 -> activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            WaConnectSetupJob(activity, 0).invoke()
        }

        2 -> {
            // getClient() is called each time this step starts, so each restart collects from the
            // client current at that moment.
            WaConnectManager.getClient().stateFlow
                .collect(
                    ConnectActivityCallback(activity, 1)
                )
        }

        else -> activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // Covers 3 and any other unlisted value.
            WaConnectSetupJob(activity, 2).invoke()
        }
    }
}
