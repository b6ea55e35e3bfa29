package app.sms

import android.content.Context
import app.calls.Strings
import app.connect.ConnectLog
import app.connect.ContextTaskCoroutine
import app.connect2.ConnectTask
import app.connect2.copy
import kotlin.coroutines.Continuation
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock
import net.quanotor.messages.R
import net.quanotor.messages.connect.send.ConnectSmsReceiver

/**
 * A test number's task that wants a delivery report (written from SmsStatusTracker.sendTestSms):
 * after a short wait it counts as delivered without the network, and the state is reported.
 */
class TestSmsPollTask(private val task: ConnectTask, private val context: Context, completion: Continuation<*>?) :
    suspend () -> Unit {
    override suspend fun invoke() {
        delay(2000L)
        ConnectSmsReceiver.mutex.withLock {
            val current = SmsStatusTracker.createRepository().findTask(task.id) ?: return
            if (current.state != 1) return
            SmsStatusTracker.createRepository().updateTask(current.copy(state = 2, deliveredAt = System.currentTimeMillis()))
        }
        ConnectLog.log(
            Strings.getFormatted(
                "connect_log_sms_delivered", R.string.connect_log_sms_delivered,
                SmsStatusTracker.getNextPartIndex(task), task.id.toString()
            ), 0
        )
        ContextTaskCoroutine(context).invoke()
    }
}
