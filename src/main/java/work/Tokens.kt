/*
 * save is the only entry point. It builds one OneTimeWorkRequest and hands it to WorkManager under
 * the caller's unique name, so the job is persisted and runs once its network constraint holds.
 */
package work

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import net.quanotor.messages.connect.work.ConnectSyncWorker
import java.util.concurrent.TimeUnit

/**
 * One Connect server job in the background (written from its callers): unique work [name] runs
 * ConnectSyncWorker with [data] ("action": "token" / "power" / exchange) once the network is up,
 * retried with backoff on network and server errors. A newer job of the same name replaces it.
 */
object Tokens {
    @JvmStatic
    fun save(context: Context, name: String, data: Data) {
        // Runs ConnectSyncWorker with data only while a network is connected; retries wait 30 s,
        // then 60 s, 120 s and so on, doubling each time.
        val request = OneTimeWorkRequest.Builder(ConnectSyncWorker::class.java)
            .setInputData(data)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
            .build()
        // REPLACE cancels any pending or running work of this name before the new request is
        // enqueued.
        WorkManager.getInstance(context).enqueueUniqueWork(name, ExistingWorkPolicy.REPLACE, request)
    }
}
