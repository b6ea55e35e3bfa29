/*
 * Handles two reminder-settings dialogs. Type 0 stores the chosen reminder interval, rebuilds the
 * pending reminder set from the notifications on screen, and schedules or cancels the reminder
 * alarm. On Android 12 and later, when exact alarms are not allowed, it then opens a prompt whose
 * Allow button is a type 1 listener. Type 1 opens the system exact-alarm settings for this app, or
 * the app details screen when that screen is unavailable.
 */
package app.tasks;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import app.callfilter.ActionFunction;
import app.calls.ConfigStore;
import app.calls.Strings;
import app.functions.SetUpdateFunction;
import app.reminder.SmsReminder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;


import net.quanotor.messages.R;
import net.quanotor.messages.settings.MessageSettingsActivity;

public final class SmsReminderClickListener implements DialogInterface.OnClickListener {
   public final int type;
   public final MessageSettingsActivity activity;

   /**
    * This constructor creates the type 1 listener used by the exact-alarm prompt's Allow button.
    */
   public SmsReminderClickListener(MessageSettingsActivity activity) {
      this.type = 1;
      this.activity = activity;
   }

   /**
    * The intervals argument is not kept; onClick reads SmsReminder.reminderOffsets, so the dialog
    * items must follow that array's order.
    */
   public SmsReminderClickListener(int[] intervals, MessageSettingsActivity activity) {
      this.type = 0;
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      int type = this.type;
      MessageSettingsActivity activity = this.activity;
      switch (type) {
         case 0:
            dialog.dismiss();
            int[] intervals = SmsReminder.reminderOffsets;
            int interval = intervals[which];
            ConfigStore.getInstance();
            SharedPreferences.Editor editor = ConfigStore.getInstance().prefs.edit();
            editor.putInt("sms_remind_interval_min", interval);
            editor.commit();
            ConfigStore.getInstance();
            // The value is read back with a default of 0; 0 or less means reminders are off.
            int savedInterval = ConfigStore.getInt("sms_remind_interval_min", 0);
            SmsReminder reminder = SmsReminder.INSTANCE;
            if (savedInterval > 0) {
               Iterable notifications = (Iterable)SmsReminder.getReminderNotifications(activity);
               ArrayList addresses = new ArrayList<>();
               for (StatusBarNotification statusNotification : (Iterable<StatusBarNotification>)notifications) {
                  Notification notification = statusNotification.getNotification();
                  Intrinsics.checkNotNullExpressionValue(notification, "getNotification(...)");
                  // The address comes from the explicit extra first, then from the key of the last
                  // message's sender in a messaging-style notification. Notifications with neither
                  // are skipped.
                  String address = notification.extras.getString("net.quanotor.messages.SMS_ADDRESS");
                  if (address == null) {
                     // Fall back to the sender of the messaging-style notification
                     NotificationCompat.MessagingStyle style = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(notification);
                     if (style != null && style.getMessages() != null) {
                        NotificationCompat.MessagingStyle.Message message = (NotificationCompat.MessagingStyle.Message)CollectionsKt.lastOrNull(style.getMessages());
                        if (message != null) {
                           Person person = message.getPerson();
                           if (person != null) {
                              address = person.getKey();
                           }
                        }
                     }
                  }

                  if (address != null) {
                     addresses.add(address);
                  }
               }

               // After the update, the stored pending set decides the outcome: a non-empty set
               // schedules the alarm, and a null or empty set cancels it.
               reminder.updatePendingSet(new ActionFunction(12, addresses));
               Collection pending = ConfigStore.getInstance().prefs.getStringSet("sms_remind_pending", null);
               if (!(pending == null ? EmptySet.INSTANCE : pending).isEmpty()) {
                  SmsReminder.scheduleReminder(activity);
               } else {
                  SmsReminder.cancelReminderAlarm(activity);
               }
            } else {
               // With reminders off, the pending set is updated and any alarm is cancelled.
               reminder.updatePendingSet(new SetUpdateFunction(6));
               SmsReminder.cancelReminderAlarm(activity);
            }

            activity.updateReminderSummary();
            // This is the same value just committed, so the exact-alarm prompt appears only for a
            // positive interval.
            if (intervals[which] > 0) {
               int sdk = Build.VERSION.SDK_INT;
               if (sdk >= 31) {
                  AlarmManager alarmManager = activity.getSystemService(AlarmManager.class);
                  // canScheduleExactAlarms exists from API 31. A missing AlarmManager also
                  // triggers the prompt.
                  if ((alarmManager == null || !alarmManager.canScheduleExactAlarms()) && sdk >= 31) {
                     MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                     builder.setTitle(Strings.getString("sms_reminder_exact_title", R.string.sms_reminder_exact_title));
                     builder.setMessage(Strings.getString("sms_reminder_exact_message", R.string.sms_reminder_exact_message));
                     // A null listener means Later just closes the prompt.
                     builder.setNegativeButton(Strings.getString("sms_reminder_exact_later", R.string.sms_reminder_exact_later), null);
                     builder.setPositiveButton(Strings.getString("sms_reminder_exact_allow", R.string.sms_reminder_exact_allow), new SmsReminderClickListener(activity));
                     builder.show();
                  }
               }
            }
            return;
         default:
            // The package URI points both settings screens at this app.
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);

            try {
               activity.startActivity(new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", uri));
            } catch (ActivityNotFoundException e) {
               activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri));
            }

            return;
      }
   }
}
