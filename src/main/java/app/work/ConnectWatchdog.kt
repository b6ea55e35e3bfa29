package app.work

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import net.quanotor.messages.connect.work.ConnectWatchdogWorker
import java.util.concurrent.TimeUnit

/** Periodic safety net of the Connect poll: unique work "connect_watchdog" runs ConnectWatchdogWorker. */
object ConnectWatchdog {

    @JvmStatic
    fun schedule(context: Context) {
        val request = PeriodicWorkRequestBuilder<ConnectWatchdogWorker>(15, TimeUnit.MINUTES).build()
        WorkManager.getInstance(context)
            .enqueueUniquePeriodicWork("connect_watchdog", ExistingPeriodicWorkPolicy.KEEP, request)
    }
}
