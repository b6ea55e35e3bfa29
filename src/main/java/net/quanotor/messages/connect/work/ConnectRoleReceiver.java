/*
 * When the system reports that the default SMS app changed, this starts a task through
 * PollScheduler and keeps the broadcast open with goAsync, handing its PendingResult to a
 * PendingResultCallback.
 */
package net.quanotor.messages.connect.work;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;

import app.connect.ContextTaskCoroutine;

import app.sms.PendingResultCallback;

import app.connect.poll.PollScheduler;

import kotlin.jvm.internal.Intrinsics;

/**
 * Receives default-SMS-app role changes.
 */
public final class ConnectRoleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intrinsics.areEqual accepts a null action and just returns false, so a missing or
        // different action returns before goAsync is ever called.
        if (!Intrinsics.areEqual(intent.getAction(), Telephony.Sms.Intents.ACTION_DEFAULT_SMS_PACKAGE_CHANGED)) {
            return;
        }

        Context appContext = context.getApplicationContext();
        PendingResult pendingResult = goAsync();

        PollScheduler.launchTask(
                new ContextTaskCoroutine(appContext, null, 9),
                new PendingResultCallback(pendingResult, 2)
        );
    }
}
