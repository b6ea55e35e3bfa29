/*
 * Starts from the repository's conversation for the address and appends call-log rows whose number
 * equals the address once spaces, dashes and '(' are removed; the address itself is not
 * normalized. Any exception while reading the call log is logged, and the messages are still
 * returned.
 */
package app.chat

import android.provider.CallLog
import app.data.Call2
import app.data.SmsItem
import app.sms.service.SmsRepository
import net.quanotor.messages.App

/**
 * The messages and the call-log calls of one address (compared without spaces, dashes and '('),
 * merged; the adapter sorts them by time.
 */
fun loadCallHistory(repository: SmsRepository, address: String): List<SmsItem> {
    val result = ArrayList<SmsItem>(SmsRepository.getConversation(repository, address, 10000, null))
    try {
        // A null cursor returns the messages alone.
        val cursor = App.getContext().contentResolver.query(
            CallLog.Calls.CONTENT_URI,
            arrayOf(CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE,
                CallLog.Calls.DURATION, CallLog.Calls.PHONE_ACCOUNT_ID),
            "REPLACE(REPLACE(REPLACE(number, ' ', ''), '-', ''), '(', '') = ?",
            arrayOf(address),
            CallLog.Calls.DATE + " DESC"
        ) ?: return result
        cursor.use { c ->
            while (c.moveToNext()) {
                // PHONE_ACCOUNT_ID is parsed as an int; a null or non-numeric id gives -1.
                val sim = c.getString(5)?.toIntOrNull() ?: -1
                result.add(Call2(c.getLong(0), c.getString(1), c.getInt(2), c.getLong(3), c.getLong(4), sim))
            }
        }
    } catch (e: Exception) {
        android.util.Log.w("ChatLoad", "call history failed: " + e.message)
    }
    return result
}
