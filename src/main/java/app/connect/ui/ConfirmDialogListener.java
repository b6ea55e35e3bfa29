package app.connect.ui;

import android.content.DialogInterface;

import com.google.android.gms.internal.measurement.m4_2;

import app.connect.ConnectDbQuery;
import store.Store;
import support.KtSupport;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final int hours;
    public final LimitSettings state;
    public final Store store;
    public final m4_2 timestamp;

    public ConfirmDialogListener(int h, LimitSettings s, Store v, m4_2 v2) {
        hours = h;
        state = s;
        store = v;
        timestamp = v2;
    }

    @Override
    public final void onClick(DialogInterface ignored, int n) {
        final int j = Store.getSeconds(timestamp);
        final int value;
        int arg = 3600;
        // Wraps the chosen seconds with the hours argument within 3600, the same rule the time
        // steppers use.
        value = KtSupport.wrap(j, hours, arg);
        final LimitSettings state1 = state;
        if (value != state1.pauseSec) {
            final long idDevice = state1.idDevice;

            final ConnectDbQuery query = new ConnectDbQuery(value, 4);

            store.update(idDevice, query);
        }
    }
}
