package app.callfilter;

import android.text.Editable;
import android.view.View;

import androidx.lifecycle.n0_2;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.quanotor.messages.R;
import net.quanotor.messages.callfilter.CallFilterActivity;

import app.calls.Strings;
import app.dispatch.CallLineUtils;
import app.callfilter2.CallFilterHelper;
import l.g3_2;

/**
 * Validates the typed number and saves it to the list given by kind.
 */
public final class NumberDialogSaveListener implements View.OnClickListener {
    public final g3_2 binding;
    public final CallFilterActivity activity;
    public final f.e_2 dialog;
    public final int kind;

    public NumberDialogSaveListener(int status, f.e_2 alertDialog, g3_2 numberDialogBinding, CallFilterActivity callFilterActivity) {
        this.binding = numberDialogBinding;
        this.activity = callFilterActivity;
        this.dialog = alertDialog;
        this.kind = status;
    }

    @Override
    public final void onClick(View view) {
        CallFilterHelper callFilterHelper = CallFilterActivity.DEFAULT_FACTORY;
        g3_2 binding = this.binding;
        Editable text = ((TextInputEditText) binding.r).getText();
        String numberText = text != null ? text.toString() : null;
        // Missing text becomes empty and the number is trimmed before validation.
        String number = ha.i_2.k0(numberText == null ? "" : numberText).toString();
        Editable text2 = ((TextInputEditText) binding.q).getText();
        String label = text2 != null ? text2.toString() : null;
        // Accepted when it matches a contact or has some content after normalization; otherwise
        // the dialog stays open with an error.
        if (CallLineUtils.findContact(number) == null && CallLineUtils.normalizeNumber(number).length() <= 0) {
            ((TextInputLayout) binding.s).setError(Strings.getString("call_filter_invalid", R.string.call_filter_invalid));
            return;
        }
        CallFilterActivity activity = this.activity;
        // Saving runs in the activity lifecycle scope; the dialog is dismissed without waiting for
        // it.
        ja.y_2.s(n0_2.e(activity), null, 0, new ConversationLoader(this.kind, number, label, activity, null), 3);
        f.e_2 alertDialog = this.dialog;
        alertDialog.dismiss();
    }
}
