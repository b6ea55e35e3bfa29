package app.connect.ui

/**
 * Coroutine steps run for ConnectFragment; entryPoint selects the step.
 * Odd steps run the preceding even step inside the fragment's lifecycle owner.
 */
class ConnectStatusRefreshJob(
    private val fragment: ConnectFragment,
    private val entryPoint: Int
) {
    /**
     * Any entryPoint above 4 falls to the else branch and behaves as step 5.
     */
    suspend fun invoke(): Unit = when (entryPoint) {
        0 -> {
            // Observe the last_exchange_at value.
            ma.g0_2.d(
                ContactsQuery(Callback(2), "last_exchange_at", null)
            )
                .collect(
                    StateCollector(fragment, 0)
                )
        }

        // Runs under the lifecycle from fragment.r(), not the fragment's own.
        1 -> androidx.lifecycle.n0_2.g(fragment.r()) {
            ConnectStatusRefreshJob(fragment, 0).invoke()
        }

        // The collector is told step 5 here, not 2, so its step numbers do not follow this job's.
        2 -> {
            // Observe the max_enabled flag.
            ma.g0_2.d(
                ContactsQuery(Callback(1), "max_enabled", null)
            )
                .collect(
                    StateCollector(fragment, 5)
                )
        }

        3 -> androidx.lifecycle.n0_2.g(fragment.r()) {
            ConnectStatusRefreshJob(fragment, 2).invoke()
        }

        4 -> {
            // Observe the wa_enabled flag; the collector is told step 6.
            ma.g0_2.d(
                ContactsQuery(Callback(0), "wa_enabled", null)
            )
                .collect(
                    StateCollector(fragment, 6)
                )
        }

        else -> androidx.lifecycle.n0_2.g(fragment.r()) {
            ConnectStatusRefreshJob(fragment, 4).invoke()
        }
    }
}
