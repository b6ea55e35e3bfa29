/*
 * Handles three broadcasts. A custom poll action runs a poll task through PollScheduler in the
 * background. Boot completion and replacement of this app's package set the poll alarm and
 * AlarmHelper's alarms again, but only while ConnectSettings reports the connect feature active.
 * Any other action, or an intent without one, does nothing.
 */
package net.quanotor.messages.connect.work;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.alarm.AlarmHelper;
import app.connect.ConnectSettings;
import app.connect.ContextTaskCoroutine;

import app.sms.PendingResultCallback;

import app.connect.poll.PollScheduler;

/**
 * Receiver for connect poll broadcasts, boot completion and package updates.
 */
public final class ConnectPollReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context is used because the receiver's own context is only meant for the
        // duration of onReceive, while the task and alarms outlive it.
        Context appContext = context.getApplicationContext();
        String action = intent.getAction();
        // Switching on a null String would throw a NullPointerException, so an intent without an
        // action returns before the switch.
        if (action == null) {
            return;
        }

        switch (action) {
            case "net.quanotor.messages.CONNECT_POLL":
                // Keep the broadcast alive while the poll task runs.
                PendingResult pendingResult = goAsync();
                PollScheduler.launchTask(
                        new ContextTaskCoroutine(appContext, null, 8),
                        new PendingResultCallback(pendingResult, 1)
                );
                break;

            case Intent.ACTION_BOOT_COMPLETED:
            case Intent.ACTION_MY_PACKAGE_REPLACED:
                // Both system events share this branch, so a reboot and an app update behave the
                // same; while the feature is inactive, neither event schedules anything.
                if (ConnectSettings.isActive()) {
                    PollScheduler.scheduleAlarm(appContext, 10000L);
                    AlarmHelper.reschedule(appContext);
                }
                break;
        }
    }
}
