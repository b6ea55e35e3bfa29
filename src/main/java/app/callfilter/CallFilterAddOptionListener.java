/*
 * Handles two rows of the call-filter add sheet, chosen by the status that CallFilterMenuListener
 * passes in. Status 0 dismisses the sheet and launches the system phone-number picker through the
 * activity's permissionLauncher. Any other status dismisses the sheet and builds a dialog for a
 * number and a label, binding its views by hand. That dialog goes to NumberDialogShowListener,
 * which wires up the save button once the dialog is on screen.
 */
package app.callfilter;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import androidx.viewbinding.ViewBindings;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.quanotor.messages.R;
import net.quanotor.messages.callfilter.CallFilterActivity;

import app.calls.Strings;
import app.callfilter2.CallFilterHelper;
import databinding.DialogCallFilterNumberBinding;

public final class CallFilterAddOptionListener implements View.OnClickListener {
    /**
     * Status 0 means picking from contacts; any other value opens the manual entry dialog.
     */
    public final int status;
    public final BottomSheetDialog sheet;
    public final CallFilterActivity activity;

    public CallFilterAddOptionListener(BottomSheetDialog sheetDialog, CallFilterActivity callFilterActivity, int i) {
        this.status = i;
        this.sheet = sheetDialog;
        this.activity = callFilterActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (status) {
            case 0:
                CallFilterHelper callFilterHelper = CallFilterActivity.DEFAULT_FACTORY;
                sheet.dismiss();
                // ACTION_PICK over the phone data table lets the user choose one phone number row
                // rather than a whole contact.
                Intent intent = new Intent("android.intent.action.PICK", ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                try {
                    activity.permissionLauncher.launch(intent);
                    return;
                } catch (Exception unused) {
                    Toast.makeText(activity, Strings.getString("contacts_not_found", R.string.contacts_not_found), 0).show();
                    return;
                }
            default:
                CallFilterHelper callFilterHelper2 = CallFilterActivity.DEFAULT_FACTORY;
                sheet.dismiss();
                // The mode code is read before the dialog opens and travels with it. The entry
                // therefore goes to the list that was active at tap time.
                int currentModeCode = CallFilterActivity.currentModeCode();
                View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_call_filter_number, null, false);
                // i tracks the ID being checked, so the exception below can name whichever
                // required view was missing first.
                int i = R.id.labelInput;
                TextInputEditText textInputEditText = (TextInputEditText) ViewBindings.findChildViewById(inflate, R.id.labelInput);
                if (textInputEditText != null) {
                    i = R.id.labelLayout;
                    // labelLayout is only checked for presence; the binding does not keep it.
                    if (((TextInputLayout) ViewBindings.findChildViewById(inflate, R.id.labelLayout)) != null) {
                        i = R.id.numberInput;
                        TextInputEditText textInputEditText2 = (TextInputEditText) ViewBindings.findChildViewById(inflate, R.id.numberInput);
                        if (textInputEditText2 != null) {
                            i = R.id.numberLayout;
                            TextInputLayout textInputLayout = (TextInputLayout) ViewBindings.findChildViewById(inflate, R.id.numberLayout);
                            if (textInputLayout != null) {
                                DialogCallFilterNumberBinding numberDialogBinding = new DialogCallFilterNumberBinding((LinearLayout) inflate, textInputEditText, textInputEditText2, textInputLayout);
                                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(activity);
                                dialogBuilder.setTitle(Strings.getString("call_filter_add", R.string.call_filter_add));
                                dialogBuilder.setView((LinearLayout) inflate);
                                dialogBuilder.setNegativeButton(Strings.getString("action_cancel", R.string.action_cancel), null);
                                // Passing null only creates the button. Its real handler is
                                // attached in onShow, because a builder listener would close the
                                // dialog on every tap, even with invalid input.
                                dialogBuilder.setPositiveButton(Strings.getString("call_filter_pick_add", R.string.call_filter_pick_add), null);
                                AlertDialog create = dialogBuilder.create();
                                create.setOnShowListener(new NumberDialogShowListener(currentModeCode, create, numberDialogBinding, activity));
                                create.show();
                                // Focus goes to the number field, the one input that is validated.
                                textInputEditText2.requestFocus();
                                return;
                            }
                        }
                    }
                }
                // Reached only when a lookup above returned null; the tracked ID is resolved to
                // its resource name for the message.
                throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
        }
    }
}
