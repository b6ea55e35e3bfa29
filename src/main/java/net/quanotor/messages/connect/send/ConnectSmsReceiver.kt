/*
 * Receives the sent and delivered broadcasts for a Connect task's SMS. It reads the task id from
 * the intent data and passes each report to the shared tracker on a PollScheduler task. goAsync
 * keeps the broadcast open until that task's completion callback finishes it.
 */
package net.quanotor.messages.connect.send

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.connect.poll.PollScheduler
import app.sms.SmsStatusTracker
import kotlinx.coroutines.sync.Mutex

/**
 * Sent and delivered reports of the Connect task SMS (written from SmsSender / SmsStatusTracker):
 * actions CONNECT_SMS_SENT (extras "part", "parts") and CONNECT_SMS_DELIVERED, data
 * connect-task:<task id>. SmsStatusTracker updates the task and the SMS row.
 */
class ConnectSmsReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Intent data without a numeric task id is dropped here, before goAsync, so the broadcast
        // ends normally.
        val taskId = intent.data?.schemeSpecificPart?.toLongOrNull() ?: return
        val appContext = context.applicationContext
        // The result code is captured now, while onReceive still runs, before the work is handed
        // to the launched task.
        val code = resultCode
        val pending = goAsync()
        when (intent.action) {
            "net.quanotor.messages.CONNECT_SMS_SENT" -> PollScheduler.launchTask({
                tracker.handleSentResult(appContext, taskId, intent.getIntExtra("part", 0), intent.getIntExtra("parts", 1), code)
            }, { pending.finish() })
            "net.quanotor.messages.CONNECT_SMS_DELIVERED" -> PollScheduler.launchTask({
                tracker.handleDeliveryReport(appContext, taskId, intent)
            }, { pending.finish() })
            else -> pending.finish()
        }
    }

    companion object {
        /** Serializes the task updates of the send results, delivery reports and test sends. */
        @JvmField
        val mutex = Mutex()

        @JvmField
        val tracker = SmsStatusTracker
    }
}
