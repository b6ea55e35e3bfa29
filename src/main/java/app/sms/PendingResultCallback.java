package app.sms;

import android.content.BroadcastReceiver;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The end of a receiver's background task (written from its callers, ConnectPollReceiver kind 1,
 * ConnectRoleReceiver kind 2): finishes the broadcast kept alive by goAsync().
 */
public final class PendingResultCallback implements Function0<Object> {
    public final BroadcastReceiver.PendingResult pendingResult;
    public final int kind;

    public PendingResultCallback(BroadcastReceiver.PendingResult pendingResult, int kind) {
        this.pendingResult = pendingResult;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        pendingResult.finish();
        return Unit.INSTANCE;
    }
}
