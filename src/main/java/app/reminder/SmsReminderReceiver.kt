package app.reminder

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import app.calls.ContactLookup
import app.calls.Strings
import net.quanotor.messages.R

/**
 * The reminder alarm: posts again the notification of every pending conversation that still has
 * unread messages, drops the others, and sets the next alarm while any remain.
 */
class SmsReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val unread = HashMap<String, String>()
        for (address in SmsReminder.pendingAddresses()) {
            val body = lastUnread(context, address)
            if (body != null) {
                unread[address] = body
            }
        }
        SmsReminder.updatePendingSet { set -> set.retainAll(unread.keys) }
        if (unread.isEmpty()) {
            SmsReminder.cancelReminderAlarm(context)
            return
        }
        unread.forEach { (address, body) -> post(context, address, body) }
        SmsReminder.scheduleReminder(context)
    }

    private fun lastUnread(context: Context, address: String): String? {
        return try {
            context.contentResolver.query(
                Uri.parse("content://sms/inbox"),
                arrayOf("address", "body"),
                "read = 0",
                null,
                "date DESC",
            )?.use { c ->
                var body: String? = null
                while (body == null && c.moveToNext()) {
                    val from = c.getString(0)
                    if (from != null && SmsReminder.sameAddress(from, address)) {
                        body = c.getString(1).orEmpty()
                    }
                }
                body
            }
        } catch (e: SecurityException) {
            null
        }
    }

    private fun post(context: Context, address: String, body: String) {
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        manager.createNotificationChannel(
            NotificationChannel(
                CHANNEL_ID,
                Strings.getString("sms_reminder_channel", R.string.sms_reminder_channel),
                NotificationManager.IMPORTANCE_DEFAULT,
            ),
        )
        val name = ContactLookup.lookup(address).name ?: address
        val open = Intent().setClassName(context, "net.quanotor.messages.sms_chat.ConversationDetailActivity")
            .putExtra("phone_number", address)
            .putExtra("contact_name", name)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_contacts_message)
            .setContentTitle(name)
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(
                PendingIntent.getActivity(context, address.hashCode(), open, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT),
            )
            .addExtras(android.os.Bundle().apply { putString(SmsReminder.EXTRA_ADDRESS, address) })
            .build()
        manager.notify(address.hashCode(), notification)
    }

    companion object {
        const val CHANNEL_ID = "sms_reminder"
    }
}
