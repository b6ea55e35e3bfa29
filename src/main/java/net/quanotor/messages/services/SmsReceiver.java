/*
 * onReceive first folds the intent's PDUs into one body per sender, keeping senders in order of
 * first appearance. It then walks that map, so each sender gets one inbox row, one notification
 * call and one reminder update per broadcast. notifyMessage reads
 * ConversationDetailActivity.activeAddress, which is the state shared with the chat screen, and
 * returns early when it matches. Reminder state in SmsReminder is updated after the notification
 * step, and only when the stored interval is positive.
 */
package net.quanotor.messages.services;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.Person;

import java.util.LinkedHashMap;
import java.util.Map;

import app.calls.ConfigStore;
import app.calls.ContactInfo;
import app.calls.ContactLookup;
import app.reminder.SmsReminder;
import net.quanotor.messages.R;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;

/**
 * Incoming SMS (SMS_DELIVER, sent only to the default SMS app): stores each sender's message in
 * the SMS provider's inbox and posts the conversation's notification (id address.hashCode(),
 * MessagingStyle whose person key is the address) on the SMS channel, unless that conversation is
 * open on screen; with reminders on, adds the sender to SmsReminder's pending set and arms its alarm.
 */
public final class SmsReceiver extends BroadcastReceiver {
    /**
     * Notifications are posted on this channel id; from API 26 Android shows them only once a
     * channel with this id exists.
     */
    public static final String CHANNEL_ID = "sms_messages";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action returns before the PDUs are read, so nothing is stored, notified or
        // scheduled.
        if (!Telephony.Sms.Intents.SMS_DELIVER_ACTION.equals(intent.getAction())) {
            return;
        }
        // This gives one SmsMessage per PDU in the intent; a null or empty result ends the
        // broadcast with no work.
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null || messages.length == 0) {
            return;
        }
        // The platform subscription extra wins, then the "subscription" extra, then -1. For
        // example, an intent carrying only subscription=2 stores sub_id 2 on every row from this
        // broadcast.
        int subId = intent.getIntExtra("android.telephony.extra.SUBSCRIPTION_INDEX", intent.getIntExtra("subscription", -1));
        // A long SMS arrives as several parts of one sender; they are joined into one message.
        Map<String, StringBuilder> bodies = new LinkedHashMap<>();
        // Holds the first part's sender timestamp for each address; LinkedHashMap keeps senders in
        // arrival order, which is the order rows are inserted and notified.
        Map<String, Long> sentAt = new LinkedHashMap<>();
        for (SmsMessage message : messages) {
            // A null part is skipped and adds nothing to any body.
            if (message == null) continue;
            String address = message.getDisplayOriginatingAddress();
            // Parts with no address all group under the empty key, which still works as a map key
            // and for hashCode later.
            if (address == null) address = "";
            StringBuilder body = bodies.get(address);
            if (body == null) {
                body = new StringBuilder();
                bodies.put(address, body);
                // Only a sender's first part sets the sent time; later parts keep it.
                sentAt.put(address, message.getTimestampMillis());
            }
            // Parts append in array order: parts "Hello " and "world" from one sender give the
            // body "Hello world".
            body.append(message.getDisplayMessageBody());
        }
        for (Map.Entry<String, StringBuilder> entry : bodies.entrySet()) {
            String address = entry.getKey();
            String body = entry.getValue().toString();
            ContentValues values = new ContentValues();
            values.put(Telephony.Sms.ADDRESS, address);
            values.put(Telephony.Sms.BODY, body);
            // DATE is the local receive time; DATE_SENT is the sender's timestamp from the first
            // part.
            values.put(Telephony.Sms.DATE, System.currentTimeMillis());
            values.put(Telephony.Sms.DATE_SENT, sentAt.get(address));
            // READ and SEEN at 0 leave the row new and unread in the provider.
            values.put(Telephony.Sms.READ, 0);
            values.put(Telephony.Sms.SEEN, 0);
            values.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_INBOX);
            // Written under the plain column name "sub_id" with the value chosen above.
            values.put("sub_id", subId);
            // A failed insert is only logged; the notification and reminder steps below still run
            // for this sender.
            try {
                context.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values);
            } catch (Exception e) {
                Log.w("SmsReceiver", "inbox insert failed: " + e.getMessage());
            }
            notifyMessage(context, address, body);
            // With reminders on, the sender joins the unread reminder and its alarm is armed.
            if (ConfigStore.getInt(SmsReminder.KEY_INTERVAL, 0) > 0) {
                SmsReminder.INSTANCE.updatePendingSet(set -> set.add(address));
                SmsReminder.scheduleReminder(context);
            }
        }
    }

    /**
     * Posts or replaces the one notification for address, titled with the contact name when a
     * lookup finds one.
     */
    private static void notifyMessage(Context context, String address, String body) {
        // The chat open on screen shows the message and marks it read: no notification for it. The
        // chat shows the rows whose address, without spaces, '-' and '(', equals its own.
        String onScreen = ConversationDetailActivity.activeAddress;
        // When activeAddress is null because no chat is open, the match fails, since
        // String.equals(null) is false, so the notification is posted.
        if (address.replace(" ", "").replace("-", "").replace("(", "").equals(onScreen)) {
            return;
        }
        // The address stays the title when the lookup returns null, returns a contact without a
        // name, or throws.
        String name = address;
        try {
            ContactInfo contact = ContactLookup.lookup(address);
            if (contact != null && contact.name != null) name = contact.name;
        } catch (Exception e) {
            Log.w("SmsReceiver", "contact lookup failed: " + e.getMessage());
        }
        // Using the address as key identifies the sender across messages from the same number.
        Person sender = new Person.Builder().setKey(address).setName(name).build();
        Person me = new Person.Builder().setName(name).build();
        // The style carries only this body. Because the notification id below is per address, each
        // new message replaces the previous notification instead of adding to it.
        NotificationCompat.MessagingStyle style = new NotificationCompat.MessagingStyle(me)
                .addMessage(body, System.currentTimeMillis(), sender);
        // The explicit class plus the phone_number and contact_name extras tell the chat which
        // conversation to open; the smsto data differs per address.
        Intent open = new Intent().setClassName(context, "net.quanotor.messages.sms_chat.ConversationDetailActivity")
                .putExtra("phone_number", address)
                .putExtra("contact_name", name)
                .setData(Uri.parse("smsto:" + address))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code address.hashCode() gives each conversation its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes its extras with the latest name, and FLAG_IMMUTABLE keeps
        // whoever fires it from changing them.
        PendingIntent content = PendingIntent.getActivity(context, address.hashCode(), open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(name)
                .setContentText(body)
                .setStyle(style)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setContentIntent(content)
                .setAutoCancel(true);
        // The same id as the request code lets a later message from this address update the entry
        // in place. A SecurityException is logged and dropped, and the inbox row is kept.
        try {
            NotificationManagerCompat.from(context).notify(address.hashCode(), builder.build());
        } catch (SecurityException e) {
            Log.w("SmsReceiver", "notify refused: " + e.getMessage());
        }
    }
}
