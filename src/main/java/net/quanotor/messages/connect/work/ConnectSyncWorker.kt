package net.quanotor.messages.connect.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.connect.SaveResult as ConnectStatus
import app.connect.ConnectSession
import app.connect.ConnectStatusLinked
import app.connect.ConnectSync
import app.connect.NoNetwork
import app.connect.ServerError
import app.connect.Unauthorized
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.quanotor.messages.App

/** Однократная синхронизация Connect по действию из входных данных («token», «power» или обмен). */
class ConnectSyncWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val ctx = applicationContext
        App.instance
        // Returns success rather than failure when Connect is disabled, so WorkManager neither
        // retries nor reports an error.
        if (!App.getContext().getSharedPreferences("connect", 0).getBoolean("enabled", false)) return Result.success()
        val status: ConnectStatus = when (inputData.getString("action")) {
            "token" -> ConnectSync.registerToken(ctx, inputData.getString("token"))
            "power" -> ConnectSync.refresh(ctx)
            else -> withContext(Dispatchers.IO) { ConnectSync.doExchange() }
        }
        // Exhaustive over the status types: only network and server errors are retried with
        // WorkManager backoff.
        return when (status) {
            ConnectStatusLinked -> Result.success()
            // Unauthorized triggers a refresh and still succeeds, so a rejected credential does
            // not cause endless retries of the same request.
            Unauthorized.INSTANCE -> { ConnectSession.refreshNow(ctx); Result.success() }
            is NoNetwork,
            is ServerError -> Result.retry()
            else -> Result.retry()
        }
    }
}
