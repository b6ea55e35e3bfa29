package app.reminder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.util.Log;

import app.sms.SmsStatusTracker;

/**
 * Records one part's sent result on the SMS row smsId: a failed part marks the row failed, the
 * last successful part marks it sent (a row already failed stays failed). A delivery report
 * (intent's extra "delivery") marks the row's status complete or failed as its "pdu" says, and
 * leaves it while the report says pending. Then the receiver's pending result is finished.
 */
public final class SentStatusTask implements Runnable {
    public final Intent intent;
    public final int resultCode;
    public final int partIndex;
    public final int totalParts;
    public final Context context;
    public final long smsId;
    public final BroadcastReceiver.PendingResult pendingResult;

    public SentStatusTask(Intent intent, int resultCode, int partIndex, int totalParts, Context context, long smsId,
                          BroadcastReceiver.PendingResult pendingResult) {
        this.intent = intent;
        this.resultCode = resultCode;
        this.partIndex = partIndex;
        this.totalParts = totalParts;
        this.context = context;
        this.smsId = smsId;
        this.pendingResult = pendingResult;
    }

    @Override
    public void run() {
        try {
            boolean ok = resultCode == Activity.RESULT_OK;
            if (intent.getBooleanExtra("delivery", false)) {
                Boolean delivered = SmsStatusTracker.INSTANCE.isDeliverySuccessful(intent);
                if (delivered != null) {
                    ContentValues values = new ContentValues();
                    values.put(Telephony.Sms.STATUS, delivered ? Telephony.Sms.STATUS_COMPLETE : Telephony.Sms.STATUS_FAILED);
                    context.getContentResolver().update(ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, smsId), values, null, null);
                }
                return;
            }
            if (!ok || partIndex >= totalParts - 1) {
                ContentValues values = new ContentValues();
                values.put(Telephony.Sms.TYPE, ok ? Telephony.Sms.MESSAGE_TYPE_SENT : Telephony.Sms.MESSAGE_TYPE_FAILED);
                if (!ok) {
                    values.put(Telephony.Sms.ERROR_CODE, resultCode);
                }
                context.getContentResolver().update(ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, smsId), values,
                        ok ? Telephony.Sms.TYPE + " != ?" : null,
                        ok ? new String[]{String.valueOf(Telephony.Sms.MESSAGE_TYPE_FAILED)} : null);
            }
        } catch (Exception e) {
            Log.w("SentStatusTask", "sms " + smsId + ": " + e.getMessage());
        } finally {
            if (pendingResult != null) {
                pendingResult.finish();
            }
        }
    }
}
