package app.connect.ui

import net.quanotor.messages.connect.ui.MaxConnectActivity

/**
 * Coroutine steps run for MaxConnectActivity; entryPoint selects the step.
 * Steps 1 and 3 run steps 0 and 2 inside the activity's lifecycle.
 */
class MaxConnectSetupJob(
    private val activity: MaxConnectActivity,
    private val entryPoint: Int
) {
    /**
     * Any entryPoint other than 0, 1 or 2 falls to the else branch, so every value above 2 behaves
     * as step 3.
     */
    suspend fun invoke(): Unit = when (entryPoint) {
        0 -> {
            // Observe the max_enabled flag.
            ma.g0_2.d(
                ContactsQuery(Callback(1), "max_enabled", null)
            )
                .collect(
                    ConnectStateObserver(activity, 0)
                )
        }

        // Wraps a fresh job at step 0 rather than recursing on this one, so entryPoint stays fixed
        // per instance.
        1 -> androidx.lifecycle.n0_2.g(activity) {
            MaxConnectSetupJob(activity, 0).invoke()
        }

        2 -> {
            // The collector is told step 1, keeping its handling apart from the max_enabled flag
            // it gets at step 0.
            MaxConnectManager.getMaxService().maxEnabled
                .collect(
                    ConnectStateObserver(activity, 1)
                )
        }

        else -> androidx.lifecycle.n0_2.g(activity) {
            MaxConnectSetupJob(activity, 2).invoke()
        }
    }
}
