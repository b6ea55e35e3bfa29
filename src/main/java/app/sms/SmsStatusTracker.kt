/*
 * Tracks queued SMS tasks through their send and delivery broadcasts, keeping each task row in the
 * connect database in step with its row in the system SMS provider. Every handler that reads and
 * then rewrites a task does so under ConnectSmsReceiver.mutex, so a sent result and a delivery
 * report for the same task cannot interleave. A successful final part moves a task from state 9 to
 * 1, and a delivery report then moves it to 2 or -1. Send failures go through logSendFailure to
 * state -2, and each step is written to ConnectLog. createSentIntent builds the per-part
 * broadcasts addressed to ConnectSmsReceiver, and showSendingNotification keeps a running count of
 * sends in a low-importance notification.
 */
package app.sms

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Telephony
import android.telephony.SmsMessage
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import app.calls.Strings
import app.connect.Callback
import app.connect.ConnectLog
import app.connect.poll.PollScheduler
import app.connect2.ConnectDao
import app.connect2.ConnectTask
import app.connect2.copy

import android.app.NotificationChannel

import kotlinx.coroutines.sync.withLock

import net.quanotor.messages.R
import net.quanotor.messages.connect.data.ConnectDatabase
import net.quanotor.messages.connect.send.ConnectSmsReceiver

import app.sync.SyncHelper
import notifications.NotificationHelper

object SmsStatusTracker {
    /**
     * Number of messages counted into the current sending notification; showSendingNotification
     * resets it after ten idle minutes.
     */
    var m_pendingCount = 0
    /**
     * Time in milliseconds of the last showSendingNotification call that was given a positive
     * count, used for the idle check.
     */
    var m_lastSendTime = 0L

    /**
     * Handles the send result of one part of a task's SMS.
     */
    suspend fun handleSentResult(
        context: Context,
        smsId: Long,
        partIndex: Int,
        partsCount: Int,
        resultCode: Int
    ) {
        // The shared mutex serialises the find-then-update of a task with the other handlers here;
        // kotlinx Mutex is not reentrant, so nothing called inside may take it again.
        ConnectSmsReceiver.mutex.withLock {
            val task = createRepository().findTask(smsId) ?: return
            // -1 is Activity.RESULT_OK; any other code means this part failed to send.
            if (resultCode == -1) {
                // Only the last part finishes the task, and success of earlier parts returns
                // without changes; for example, with partsCount 3 only partIndex 2 acts.
                if (partIndex == partsCount - 1) {
                    // Only a task still in state 9 is advanced, so a repeated or late final-part
                    // result after the task has moved on changes nothing.
                    if (task.state == 9) {
                        val now = System.currentTimeMillis()
                        createRepository().updateTask(
                            task.copy(state = 1, sentAt = now)
                        )
                        // Mark the message as pending delivery when a delivery report is expected
                        val wantDeliveryStatus = if (task.wantDelivery) {
                            32
                        } else {
                            -1
                        }
                        // The selection "type = 4" (outbox) limits the update to a row still in
                        // the outbox; in Telephony.Sms terms, type 2 is the sent folder, status 32
                        // is pending and -1 is none.
                        updateSmsRecord(
                            context,
                            task.smsId,
                            2,
                            wantDeliveryStatus,
                            "type = 4"
                        )
                        val logMessage = Strings.getFormatted(
                            "connect_log_sms_sent",
                            R.string.connect_log_sms_sent,
                            getNextPartIndex(task),
                            task.id.toString()
                        )
                        ConnectLog.log(logMessage, 0)
                    }
                    return
                }
                return
            }
            // A failed part fails the whole task, but only while it is in state 9 or 1; tasks in
            // any other state keep their state.
            if (task.state == 9 || task.state == 1) {
                val fallbackMessage = Strings.getFormatted(
                    "connect_send_error_code",
                    R.string.connect_send_error_code,
                    resultCode
                )
                logSendFailure(context, task, fallbackMessage)
            }
        }
    }

    /**
     * A successful report sets state 2 and the provider status to 0, and a failed one sets state
     * -1 and status 64. A report that is still pending changes nothing, so a later report can
     * settle the task.
     */
    suspend fun handleDeliveryReport(
        context: Context,
        smsId: Long,
        intent: Intent
    ) {
        ConnectSmsReceiver.mutex.withLock {
            val task = createRepository().findTask(smsId) ?: return
            val sentAt = task.sentAt
            // A task already failed by logSendFailure ignores delivery reports.
            if (task.state == -2) {
                return
            }
            val isSuccessful = isDeliverySuccessful(intent)
            if (isSuccessful == null) {
                return
            }
            val now = System.currentTimeMillis()
            if (isSuccessful) {
                // sentAt falls back to now when no sent result was recorded before the report
                // arrived.
                createRepository().updateTask(
                    task.copy(
                        state = 2,
                        sentAt = sentAt ?: now,
                        deliveredAt = now
                    )
                )
                updateSmsRecord(context, task.smsId, 2, 0, null)
                val logMessage = Strings.getFormatted(
                    "connect_log_sms_delivered",
                    R.string.connect_log_sms_delivered,
                    getNextPartIndex(task),
                    task.id.toString()
                )
                ConnectLog.log(logMessage, 0)
                return
            }
            createRepository().updateTask(
                task.copy(
                    state = -1,
                    sentAt = sentAt ?: now,
                    errorAt = now
                )
            )
            updateSmsRecord(
                context,
                task.smsId,
                2,
                64,
                null
            )
            val logMessage = Strings.getFormatted(
                "connect_log_sms_not_delivered",
                R.string.connect_log_sms_not_delivered,
                getNextPartIndex(task),
                task.id.toString()
            )
            ConnectLog.warn(logMessage)
        }
    }

    suspend fun sendTestSms(
        context: Context,
        task: ConnectTask
    ) {
        // SmsMessage.calculateLength gives the part count as its first element; for example, a
        // 200-character GSM 7-bit text gives 2. An empty result, a value below 1 or an exception
        // all yield 1.
        val partCount = try {
            SmsMessage.calculateLength(task.msg, false)
                .firstOrNull()
                ?.coerceAtLeast(1) ?: 1
        } catch (e: Exception) {
            1
        }
        // Only the database write runs under the mutex; logging and scheduling happen after it is
        // released.
        ConnectSmsReceiver.mutex.withLock {
            createRepository().updateTask(
                task.copy(
                    state = 1,
                    sentAt = System.currentTimeMillis(),
                    parts = partCount
                )
            )
        }
        ConnectLog.log(
            Strings.getFormatted(
                "connect_log_sms_test",
                R.string.connect_log_sms_test,
                getNextPartIndex(task),
                task.id.toString()
            ),
            0
        )
        // Without a delivery request, no TestSmsPollTask is scheduled.
        if (!task.wantDelivery) {
            return
        }
        val appContext = context.applicationContext
        PollScheduler.launchTask(
            TestSmsPollTask(task, appContext, null),
            Callback(9)
        )
    }

    /**
     * Marks the task with the given id as failed with the given message.
     */
    suspend fun handleSendStatus(
        context: Context,
        smsId: Long,
        message: String
    ) {
        // Uses the same lock as the other handlers, and an id with no matching task is ignored.
        ConnectSmsReceiver.mutex.withLock {
            val task = createRepository().findTask(smsId) ?: return
            logSendFailure(context, task, message)
        }
    }

    /**
     * Does not lock itself, because its callers here already hold ConnectSmsReceiver.mutex; it
     * writes state -2 with the message and error time, then logs at level 2.
     */
    suspend fun logSendFailure(context: Context, task: ConnectTask, message: String) {
        val now = System.currentTimeMillis()
        createRepository().updateTask(
            task.copy(
                state = -2,
                errorAt = now,
                error = message
            )
        )
        // There is no selection here, so the provider row is moved to type 5 with status 64
        // whatever its current type.
        updateSmsRecord(context, task.smsId, 5, 64, null)
        val logMessage = Strings.getFormatted(
            "connect_log_sms_failed",
            R.string.connect_log_sms_failed,
            getNextPartIndex(task),
            task.id.toString(),
            message
        )
        ConnectLog.log(logMessage, 2)
    }

    /**
     * Returns the 1-based slot of the entry whose device id matches the task, or 1 if none matches.
     */
    suspend fun getNextPartIndex(task: ConnectTask): Int {
        // When several entries share the device id, the first one wins; a slot of 0 gives 1, a
        // slot of 1 gives 2, and no match also gives 1.
        val matchingTask = createRepository().getSims().firstOrNull { it.idDevice == task.idDevice }
        return (matchingTask?.slot ?: 0) + 1
    }

    fun createSentIntent(context: Context, smsId: Long, partIndex: Int, partsCount: Int): PendingIntent {
        // Carrying smsId in the data URI makes intents for different tasks unequal under
        // Intent.filterEquals, so their PendingIntents stay apart even when the request codes
        // match.
        val data = Uri.fromParts("connect-task", smsId.toString(), null)
        val intent = Intent(
            "net.quanotor.messages.CONNECT_SMS_SENT",
            data,
            context,
            ConnectSmsReceiver::class.java
        )
            .putExtra("part", partIndex)
            .putExtra("parts", partsCount)
        // The request code only separates the parts of one task, since the data URI already
        // separates tasks.
        val requestCode = partIndex
        // FLAG_CANCEL_CURRENT replaces any earlier equal PendingIntent, and FLAG_ONE_SHOT lets it
        // fire once; from API 31 either FLAG_IMMUTABLE or FLAG_MUTABLE must be given.
        val flags = PendingIntent.FLAG_ONE_SHOT or
                PendingIntent.FLAG_CANCEL_CURRENT or
                PendingIntent.FLAG_IMMUTABLE
        return PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            flags
        )
    }

    /**
     * Returns whether the delivery report in the intent reports success, or null while delivery is still pending.
     */
    fun isDeliverySuccessful(intent: Intent): Boolean? {
        // A report without a pdu, or one that cannot be parsed, counts as delivered.
        val pdu = intent.getByteArrayExtra("pdu") ?: return true
        val format = intent.getStringExtra("format")
        val message: SmsMessage? = try {
            if (format != null) {
                // With a format extra the two-argument createFromPdu is used; otherwise the older
                // overload takes the format of the device's active phone type.
                SmsMessage.createFromPdu(pdu, format)
            } else {
                SmsMessage.createFromPdu(pdu)
            }
        } catch (e: Exception) {
            null
        }
        if (message == null) {
            return true
        }
        val status = message.status
        return if (format == SmsMessage.FORMAT_3GPP2) {
            // Error class in bits 24-25: 0 = delivered, 2 = still pending, otherwise failed
            when ((status shr 24) and 3) {
                0 -> true
                2 -> null
                else -> false
            }
        } else {
            // Below 32 = completed, 32..63 = still pending, 64 and above = failed
            when {
                // For example, 0 gives true, 32 gives null and 64 gives false, matching the
                // Telephony.Sms statuses for complete, pending and failed.
                status < 32 -> true
                status >= 64 -> false
                else -> null
            }
        }
    }

    @Synchronized
    fun showSendingNotification(context: Context, count: Int) {
        // A zero or negative count neither changes the counters nor posts anything.
        if (count <= 0) {
            return
        }
        val now = System.currentTimeMillis()
        // Restart counting when nothing was sent for ten minutes
        if (now - m_lastSendTime > 600000L) {
            m_pendingCount = 0
        }
        m_pendingCount += count
        m_lastSendTime = now
        // Notification channels exist from API 26; the channel is created only when none with this
        // id exists yet.
        if (Build.VERSION.SDK_INT >= 26) {
            val notificationManager = context.getSystemService(NotificationManager::class.java)
            if (notificationManager != null && notificationManager.getNotificationChannel("connect_sending") == null) {
                val channel = NotificationChannel(
                    "connect_sending",
                    Strings.getString("connect_send_channel", R.string.connect_send_channel),
                    NotificationManager.IMPORTANCE_LOW
                )
                notificationManager.createNotificationChannel(channel)
            }
        }
        // Tapping opens MainActivity with the OPEN_CONNECT extra, and FLAG_UPDATE_CURRENT
        // refreshes the extras of an existing PendingIntent.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            Intent(context, net.quanotor.messages.MainActivity::class.java).putExtra("net.quanotor.messages.OPEN_CONNECT", true),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // setTimeoutAfter removes the notification after the same ten minutes that reset the
        // counter.
        val notification = NotificationCompat.Builder(context, "connect_sending")
            .setSmallIcon(R.drawable.ic_cloud_sync_24)
            .setContentTitle(Strings.getString("connect_send_title", R.string.connect_send_title))
            .setContentText(Strings.getFormatted("connect_send_text", R.string.connect_send_text, m_pendingCount))
            .setContentIntent(pendingIntent)
            .setOnlyAlertOnce(true)
            .setSilent(true)
            .setTimeoutAfter(600000L)
            .build()
        try {
            // The fixed id 7201 makes each call replace the previous notification; a
            // SecurityException from notify is swallowed, and then nothing is shown.
            NotificationManagerCompat.from(context).notify(7201, notification)
        } catch (e: SecurityException) {
        }
    }

    /**
     * Looks up the DAO through ConnectDatabase.get on every call, using the App context rather
     * than any context passed to the callers.
     */
    fun createRepository(): ConnectDao {
        return ConnectDatabase.get(net.quanotor.messages.App.getContext()).connectDao()
    }

    /**
     * Updates type and status of the message in the system SMS provider.
     */
    fun updateSmsRecord(
        context: Context,
        smsId: Long?,
        type: Int,
        status: Int,
        selection: String?
    ) {
        // A null or non-positive id means there is no provider row to touch, so nothing is
        // written.
        if (smsId == null || smsId <= 0L) {
            return
        }
        val values = ContentValues()
        values.put("type", type)
        values.put("status", status)
        // Provider exceptions are logged and counted as zero updated rows.
        val updated = try {
            context.contentResolver.update(
                ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, smsId),
                values,
                selection,
                null
            )
        } catch (error: Exception) {
            Log.w("ConnectSmsReceiver", "sms $smsId: ${error.message}")
            0
        }
        // Sync is requested only when a row actually changed; a selection that matched nothing
        // returns 0.
        if (updated > 0) {
            SyncHelper.requestSync()
        }
    }
}
