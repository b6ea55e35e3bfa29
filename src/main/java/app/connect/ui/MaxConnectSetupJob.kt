/*
 * Runs the coroutine work behind MaxConnectActivity, with entryPoint choosing one step. Step 0
 * sends each max_enabled preference value to ConnectStateObserver 0. Step 2 sends the
 * MaxConnectManager client's session states to ConnectStateObserver 1. Step 1 and every value from
 * 3 up run step 0 or step 2 inside repeatOnLifecycle, so collection restarts on each STARTED.
 */
package app.connect.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.connect.Callback
import app.prefs.PreferenceFlowProducer as ContactsQuery
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.callbackFlow
import app.connect.sync.MaxConnectManager
import net.quanotor.messages.connect.ui.MaxConnectActivity

/**
 * Coroutine steps run for MaxConnectActivity; entryPoint selects the step.
 * Steps 1 and 3 run steps 0 and 2 inside the activity's lifecycle.
 */
class MaxConnectSetupJob(
    private val activity: MaxConnectActivity,
    completion: Continuation<*>?,
    private val entryPoint: Int
) : suspend (CoroutineScope) -> Unit {
    /**
     * Builds a job with no continuation, which the wrapping steps use for the step they run.
     */
    constructor(activity: MaxConnectActivity, entryPoint: Int) : this(activity, null, entryPoint)

    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend fun invoke(): Unit = when (entryPoint) {
        0 -> {
            // Observe the max_enabled flag.
            callbackFlow(
                ContactsQuery(Callback(1), "max_enabled", null)
            )
                .collect(
                    ConnectStateObserver(activity, 0)
                )
        }

        1 -> activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            MaxConnectSetupJob(activity, 0).invoke()
        }

        2 -> {
            // The client is looked up again every time this step starts, so each restart collects
            // from the client current at that moment.
            MaxConnectManager.client().sessionState
                .collect(
                    ConnectStateObserver(activity, 1)
                )
        }

        else -> activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // Covers 3 and any other unlisted value.
            MaxConnectSetupJob(activity, 2).invoke()
        }
    }
}
