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

import aa.h;

import c0.d0_2;
import c0.e0_2;
import c0.p0_2;

import java.util.ArrayList;
import java.util.Collection;

import m9.j_2;
import m9.t_2;

import net.quanotor.messages.R;
import net.quanotor.messages.settings.MessageSettingsActivity;

/**
 * Type 0 stores the reminder interval chosen in the list; type 1 opens the exact-alarm permission
 * screen. The int[] passed to the type-0 constructor is not kept; offsets are read from
 * SmsReminder.reminderOffsets, so the dialog must list them in that order.
 */
public final class SmsReminderClickListener implements DialogInterface.OnClickListener {
   public final int type;
   public final MessageSettingsActivity activity;

   public SmsReminderClickListener(MessageSettingsActivity activity) {
      this.type = 1;
      this.activity = activity;
   }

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
            type = MessageSettingsActivity.NO_VALUE;
            dialog.dismiss();
            int[] intervals = SmsReminder.reminderOffsets;
            int interval = intervals[which];
            ConfigStore.getInstance();
            SharedPreferences.Editor editor = ConfigStore.getInstance().prefs.edit();
            editor.putInt("sms_remind_interval_min", interval);
            editor.commit();
            ConfigStore.getInstance();
            // The value is read back from the store, and that stored value decides below between
            // keeping reminders and clearing them.
            int savedInterval = ConfigStore.getInt("sms_remind_interval_min", 0);
            SmsReminder reminder = SmsReminder.INSTANCE;
            if (savedInterval > 0) {
               // The pending set is rebuilt from the reminder notifications still shown. The
               // address comes from the custom extra, or else from the person on the first message
               // of a messaging-style notification. Notifications with neither are skipped.
               Iterable notifications = (Iterable)SmsReminder.getReminderNotifications(activity);
               ArrayList addresses = new ArrayList<>();
               for (StatusBarNotification statusNotification : (Iterable<StatusBarNotification>)notifications) {
                  Notification notification = statusNotification.getNotification();
                  h.d(notification, "getNotification(...)");
                  String address = notification.extras.getString("net.quanotor.messages.SMS_ADDRESS");
                  if (address == null) {
                     // Fall back to the sender of the messaging-style notification
                     e0_2 style = e0_2.g(notification);
                     if (style != null && style.e != null) {
                        d0_2 message = (d0_2)j_2.a0(style.e);
                        if (message != null) {
                           p0_2 person = message.c;
                           if (person != null) {
                              address = person.d;
                           }
                        }
                     }
                  }

                  if (address != null) {
                     addresses.add(address);
                  }
               }

               reminder.updatePendingSet(new ActionFunction(12, addresses));
               Collection pending = ConfigStore.getInstance().prefs.getStringSet("sms_remind_pending", null);
               // A missing set counts as empty, so the alarm is cancelled.
               if (!(pending == null ? t_2.p : pending).isEmpty()) {
                  SmsReminder.scheduleReminder(activity);
               } else {
                  SmsReminder.cancelReminderAlarm(activity);
               }
            } else {
               // An interval of 0 or less turns reminders off: the pending set is updated and the
               // alarm cancelled.
               reminder.updatePendingSet(new SetUpdateFunction(6));
               SmsReminder.cancelReminderAlarm(activity);
            }

            activity.updateReminderSummary();
            if (intervals[which] > 0) {
               int sdk = Build.VERSION.SDK_INT;
               if (sdk >= 31) {
                  AlarmManager alarmManager = activity.getSystemService(AlarmManager.class);
                  // On API 31+ a positive interval needs exact-alarm permission, so a prompt
                  // appears when AlarmManager is missing or denies exact alarms.
                  if ((alarmManager == null || !alarmManager.canScheduleExactAlarms()) && sdk >= 31) {
                     b6.b_2 builder = new b6.b_2(activity);
                     f.b_2 params = (f.b_2)builder.q;
                     params.d = Strings.get("sms_reminder_exact_title", R.string.sms_reminder_exact_title);
                     params.f = Strings.get("sms_reminder_exact_message", R.string.sms_reminder_exact_message);
                     builder.g(Strings.get("sms_reminder_exact_later", R.string.sms_reminder_exact_later), null);
                     builder.h(Strings.get("sms_reminder_exact_allow", R.string.sms_reminder_exact_allow), new SmsReminderClickListener(activity));
                     builder.d();
                  }
               }
            }
            return;
         default:
            type = MessageSettingsActivity.NO_VALUE;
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
