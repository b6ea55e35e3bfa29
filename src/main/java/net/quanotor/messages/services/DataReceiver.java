/*
 * Handles the ACTION_SMS_SEND broadcast by reading the message fields from extras and passing them
 * to SmsSender.sendCrm, then reports success or the error text as the broadcast result.
 * subIdForSlot turns a SIM slot index into a subscription id and is also used by SmsSenderService.
 */
package net.quanotor.messages.services;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import app.sms.service.SmsSender;

import kotlin.jvm.internal.Intrinsics;

public final class DataReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");

        Log.d("DataReceiver", "Received broadcast with action: " + intent.getAction());
        if (Intrinsics.areEqual(intent.getAction(), "net.quanotor.messages.ACTION_SMS_SEND")) {
            try {


                long id = intent.getLongExtra("id", 0L);
                // Absent extras default to id 0, slot 1 and is_deliv 0.
                int idSim = intent.getIntExtra("id_sim", 1);
                int idDeliv = intent.getIntExtra("is_deliv", 0);

                String phone = intent.getStringExtra("phone");
                String msg = intent.getStringExtra("msg");

                Log.d("DataReceiver", "Received message: " + id + ", " + idSim + ", "  + idDeliv + ",  " + phone + " at " + msg);

                SmsSender v = new SmsSender(context);

                // A missing phone or msg throws here and is reported through the catch as
                // RESULT_CANCELED.
                Intrinsics.checkNotNull(phone);
                Intrinsics.checkNotNull(msg);
                v.sendCrm(id, phone, msg, subIdForSlot(context, idSim), idDeliv);
                // An ordered-broadcast sender reads RESULT_OK with "OK", or RESULT_CANCELED with
                // "Error: " and the exception message.
                setResultCode(Activity.RESULT_OK);
                setResultData("OK");
            } catch (Exception e) {
                Log.e("DataReceiver", "Error processing broadcast", e);
                setResultCode(Activity.RESULT_CANCELED);
                setResultData("Error: " + e.getMessage());
            }
        }
    }

    /**
     * The subscription in SIM slot idSim (the sim_slot / _id the devices provider reports), or -1
     * (the default SIM) when no active SIM sits there.
     */
    public static int subIdForSlot(Context context, int idSim) {
        try {
            SubscriptionInfo info = context.getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoForSimSlotIndex(idSim);
            return info != null ? info.getSubscriptionId() : -1;
        } catch (Exception e) {
            // Any failure, such as a missing service or permission, falls back to -1 just like an
            // empty slot.
            return -1;
        }
    }
}
