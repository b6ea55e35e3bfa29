/*
 * Attaches the save handler once the number dialog is visible, because an AlertDialog's buttons
 * exist only after show. The mode code, dialog, binding and activity received from
 * CallFilterAddOptionListener pass straight through to NumberDialogSaveListener.
 */
package app.callfilter;

import androidx.appcompat.app.AlertDialog;

import android.content.DialogInterface;

import net.quanotor.messages.callfilter.CallFilterActivity;

import app.callfilter2.CallFilterHelper;
import databinding.DialogCallFilterNumberBinding;

public final class NumberDialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final DialogCallFilterNumberBinding binding;
    public final CallFilterActivity activity;
    /**
     * Holds the mode code, handed unchanged to the save listener.
     */
    public final int kind;

    public NumberDialogShowListener(int status, AlertDialog dialog, DialogCallFilterNumberBinding binding,
            CallFilterActivity activity) {
        this.dialog = dialog;
        this.binding = binding;
        this.activity = activity;
        this.kind = status;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        CallFilterHelper callFilterHelper = CallFilterActivity.DEFAULT_FACTORY;
        // Button -1 is DialogInterface.BUTTON_POSITIVE, the one labelled with
        // call_filter_pick_add.
        AlertDialog alertDialog = this.dialog;
        // Replaces the positive button handler so the dialog stays open on invalid input
        alertDialog.getButton(-1).setOnClickListener(new NumberDialogSaveListener(this.kind,
                alertDialog, this.binding, this.activity));
    }
}
