/*
 * Handles broadcast actions for the call named by the "call_id" extra: ignoring it, answering it,
 * answering a waiting call while ending the current one, rejecting it, or ending it. The call is
 * looked up by ID through CallNumberHelper. Actions that need the in-call service reach it through
 * the static MyInCallService.instance, which may be null. Both answer actions also open
 * CallActivity for the same call ID. A missing call or service is logged and the broadcast is
 * dropped, except for ending, which falls back to disconnecting every call.
 */
package net.quanotor.messages.call;

import kotlin.jvm.internal.Intrinsics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telecom.Call;
import android.util.Log;

import java.util.List;

import calls.CallNumberHelper;

public final class CallActionReceiver extends BroadcastReceiver {
    private static final String TAG = "CallActionReceiver";

    @Override
    public final void onReceive(Context context, Intent intent) {
        Call call;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Without the extra, no lookup happens and call stays null, so every action except ending
        // returns early.
        String stringExtra = intent.getStringExtra("call_id");
        if (stringExtra != null) {
            MyInCallService myInCallService = MyInCallService.instance;
            call = CallNumberHelper.findCallById(stringExtra);
        } else {
            call = null;
        }
        Log.d(TAG, new StringBuilder("onReceive: action=").append(intent.getAction()).append(", callId=").append(stringExtra).append(", call=").append(call != null).toString());
        String action = intent.getAction();
        // Intents with no action, or with an action not listed below, are dropped silently.
        if (action != null) {
            switch (action) {
                case "com.example.dialersms.ACTION_IGNORE_CALL":
                    if (stringExtra == null || call == null) {
                        Log.w(TAG, "onReceive: звонок " + stringExtra + " не найден, глушить нечего");
                        return;
                    } else {
                        MyInCallService myInCallService2 = MyInCallService.instance;
                        if (myInCallService2 == null) {
                            Log.e(TAG, "onReceive: InCallService недоступен");
                            return;
                        } else {
                            // Ignoring is delegated to the service by ID rather than done on the
                            // Call object here.
                            myInCallService2.ignoreCall(stringExtra);
                            return;
                        }
                    }
                case "com.example.dialersms.ACTION_ANSWER_AND_END":
                    if (stringExtra == null || call == null) {
                        Log.w(TAG, "onReceive: звонок " + stringExtra + " не найден, отвечать нечему");
                        return;
                    } else {
                        MyInCallService myInCallService3 = MyInCallService.instance;
                        if (myInCallService3 == null) {
                            Log.e(TAG, "onReceive: InCallService недоступен");
                            return;
                        } else {
                            // The activity is started only after the service has switched calls.
                            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is
                            // not an activity.
                            myInCallService3.answerWaitingAndEndCurrent(stringExtra);
                            Intent intent2 = new Intent(context, CallActivity.class);
                            intent2.putExtra("call_id", stringExtra);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent2);
                            return;
                        }
                    }
                case "com.example.dialersms.ACTION_ANSWER_CALL":
                    if (stringExtra == null || call == null) {
                        Log.w(TAG, "onReceive: звонок " + stringExtra + " не найден, ответить невозможно");
                        return;
                    } else {
                        MyInCallService myInCallService4 = MyInCallService.instance;
                        // The call is recorded as answered before it is answered; video state 0 is
                        // VideoProfile.STATE_AUDIO_ONLY, so the call is answered as audio only.
                        CallNumberHelper.markAnswered(stringExtra);
                        call.answer(0);
                        Intent intent3 = new Intent(context, CallActivity.class);
                        intent3.putExtra("call_id", stringExtra);
                        intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent3);
                        return;
                    }
                case "com.example.dialersms.ACTION_REJECT_CALL":
                    // Only call is checked because it is always null when the ID is missing;
                    // rejecting needs no in-call service and sends no reply text.
                    if (call == null) {
                        Log.w(TAG, "onReceive: звонок " + stringExtra + " не найден, отклонять нечего");
                        return;
                    } else {
                        call.reject(false, null);
                        return;
                    }
                case "com.example.dialersms.ACTION_END_CALL":
                    if (call != null) {
                        call.disconnect();
                        return;
                    }
                    // This is the fallback when the ID is missing or unknown. Every call the
                    // service currently holds is disconnected; e.g. with one active and one held
                    // call, both are ended.
                    MyInCallService myInCallService5 = MyInCallService.instance;
                    if (myInCallService5 == null) {
                        Log.e(TAG, "onReceive: InCallService недоступен, завершать нечего");
                        return;
                    }
                    Log.w(TAG, "onReceive: звонок " + stringExtra + " не найден, завершаем все звонки");
                    List<Call> calls = myInCallService5.getCalls();
                    Intrinsics.checkNotNullExpressionValue(calls, "getCalls(...)");
                    for (Call call2 : calls) {
                        call2.disconnect();
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
