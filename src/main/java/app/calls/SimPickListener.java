/*
 * Click handler for the SIM picker dialog that places the call on the chosen subscription.
 */
package app.calls;

import android.content.Context;
import android.content.DialogInterface;
import android.telecom.PhoneAccountHandle;
import android.telephony.SubscriptionInfo;

import java.util.List;

import functions.Supplier;

public final class SimPickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final String phone;
    public final List subscriptions;
    public final Supplier callback;

    public SimPickListener(Context context, String phone, List subs, Supplier callback) {
        this.context = context;
        this.phone = phone;
        this.subscriptions = subs;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row and indexes subscriptions directly, relying on the dialog's
        // labels being built in that list's order; if no account is found, placeCall passes no
        // account.
        SubscriptionInfo sub = (SubscriptionInfo) subscriptions.get(which);
        final Context ctx = this.context;
        final PhoneAccountHandle account = SimCallHelper.phoneAccountFor(ctx, sub);
        SimCallHelper.placeCall(ctx, phone, account, callback);
    }
}
