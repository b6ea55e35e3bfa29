/*
 * Handles the dialog's confirm button: it reads the value from the pause views, clamps it between
 * hours and 3600, and asks the LimitDialogs store to update the device only when the clamped value
 * differs from the current pauseSec.
 */
package app.connect.ui;

import android.content.DialogInterface;

import app.connect.dialogs.LimitDialogs;
import app.connect.dialogs.PauseViews;

import app.connect.ConnectDbQuery;
import kotlin.ranges.RangesKt;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final int hours;
    public final LimitSettings state;
    public final LimitDialogs store;
    public final PauseViews timestamp;

    public ConfirmDialogListener(int h, LimitSettings s, LimitDialogs v, PauseViews v2) {
        hours = h;
        state = s;
        store = v;
        timestamp = v2;
    }

    @Override
    public final void onClick(DialogInterface ignored, int n) {
        final int j = LimitDialogs.parseMinutesSeconds(timestamp);
        final int value;
        int arg = 3600;
        // coerceIn throws IllegalArgumentException if hours exceeds 3600; with hours 10, a read of
        // 5000 becomes 3600 and a read of 3 becomes 10.
        value = RangesKt.coerceIn(j, hours, arg);
        final LimitSettings state1 = state;
        if (value != state1.pauseSec) {
            final long idDevice = state1.idDevice;

            final ConnectDbQuery query = new ConnectDbQuery(value, 4);

            store.update(idDevice, query);
        }
    }
}
