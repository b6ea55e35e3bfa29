package net.quanotor.messages.connect.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.connect.ConnectSettings
import app.connect.poll.PollScheduler

/**
 * Страховка фонового опроса: если Connect неактивен — снимает alarm; иначе перевзводит опрос и,
 * если обмена с сервером не было дольше двух интервалов опроса плюс минута, сам запускает опрос.
 */
class ConnectWatchdogWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val ctx = applicationContext
        if (!ConnectSettings.isActive()) {
            PollScheduler.cancelAlarm(ctx)
            return Result.success()
        }
        // Re-arms polling on every run, in case the alarm was lost.
        PollScheduler.schedulePoll(ctx)
        val silentMs = System.currentTimeMillis() - ConnectSettings.prefs.getLong("last_exchange_at", 0L)
        // With 15-minute polling, the limit is 15·2·60000 + 60000 = 1,860,000 ms (31 min). If
        // last_exchange_at was never written, it reads 0, so the gap is huge and a poll starts at
        // once.
        if (silentMs > ConnectSettings.getPollMinutes() * 2 * 60_000L + 60_000L) {
            PollScheduler.pollServer(ctx, false)
        }
        return Result.success()
    }
}
