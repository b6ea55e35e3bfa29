/*
 * Screens calls by handing each incoming call's number, this service and the call details to a
 * CallScreeningTask run on a single background thread, so checks run one at a time in arrival
 * order. The number is the handle's scheme-specific part, or null when absent or blank. The
 * executor is shut down when the service is destroyed.
 */
package net.quanotor.messages.services;

import android.net.Uri;
import android.os.Build;
import android.telecom.Call;
import android.telecom.CallScreeningService;

import kotlin.text.StringsKt;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.internal.Intrinsics;

public final class MyCallScreeningService extends CallScreeningService {

    public static final int defaultFlags = 0;

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void onDestroy() {
        this.executor.shutdown();
        super.onDestroy();
    }

    public void onScreenCall(Call.Details callDetails) {
        Intrinsics.checkNotNullParameter(callDetails, "callDetails");
        Uri uri = callDetails.getHandle();
        String str = null;
        String e = uri != null ? uri.getSchemeSpecificPart() : null;
        if (e == null || StringsKt.isBlank(e)) {
            e = str;
        }

        // Direction 0 is Call.Details.DIRECTION_INCOMING; below API 29 every call goes to the
        // task.
        if (Build.VERSION.SDK_INT >= 29 && callDetails.getCallDirection() != 0) {
            // Не входящий вызов — пропускаем без проверки
            respondToCall(callDetails, new CallScreeningService.CallResponse.Builder().build());
        } else {
            CallScreeningTask task = new CallScreeningTask(e, this, callDetails);
            this.executor.execute((Runnable) task);
        }
    }

}
