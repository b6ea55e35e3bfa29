package app.callfilter;

import android.content.DialogInterface;

import androidx.lifecycle.n0_2;

import net.quanotor.messages.callfilter.CallFilterActivity;

import app.callfilter2.CallFilterHelper;

/**
 * Confirming starts a reset task for the list given by kind, scoped to the activity lifecycle.
 */
public final class ResetConfirmListener implements DialogInterface.OnClickListener {
    public final CallFilterActivity activity;
    public final int kind;

    public ResetConfirmListener(CallFilterActivity callFilterActivity, int i) {
        this.activity = callFilterActivity;
        this.kind = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        CallFilterHelper callFilterHelper = CallFilterActivity.DEFAULT_FACTORY;
        // The reset runs off the dialog callback, so the dialog may close before it finishes.
        ja.y_2.s(n0_2.e(activity), null, 0,
                new ResetTask(this.kind, null, 0), 3);
    }
}
