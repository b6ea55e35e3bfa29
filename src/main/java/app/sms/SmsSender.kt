/*
 * Sends queued connect tasks. sendQueued holds a shared mutex while it loads pending tasks. Tasks
 * on max or whatsapp devices go to MaxSync and WhatsAppSync, and the rest go to sendSms with their
 * SIM's subscription id. sendSms writes the message to the system SMS outbox and stores the part
 * count and outbox id on the task through the DAO. It then hands the parts to SmsManager. Failures
 * are passed to ConnectSmsReceiver.tracker.handleSendStatus with a reason string rather than
 * thrown.
 */
package app.sms

import android.app.PendingIntent
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Telephony
import android.telephony.SmsManager
import android.util.Log
import app.calls.Strings
import app.connect.sync.MaxSync
import app.connect.sync2.WhatsAppSync
import app.connect2.ConnectDao
import app.connect2.ConnectTask
import app.connect2.copy
import app.connect2.ExpiryFilter
import app.sync.SyncHelper
import android.telephony.TelephonyManager
import androidx.room.util.performSuspending
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.quanotor.messages.R
import net.quanotor.messages.connect.data.ConnectDatabase
import net.quanotor.messages.connect.send.ConnectSmsReceiver

object SmsSender {
  /**
   * Held for the whole of sendQueued so that two queue runs cannot interleave; sendSms itself does
   * not take it.
   */
  val mutex = Mutex()
  val dao: ConnectDao
    get() = ConnectDatabase.get(net.quanotor.messages.App.getContext()).connectDao()
  suspend fun sendSms(context: Context, task: ConnectTask, subId: Int) {
    val phone = task.phone
    val text = task.msg
    // Only digits are kept, so spaces, plus signs or brackets in the stored phone do not affect
    // the comparison below.
    val digits = StringBuilder().apply {
      for (c in phone) {
        if (c.isDigit()) append(c)
      }
    }.toString()
    // тестовые номера обрабатываются отдельно
    if (digits == "70000000000" ||
      digits == "80000000000") {
      ConnectSmsReceiver.tracker.sendTestSms(context, task)
      return
    }
    val sm = try {
      // On API 31 and later the manager comes from the system service bound to subId, and older
      // releases use the static per-subscription lookup. A null result throws at !! and is
      // reported like any other failure.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) context.getSystemService(SmsManager::class.java)!!
        .createForSubscriptionId(subId)!!
      else SmsManager.getSmsManagerForSubscriptionId(subId)!!
    } catch (e: Exception) {
      ConnectSmsReceiver.tracker.handleSendStatus(context, task.id, e.message ?: e.javaClass.simpleName)
      return
    }
    // A split that throws or comes back empty is reported with the fixed reason divideMessage, and
    // nothing is sent.
    val parts = try { sm.divideMessage(text) } catch (_: Exception) { null }
    if (parts.isNullOrEmpty()) {
      ConnectSmsReceiver.tracker.handleSendStatus(context, task.id, "divideMessage")
      return
    }
    val addr = task.phone

    // Falls back to -1 when the lookup fails, and only a positive id is written to the row.
    val threadId = try { Telephony.Threads.getOrCreateThreadId(context, addr) } catch (_: Exception) { -1L }
    val values = ContentValues().apply {
      put(Telephony.Sms.ADDRESS, addr)
      put(Telephony.Sms.BODY, text)
      put(Telephony.Sms.DATE, System.currentTimeMillis())
      put(Telephony.Sms.READ, 1)
      put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_OUTBOX)
      put(Telephony.Sms.STATUS, Telephony.Sms.STATUS_PENDING)
      if (threadId > 0) put(Telephony.Sms.THREAD_ID, threadId)
      // Stored under the raw column name sub_id and skipped for negative ids.
      if (subId > -1) put("sub_id", subId)
    }

    // Outbox row id, or 0 when the insert throws or returns no URI; sending goes ahead either way.
    val smsId = try {
      val uri = context.contentResolver.insert(Telephony.Sms.Outbox.CONTENT_URI, values)
      SyncHelper.notifyChange()
      uri?.let { ContentUris.parseId(it) } ?: 0L
    } catch (e: Exception) {
      Log.w("ConnectSender", "saveOutgoing: " + e.message)
      0L
    }
    // The task is persisted with its part count and outbox id before SmsManager is asked to send.
    dao.updateTask(
      task.copy(
        state = 9,
        parts = parts.size,
        smsId = smsId
      )
    )
    try {
      val deliverySi =
        if (task.wantDelivery) {
          // The task id in the data URI keeps each task's intent distinct even though every one
          // uses request code 0. FLAG_CANCEL_CURRENT therefore replaces only an earlier intent for
          // the same task.
          val uri = Uri.fromParts("connect-task", task.id.toString(), null)
          val intent = Intent("net.quanotor.messages.CONNECT_SMS_DELIVERED", uri, context, ConnectSmsReceiver::class.java)
          PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_CANCEL_CURRENT or (if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_MUTABLE else 0))
        } else null
      if (parts.size > 1) {
        val ss = ArrayList<PendingIntent>(parts.indices.map { sIdx ->
          SmsStatusTracker.createSentIntent(context, task.id, sIdx, parts.size)
        })
        // Only the last part carries the delivery intent. For three parts, ds is [null, null,
        // deliverySi], and ss holds sent intents for indexes 0, 1 and 2 of 3.
        val ds = ArrayList<PendingIntent?>(parts.indices.map { dIdx ->
          if (dIdx == parts.lastIndex) deliverySi else null
        })
        sm.sendMultipartTextMessage(task.phone, null, parts, ss, ds)
      } else {
        sm.sendTextMessage(task.phone, null, task.msg,
          SmsStatusTracker.createSentIntent(context, task.id, 0, 1),
          deliverySi)
      }
    } catch (e: Exception) {
      Log.e("ConnectSender", "task ${task.id}: ${e.message}", e)
      ConnectSmsReceiver.tracker.handleSendStatus(context, task.id, e.message ?: e.javaClass.simpleName)
    }
  }

  /**
   * Обрабатывает pending-задачи (SIM, max, WhatsApp) под mutex
   * и показывает уведомление об отправке.
   */
  suspend fun sendQueued(context: Context) {
    mutex.withLock {
      // ── SIM (без max- и whatsapp-устройств) ──
      val sims = dao.getSims()
      var sentCount = 0
      val allSimDevices = dao.listMessengers()
      val allDevices = allSimDevices.filter { it.idDevice != null }
      val maxDevIds = allDevices.filter { it.kind == "max" }.mapNotNull { it.idDevice }.toSet()
      val waDevIds = allDevices.filter { it.kind == "whatsapp" }.mapNotNull { it.idDevice }.toSet()
      // The same expiry-filtered list, read through Room's performSuspending, feeds both the SIM
      // loop and the max and whatsapp subsets.
      val pending = performSuspending(dao.__db, true, false) { ExpiryFilter(11).invoke(it) as List<ConnectTask> }
      val maxTasks = pending.filter { it.idDevice in maxDevIds }
      val waTasks = pending.filter { it.idDevice in waDevIds }
      for (task in pending) {
        // Tasks for max and whatsapp devices are left to their own handlers below.
        if (task.idDevice in maxDevIds || task.idDevice in waDevIds) continue
        val sim = sims.firstOrNull { it.idDevice == task.idDevice }
        if (sim == null || sim.subId < 0) {
          ConnectSmsReceiver.tracker.handleSendStatus(context, task.id, Strings.getString("connect_send_no_sim", R.string.connect_send_no_sim))
          continue
        }
        // A task whose SIM is roaming is reported as a failure and skipped.
        if (context.getSystemService(TelephonyManager::class.java).createForSubscriptionId(sim.subId).isNetworkRoaming) {
          ConnectSmsReceiver.tracker.handleSendStatus(context, task.id, Strings.getString("connect_send_roaming", R.string.connect_send_roaming))
          continue
        }
        // Counts every task handed to sendSms, including ones that sendSms later reports as
        // failed.
        sendSms(context, task, sim.subId); sentCount++
      }
      // ── Max ──
      val maxCount = MaxSync().processPending(context, maxTasks)
      // The notification total adds the SIM sends to the counts returned by the max and whatsapp
      // handlers.
      var totalPending = sentCount + maxCount
      // ── WhatsApp ──
      totalPending += WhatsAppSync.checkAll(context, waTasks)
      // ── Уведомление ──
      SmsStatusTracker.showSendingNotification(context, totalPending)
    }
  }
}
