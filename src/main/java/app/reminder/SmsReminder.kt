package app.reminder

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import android.service.notification.StatusBarNotification
import android.telephony.PhoneNumberUtils
import androidx.core.app.NotificationCompat
import app.calls.ConfigStore

/**
 * Reminder about unread SMS conversations. The addresses still unread are kept in the
 * "sms_remind_pending" set; while it is not empty an alarm fires every "sms_remind_interval_min"
 * minutes and SmsReminderReceiver posts their notifications again.
 */
object SmsReminder {
    const val EXTRA_ADDRESS = "net.quanotor.messages.SMS_ADDRESS"
    const val ACTION_REMIND = "net.quanotor.messages.SMS_REMIND"
    const val KEY_PENDING = "sms_remind_pending"
    const val KEY_INTERVAL = "sms_remind_interval_min"

    /** The interval choices in minutes; 0 turns reminders off. */
    @JvmField
    val reminderOffsets = intArrayOf(0, 15, 30, 60)

    /** The app's notifications now shown that belong to an SMS conversation. */
    @JvmStatic
    fun getReminderNotifications(context: Context): List<StatusBarNotification> {
        val manager = context.getSystemService(NotificationManager::class.java) ?: return emptyList()
        return manager.activeNotifications.filter {
            it.notification.extras.getString(EXTRA_ADDRESS) != null ||
                NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(it.notification) != null
        }
    }

    /** Applies [update] to a copy of the pending set and stores the result. */
    fun updatePendingSet(update: (MutableSet<String>) -> Any?) {
        val prefs = ConfigStore.getInstance().prefs
        val set = HashSet(prefs.getStringSet(KEY_PENDING, null).orEmpty())
        update(set)
        prefs.edit().putStringSet(KEY_PENDING, set).commit()
    }

    /** Removes the pending addresses that [matches] accepts. */
    fun removeMatching(matches: (String) -> Boolean) {
        updatePendingSet { set -> set.removeAll { matches(it) } }
    }

    @JvmStatic
    fun pendingAddresses(): Set<String> = ConfigStore.getInstance().prefs.getStringSet(KEY_PENDING, null).orEmpty()

    /** Sets the alarm one interval from now; does nothing when reminders are off. */
    @JvmStatic
    fun scheduleReminder(context: Context) {
        val minutes = ConfigStore.getInt(KEY_INTERVAL, 0)
        if (minutes <= 0) {
            return
        }
        val alarmManager = context.getSystemService(AlarmManager::class.java) ?: return
        val at = SystemClock.elapsedRealtime() + minutes * 60_000L
        val exact = Build.VERSION.SDK_INT < 31 || alarmManager.canScheduleExactAlarms()
        if (exact) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, at, alarmIntent(context))
        } else {
            alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, at, alarmIntent(context))
        }
    }

    @JvmStatic
    fun cancelReminderAlarm(context: Context) {
        context.getSystemService(AlarmManager::class.java)?.cancel(alarmIntent(context))
    }

    /** Two SMS addresses are the same when they are equal or name the same phone number. */
    @JvmStatic
    fun sameAddress(a: String, b: String): Boolean =
        a == b || PhoneNumberUtils.compare(a, b)

    private fun alarmIntent(context: Context): PendingIntent =
        PendingIntent.getBroadcast(
            context,
            0,
            Intent(context, SmsReminderReceiver::class.java).setAction(ACTION_REMIND),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
}
