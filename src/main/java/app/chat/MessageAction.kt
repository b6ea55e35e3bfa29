/*
 * Carries out one action on a single message in the conversation screen: share its text, delete it
 * after confirmation, resend it, or copy it to the clipboard. The kind is fixed at construction
 * and invoke dispatches on it, using the activity's presenter, phone number, request code and
 * content resolver. Deletion itself is left to DialogClickHandler on the dialog's positive button.
 * Resend first moves the stored row back to the outbox, then goes through SmsSender.
 */
package app.chat

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Telephony
import android.util.Log
import android.widget.Toast
import app.calls.Strings
import app.data.SmsMessage2
import app.dialog.DialogBuilder
import app.sms.service.SmsSender
import app.sync.SyncHelper
import app.tasks.DialogClickHandler
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import net.quanotor.messages.R
import net.quanotor.messages.sms_chat.ConversationDetailActivity

// kind: 0 share, 1 delete, 2 resend, otherwise copy to clipboard
class MessageAction private constructor(
    private val kind: Int,
    private val activity: ConversationDetailActivity,
    private val message: SmsMessage2
) : () -> Unit {

    /**
     * This overload ignores its first argument, uses q as the activity, and always selects kind 3,
     * which falls to the clipboard copy.
     */
    constructor(activity: ConversationDetailActivity, q: ConversationDetailActivity, message: SmsMessage2) : this(3, q, message)
    /**
     * The argument order differs from the primary constructor, with kind last.
     */
    constructor(activity: ConversationDetailActivity, message: SmsMessage2, kind: Int) : this(kind, activity, message)

    override fun invoke() {
        when (kind) {
                0 -> {
                            val text = message.getBody()
                            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                                type = "text/plain"
                                putExtra(Intent.EXTRA_TEXT, text)
                            }
                            activity.startActivity(
                                Intent.createChooser(shareIntent, Strings.getString("action_share", R.string.action_share))
                            )
                        }
                1 -> {
                            // An id of zero or below cannot address a stored row, so deletion is
                            // refused with a toast and no dialog opens.
                            if (message.getId() <= 0L) {
                                Toast.makeText(activity, Strings.getString("message_delete_failed", R.string.message_delete_failed), Toast.LENGTH_SHORT).show()
                            } else {
                                val builder = DialogBuilder(activity)
                                builder.setTitle(Strings.getString("delete_message_title", R.string.delete_message_title))
                                builder.setMessage(Strings.getString("delete_message_body", R.string.delete_message_body))
                                // A null listener means Cancel only dismisses the dialog.
                                builder.setNegativeButton(Strings.getString("action_cancel", R.string.action_cancel), null)
                                // The delete runs only on confirmation, in DialogClickHandler,
                                // which is given 1 and this message.
                                builder.setPositiveButton(
                                    Strings.getString("action_delete", R.string.action_delete),
                                    DialogClickHandler(activity, 1, message)
                                )
                                builder.show()
                            }
                        }
                2 -> {
                            // Without SEND_SMS this asks for the permission using the activity's
                            // request code and returns, so nothing is sent on this call.
                            if (ContextCompat.checkSelfPermission(
                                    activity,
                                    Manifest.permission.SEND_SMS
                                ) != PackageManager.PERMISSION_GRANTED
                            ) {
                                ActivityCompat.requestPermissions(
                                    activity,
                                    arrayOf(Manifest.permission.SEND_SMS),
                                    activity.requestCode
                                )
                                return
                            }
                            val info = activity.presenter.selectedSim
                            // With no selected SIM there is no subscription to send from, so the
                            // action stops with a toast.
                            if (info == null) {
                                Toast.makeText(activity, Strings.getString("message_sending_issue", R.string.message_sending_issue), Toast.LENGTH_SHORT).show()
                                return
                            }
                            val sender = SmsSender(activity)
                            val id = message.getId()
                            var address = message.getAddress()
                            // A blank stored address falls back to the conversation's phone
                            // number.
                            if (address.isBlank()) {
                                address = activity.phoneNumber
                            }
                            val body = message.getBody()
                            val subscriptionId = info.simRecordId
                            var rows = 0
                            try {
                                // The existing row is set to outbox type, pending status and the
                                // current time, so it shows as being sent again.
                                val values = ContentValues()
                                values.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_OUTBOX)
                                values.put(Telephony.Sms.STATUS, Telephony.Sms.STATUS_PENDING)
                                values.put(Telephony.Sms.DATE, System.currentTimeMillis())
                                // sub_id is written only for values above -1. Otherwise the row
                                // keeps whatever sub_id it had.
                                if (subscriptionId > -1) {
                                    values.put("sub_id", subscriptionId)
                                }
                                // update returns the number of rows changed. If it throws, the
                                // exception is logged and rows stays 0.
                                rows = activity.contentResolver.update(
                                    ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, id),
                                    values,
                                    null,
                                    null
                                )
                            } catch (e: Exception) {
                                Log.w("SmsSender", "resend: update failed: " + e.message)
                            }
                            // If no row was updated, because the id matched nothing or the update
                            // failed, the body goes out as a brand-new message. Otherwise a sync
                            // is requested and the existing row id is passed to resend.
                            if (rows == 0) {
                                sender.sendNew(subscriptionId, address, body)
                            } else {
                                SyncHelper.requestSync()
                                sender.resend(subscriptionId, id, address, body)
                            }
                        }
                else -> {
                            val text2 = message.getBody()
                            try {
                                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                val clip = ClipData.newPlainText("Сообщение", text2)
                                clipboard.setPrimaryClip(clip)
                                // Android 13 and later show their own clipboard confirmation, so
                                // the toast appears only up to API 32 (S_V2).
                                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                                    Toast.makeText(
                                        activity,
                                        Strings.getString("text_copied_to_clipboard", R.string.text_copied_to_clipboard),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            } catch (e: Exception) {
                                // Any failure while getting or setting the clipboard is shown with
                                // the exception message and logged.
                                Toast.makeText(
                                    activity,
                                    Strings.getFormatted("copy_failed_reason", R.string.copy_failed_reason, e.message),
                                    Toast.LENGTH_SHORT
                                ).show()
                                Log.e("ClipboardUtil", "Error copying text: " + e.message)
                            }
                        }
            }
    }
}
