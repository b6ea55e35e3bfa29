/*
 * Receives the per-part sent result of an outgoing SMS, identified by the numeric last path
 * segment of the intent's data URI, and hands that result to a SentStatusTask on a new thread.
 * goAsync keeps the broadcast open while that thread runs.
 */
package net.quanotor.messages.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

import app.permission.SimUtils;

import app.reminder.SentStatusTask;

public final class SmsSentReceiver extends BroadcastReceiver {
    public static final int defaultFlags = 0;

    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        if (Intrinsics.areEqual(intent.getAction(), "net.quanotor.messages.SMS_SENT")) {
            Uri uri = intent.getData();
            if (uri != null) {
                String lastPathSegment = uri.getLastPathSegment();
                if (lastPathSegment != null) {
                    // A missing or non-numeric last segment, e.g. .../abc, ends handling with
                    // nothing logged.
                    Long id = StringsKt.toLongOrNull(lastPathSegment);
                    if (id != null) {
                        long smsId = id;
                        // part is zero-based and logged one-based: part 0 of parts 3 logs
                        // part=1/3; the defaults are part 0 of 1.
                        int partIndex = intent.getIntExtra("part", 0);
                        int totalParts = intent.getIntExtra("parts", 1);
                        // The result code is the one set when the sent PendingIntent was fired,
                        // e.g. Activity.RESULT_OK for a part that went out.
                        int sendResult = this.getResultCode();
                                SimUtils.log("SmsSentReceiver", "id=" + smsId + " part=" + (partIndex + 1) + "/" + totalParts + " result=" + sendResult);
                        Context appContext = context.getApplicationContext();
                                // goAsync() — берём PendingResult, чтобы не блокировать onReceive
                        PendingResult pendingResult = this.goAsync();
                        int finalSendResult = sendResult;
                        Thread th_1 = new Thread( new SentStatusTask(
                                intent,
                                finalSendResult,
                                partIndex,
                                totalParts,
                                appContext,
                                smsId,
                                pendingResult
                            )
                        );
                        th_1.start();
                    }
                }
            }
        }
    }
}
