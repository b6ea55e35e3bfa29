package app.callfilter;

import android.content.DialogInterface;

import net.quanotor.messages.callfilter.CallFilterActivity;

import app.callfilter2.CallFilterHelper;
import l.g3_2;

/**
 * The handler is attached in onShow because the positive button exists only once the dialog is
 * shown.
 */
public final class NumberDialogShowListener implements DialogInterface.OnShowListener {
    public final f.e_2 dialog;
    public final g3_2 binding;
    public final CallFilterActivity activity;
    public final int kind;

    public NumberDialogShowListener(int status, f.e_2 dialog, g3_2 binding,
            CallFilterActivity activity) {
        this.dialog = dialog;
        this.binding = binding;
        this.activity = activity;
        this.kind = status;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        CallFilterHelper callFilterHelper = CallFilterActivity.DEFAULT_FACTORY;
        f.e_2 alertDialog = this.dialog;
        // Replaces the positive button handler so the dialog stays open on invalid input
        alertDialog.g(-1).setOnClickListener(new NumberDialogSaveListener(this.kind,
                alertDialog, this.binding, this.activity));
    }
}
