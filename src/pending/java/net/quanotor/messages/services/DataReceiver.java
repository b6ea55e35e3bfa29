package net.quanotor.messages.services;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.emoji2.text.p_2;

import kotlin.jvm.internal.Intrinsics;

public final class DataReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");

        Log.d("DataReceiver", "Received broadcast with action: " + intent.getAction());
        if (Intrinsics.areEqual(intent.getAction(), "net.quanotor.messages.ACTION_SMS_SEND")) {
            try {


                long id = intent.getLongExtra("id", 0L);
                int idSim = intent.getIntExtra("id_sim", 1);
                int idDeliv = intent.getIntExtra("is_deliv", 0);

                String phone = intent.getStringExtra("phone");
                String msg = intent.getStringExtra("msg");

                Log.d("DataReceiver", "Received message: " + id + ", " + idSim + ", "  + idDeliv + ",  " + phone + " at " + msg);

                p_2 v = new p_2(context, 15, false);

                Intrinsics.checkNotNull(phone);
                Intrinsics.checkNotNull(msg);
                p_2.j(v, id, phone, msg, idSim, idDeliv);
                setResultCode(Activity.RESULT_OK);
                setResultData("OK");
            } catch (Exception e) {
                Log.e("DataReceiver", "Error processing broadcast", e);
                setResultCode(Activity.RESULT_CANCELED);
                setResultData("Error: " + e.getMessage());
            }
        }
    }



}
