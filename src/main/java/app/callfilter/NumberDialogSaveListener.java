/*
 * Validates and saves the manual number dialog when its positive button is tapped. The number text
 * is trimmed, then accepted if CallLineUtils finds a contact for it or normalizes it to a
 * non-empty string. Otherwise the number field shows an error and the dialog stays open. A valid
 * entry is added through ConversationLoader in the activity's lifecycle scope, and the dialog is
 * then dismissed.
 */
package app.callfilter;

import kotlin.text.StringsKt;

import androidx.appcompat.app.AlertDialog;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import androidx.lifecycle.LifecycleOwnerKt;

import android.text.Editable;
import android.view.View;


import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.quanotor.messages.R;
import net.quanotor.messages.callfilter.CallFilterActivity;

import app.calls.Strings;
import app.dispatch.CallLineUtils;
import app.callfilter2.CallFilterHelper;
import databinding.DialogCallFilterNumberBinding;

public final class NumberDialogSaveListener implements View.OnClickListener {
    public final DialogCallFilterNumberBinding binding;
    public final CallFilterActivity activity;
    public final AlertDialog dialog;
    /**
     * Holds the mode code captured when the dialog was built.
     */
    public final int kind;

    public NumberDialogSaveListener(int status, AlertDialog alertDialog, DialogCallFilterNumberBinding numberDialogBinding, CallFilterActivity callFilterActivity) {
        this.binding = numberDialogBinding;
        this.activity = callFilterActivity;
        this.dialog = alertDialog;
        this.kind = status;
    }

    @Override
    public final void onClick(View view) {
        CallFilterHelper callFilterHelper = CallFilterActivity.DEFAULT_FACTORY;
        DialogCallFilterNumberBinding binding = this.binding;
        Editable text = ((TextInputEditText) binding.numberInput).getText();
        String numberText = text != null ? text.toString() : null;
        // A null Editable becomes an empty string before trimming, so number is never null.
        String number = StringsKt.trim(numberText == null ? "" : numberText).toString();
        Editable text2 = ((TextInputEditText) binding.labelInput).getText();
        // The label is not trimmed and may be null; it is passed along as is.
        String label = text2 != null ? text2.toString() : null;
        // Rejection needs both checks to fail: no matching contact and an empty normalized number.
        // Passing either one is enough to save.
        if (CallLineUtils.findContact(number) == null && CallLineUtils.normalizeNumber(number).length() <= 0) {
            ((TextInputLayout) binding.numberLayout).setError(Strings.getString("call_filter_invalid", R.string.call_filter_invalid));
            return;
        }
        CallFilterActivity activity = this.activity;
        // The add runs in the lifecycle scope, so it is cancelled if the activity is destroyed
        // first.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> ConversationLoader.INSTANCE.addCallFilter(this.kind, number, label, activity, cont));
        AlertDialog alertDialog = this.dialog;
        // The dialog is dismissed right after the launch, without waiting for the save to finish.
        alertDialog.dismiss();
    }
}
