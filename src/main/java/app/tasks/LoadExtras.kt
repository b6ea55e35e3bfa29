package app.tasks

import android.net.Uri
import app.sms.service.SmsRepository
import net.quanotor.messages.App

/**
 * Unread incoming messages per thread id (sms rows with read = 0), for the conversation list's
 * unread badges. An unreadable provider gives an empty map.
 */
fun loadExtras(loader: SmsRepository): Map<Long, Int> {
    val counts = HashMap<Long, Int>()
    try {
        App.getContext().contentResolver.query(
            Uri.parse("content://sms/inbox"), arrayOf("thread_id"), "read = ?", arrayOf("0"), null
        )?.use { c ->
            while (c.moveToNext()) {
                val thread = c.getLong(0)
                counts[thread] = (counts[thread] ?: 0) + 1
            }
        }
    } catch (e: Exception) {
        android.util.Log.w("SmsManager", "unread counts failed: " + e.message)
    }
    return counts
}
