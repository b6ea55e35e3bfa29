package app.sms.service

import android.app.PendingIntent
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Telephony
import android.telephony.SmsManager
import android.util.Log
import app.sync.SyncHelper
import net.quanotor.messages.services.SmsSentReceiver

/**
 * Sends the chat's SMS: writes the outbox row, splits the text into parts and hands them to
 * SmsManager with one SMS_SENT PendingIntent per part (data content://sms/<row id>, extras part
 * and parts), which services.SmsSentReceiver turns into the row's final type.
 */
class SmsSender(private val context: Context) {

    /**
     * Sends the CRM's message crmId (DataReceiver's ACTION_SMS_SEND, SmsSenderService's
     * sms_data): like sendNew, and with isDeliv 1 the last part also asks for a delivery report.
     */
    fun sendCrm(crmId: Long, addr: String, text: String, subId: Int, isDeliv: Int) {
        val rowId = sendNew(subId, addr, text, isDeliv == 1)
        Log.d(TAG, "crm message $crmId: sms row $rowId")
    }

    /**
     * Stores a new outbox row for addr and sends text through subId (-1: the default SIM); returns
     * the row id. With delivery, the last part asks for a delivery report, which comes back to
     * SmsSentReceiver with the extra "delivery".
     */
    @JvmOverloads
    fun sendNew(subId: Int, addr: String, text: String, delivery: Boolean = false): Long {
        val values = ContentValues().apply {
            put(Telephony.Sms.ADDRESS, addr)
            put(Telephony.Sms.BODY, text)
            put(Telephony.Sms.DATE, System.currentTimeMillis())
            put(Telephony.Sms.READ, 1)
            put(Telephony.Sms.SEEN, 1)
            put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_OUTBOX)
            put(Telephony.Sms.STATUS, Telephony.Sms.STATUS_PENDING)
            put("sub_id", subId)
        }
        try {
            val threadId = Telephony.Threads.getOrCreateThreadId(context, addr)
            if (threadId > 0) values.put(Telephony.Sms.THREAD_ID, threadId)
        } catch (e: Exception) {
            Log.w(TAG, "thread id: " + e.message)
        }
        val uri = try {
            context.contentResolver.insert(Telephony.Sms.Outbox.CONTENT_URI, values)
        } catch (e: Exception) {
            Log.w(TAG, "outbox insert failed: " + e.message)
            null
        }
        val rowId = uri?.lastPathSegment?.toLongOrNull() ?: -1L
        SyncHelper.notifyChange()
        send(subId, rowId, addr, text, delivery)
        return rowId
    }

    /** Sends an existing row again (the caller has already moved it back to the outbox). */
    fun resend(subId: Int, rowId: Long, addr: String, text: String) {
        send(subId, rowId, addr, text)
    }

    private fun send(subId: Int, rowId: Long, addr: String, text: String, delivery: Boolean = false) {
        val manager = if (subId >= 0) SmsManager.getSmsManagerForSubscriptionId(subId) else SmsManager.getDefault()
        val parts = try {
            manager.divideMessage(text)
        } catch (e: Exception) {
            null
        } ?: arrayListOf(text)
        val sent = ArrayList<PendingIntent>(parts.size)
        for (i in parts.indices) {
            val intent = Intent(SENT_ACTION, Uri.parse("content://sms/$rowId"))
                .setClass(context, SmsSentReceiver::class.java)
                .putExtra("part", i)
                .putExtra("parts", parts.size)
            sent.add(PendingIntent.getBroadcast(context, (rowId * 31 + i).toInt(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        }
        val delivered = ArrayList<PendingIntent?>(parts.map { null })
        if (delivery) {
            val intent = Intent(SENT_ACTION, Uri.parse("content://sms/status/$rowId"))
                .setClass(context, SmsSentReceiver::class.java)
                .putExtra("delivery", true)
            // Mutable (the flag exists from API 31), so the platform can add the report's "pdu" and "format".
            delivered[parts.size - 1] = PendingIntent.getBroadcast(context, rowId.toInt(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_MUTABLE else 0))
        }
        if (parts.size == 1) {
            manager.sendTextMessage(addr, null, parts[0], sent[0], delivered[0])
        } else {
            manager.sendMultipartTextMessage(addr, null, parts, sent, delivered)
        }
    }

    companion object {
        const val TAG = "SmsSender"
        const val SENT_ACTION = "net.quanotor.messages.SMS_SENT"
    }
}
