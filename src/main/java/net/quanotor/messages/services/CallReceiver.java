/*
 * Tracks phone call state broadcasts to log when a call rings, is answered, is missed or ends, and
 * on a ringing call may send a call report broadcast to a fixed target package. Each PHONE_STATE
 * broadcast is mapped to a TelephonyManager call state and compared with lastCallState; only a
 * change of state runs any branch, and the new state is stored afterwards. The caller's number is
 * kept in phoneNumber while ringing so the later off-hook and idle logs can name the caller from
 * the stored value.
 */
package net.quanotor.messages.services;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

import net.quanotor.messages.App;

import app.calls.ConfigStore;
import app.calls.SignatureChecker;

import app.permission.SimUtils;

public final class CallReceiver extends BroadcastReceiver {

    public final String logTag = "CallReceiver";

    /**
     * Holds the previous mapped state, starting at CALL_STATE_IDLE (0); comparing against it turns
     * the stream of state broadcasts into transitions.
     */
    public int lastCallState = 0;
    public boolean callAnswered = false;
    public String phoneNumber = "";

    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.PHONE_STATE")) {
            String stringExtra = intent.getStringExtra("state");
            String phoneNumber = intent.getStringExtra("incoming_number");
            // Any state string other than the three known ones maps to 0, which equals
            // CALL_STATE_IDLE, so it is handled as idle.
            int callState = Intrinsics.areEqual(stringExtra, TelephonyManager.EXTRA_STATE_IDLE) ? TelephonyManager.CALL_STATE_IDLE : Intrinsics.areEqual(stringExtra, TelephonyManager.EXTRA_STATE_OFFHOOK) ? TelephonyManager.CALL_STATE_OFFHOOK : Intrinsics.areEqual(stringExtra, TelephonyManager.EXTRA_STATE_RINGING) ? TelephonyManager.CALL_STATE_RINGING : 0;
            String TAG = logTag;
            int i = lastCallState;
            if (i != callState) {
                if (callState != TelephonyManager.CALL_STATE_IDLE) {
                    if (callState == TelephonyManager.CALL_STATE_OFFHOOK) {
                        // Only a ringing-to-off-hook step counts as answering; off-hook after idle
                        // logs nothing.
                        if (i == TelephonyManager.CALL_STATE_RINGING) {
                            callAnswered = true;
                            SimUtils.log(TAG, "На звонок от: " + this.phoneNumber + " ответили");
                        }
                    } else if (callState == TelephonyManager.CALL_STATE_RINGING) {
                        callAnswered = true;
                        Date date = new Date();
                        // A missing number is stored as an empty string, which then skips the
                        // report below.
                        if (phoneNumber == null) {
                            phoneNumber = "";
                        }
                        this.phoneNumber = phoneNumber;
                        if (!Intrinsics.areEqual(phoneNumber, "")) {
                            SimUtils.log(TAG, "Входящий звонок от: " + phoneNumber);

                            ConfigStore.getInstance();
                            // Включён ли автоотчёт о звонках
                            if (ConfigStore.getBoolean("AUTO_CALL_REPORT", false)) {

                                // The report goes out only when AUTO_CALL_REPORT is on (default
                                // false), this app is not the default dialer and the target
                                // package passes the signature check.
                                if (!SimUtils.isDefaultDialer(App.getContext())) {

                                    if (SignatureChecker.isTrustedCaller(
                                            App.getContext(),
                                            "net.quanotor.crm"
                                    )) {
                                        // Диалер не наш - шлём отчёт о входящем
                                        SimUtils.log(TAG, "Автоотчёт включён, дайлер не наш - шлём отчёт о входящем");

                                        Context foreignContext = App.getContext();

                                        Intent reportingIntent = new Intent();
                                        // Сам отчёт
                                        reportingIntent.setAction("net.quanotor.crm.CALL_REPORT");
                                        // The explicit package limits delivery to that app's
                                        // receivers for this action.
                                        reportingIntent
                                                .setPackage("net.quanotor.crm"); // must be executed in the corresponding package
                                        // Номер звонящего
                                        reportingIntent.putExtra("phone", phoneNumber);
                                        reportingIntent.putExtra("dir", 0);
                                        reportingIntent.putExtra("call_missing", 0);
                                        // Дата
                                        reportingIntent.putExtra("date",
                                                System.currentTimeMillis()
                                        );
                                        reportingIntent.putExtra("icall",
                                                0L
                                        );

                                        // FLAG_IMMUTABLE keeps the intent's extras fixed, and
                                        // FLAG_ONE_SHOT lets the PendingIntent be sent once, which
                                        // is all this path does.
                                        int flags = PendingIntent.FLAG_ONE_SHOT
                                                | PendingIntent.FLAG_IMMUTABLE;
                                        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                                                foreignContext,
                                                8,
                                                reportingIntent,
                                                flags
                                        );

                                        try {
                                            pendingIntent.send();
                                        } catch (PendingIntent.CanceledException e) {
                                            // A CanceledException is rethrown unwrapped through
                                            // sneakyThrow; the throw keyword only satisfies Java's
                                            // flow analysis, since sneakyThrow never returns.
                                            throw sneakyThrow(e);
                                        }
                                    }
                                }

                            }
                        }
                    }
                } else if (i == TelephonyManager.CALL_STATE_RINGING) {
                    // Ringing straight to idle with no off-hook step is a missed call, e.g. state
                    // 1 then state 0.
                    SimUtils.log(TAG, "Пропущенный звонок от: " + this.phoneNumber);
                } else if (callAnswered) {
                    // Reached on idle after a non-ringing state, e.g. ringing 1, off-hook 2, then
                    // idle 0, with callAnswered already set on the way.
                    String str = this.phoneNumber;
                    Date date2 = new Date();
                    SimUtils.log(TAG, "Звонок от: " + str + " завершен");
                }
                // Stored only when the state changed, so a repeated broadcast of the same state is
                // ignored.
                lastCallState = callState;
            }

        }
    }

    // Пробрасывает проверяемое исключение без обёртки
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast to T is unchecked and the original throwable is thrown as
        // is; T is inferred as RuntimeException at the call site, so no throws clause is needed
        // there.
        throw (T) thrown;
    }

}
