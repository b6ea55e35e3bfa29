package app.connect.ui

import net.quanotor.messages.connect.ui.WaConnectActivity

/**
 * Coroutine steps run for WaConnectActivity; entryPoint selects the step.
 * Steps 1 and 3 run steps 0 and 2 inside the activity's lifecycle.
 */
class WaConnectSetupJob(
    private val activity: WaConnectActivity,
    private val entryPoint: Int
) {
    /**
     * Any entryPoint other than 0, 1 or 2 falls to the else branch, so every value above 2 behaves
     * as step 3.
     */
    suspend fun invoke(): Unit = when (entryPoint) {
        0 -> {
            // Observe the wa_enabled flag.
            ma.g0_2.d(
                ContactsQuery(Callback(0), "wa_enabled", null)
            )
                .collect(
                    WaConnectStateObserver(activity, 0)
                )
        }

        // Wraps a fresh job at step 0 rather than recursing on this one, so entryPoint stays fixed
        // per instance.
        1 -> androidx.lifecycle.n0_2.g(activity) {
            WaConnectSetupJob(activity, 0).invoke()
        }

        2 -> {
            // The observer is told step 1, keeping syncPaused apart from the wa_enabled flag it
            // gets at step 0.
            WaConnectManager.getClient().syncPaused
                .collect(
                    WaConnectStateObserver(activity, 1)
                )
        }

        else -> androidx.lifecycle.n0_2.g(activity) {
            WaConnectSetupJob(activity, 2).invoke()
        }
    }
}
