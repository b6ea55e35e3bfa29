/*
 * Dialog button handler that deletes one call-log entry by id. It returns quietly when the
 * fragment has no context, and asks for WRITE_CALL_LOG with request code 102 when that permission
 * is missing. Once the permission is held, it hands deletion to `launchDelete`.
 */
package app.calllog.history;

import android.content.Context;
import android.content.DialogInterface;

import androidx.core.content.ContextCompat;
import app.chat.SmsLoadCoroutine;

public final class ClearCallLogListener implements DialogInterface.OnClickListener {
    public final CallHistoryFragment fragment;
    public final long callId;

    public ClearCallLogListener(CallHistoryFragment callHistoryFragment, long j) {
        this.fragment = callHistoryFragment;
        this.callId = j;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        CallHistoryFragment callHistoryFragment = this.fragment;
        Context context = callHistoryFragment.getContext();
        if (context == null) {
            return;
        }
        // 0 is PERMISSION_GRANTED. If the permission is not granted, the permission is requested
        // and this click deletes nothing.
        if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_CALL_LOG") != 0) {
            callHistoryFragment.requestPermissions(new String[]{"android.permission.WRITE_CALL_LOG"}, 102);
            return;
        }
        PageLoadLambdaKt.launchDelete(callHistoryFragment, context, this.callId);
    }
}
