/*
 * Routes clicks on the dialer screen's buttons to a DialerActivity, and the integer kind given at
 * construction picks the action. Kind 0 closes the activity, kind 1 hands the trimmed number to
 * the activity's callLauncher, kind 2 places the call, and any other kind acts as backspace. Every
 * action except closing first gives key-press vibration. The backspace path reads the cursor or
 * selection from the activity's getSelectionRange and edits the field's Editable in place.
 */
package app.dialer;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import net.quanotor.messages.dialer.DialerActivity;

public final class DialerClickListener implements View.OnClickListener {
    /**
     * Selects the action in onClick; every value other than 0, 1 and 2 falls to the backspace
     * branch.
     */
    public final int kind;
    public final DialerActivity activity;

    public DialerClickListener(DialerActivity dialerActivity, int kind) {
        this.kind = kind;
        activity = dialerActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        DialerActivity dialerActivity = this.activity;
        switch (kind) {
            case 0:
                dialerActivity.finish();
                return;
            case 1:
                dialerActivity.vibrateKeyPress();
                ActivityResultLauncher permissionRequester = dialerActivity.callLauncher;
                EditText editText = dialerActivity.phoneNumberEditText;
                if (editText != null) {
                    // The text is trimmed of surrounding whitespace before it goes to the
                    // launcher, and launch gets null as its options.
                    permissionRequester.launch(StringsKt.trim(editText.getText().toString()).toString(), null);
                    return;
                } else {
                    // A null phoneNumberEditText throws an UninitializedPropertyAccessException
                    // naming it, so nothing is launched.
                    Intrinsics.throwUninitializedPropertyAccessException("phoneNumberEditText");
                    throw null;
                }
            case 2:
                dialerActivity.vibrateKeyPress();
                dialerActivity.placeCall();
                return;
            default:
                dialerActivity.vibrateKeyPress();
                EditText numberField = dialerActivity.phoneNumberEditText;
                if (numberField == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("phoneNumberEditText");
                    throw null;
                }
                Editable text = numberField.getText();
                if (text != null) {
                    Pair selectionRange = dialerActivity.getSelectionRange();
                    int start = ((Number) selectionRange.getFirst()).intValue();
                    int end = ((Number) selectionRange.getSecond()).intValue();
                    // A non-empty selection is removed as one range, without looking for
                    // separators.
                    if (start != end) {
                        text.delete(start, end);
                        return;
                    }
                    // skip formatting separators and delete the nearest digit before the cursor
                    int previous = start - 1;
                    // For "555-1234" with the cursor at 4, index 3 is the '-' separator and is
                    // skipped, so the '5' at index 2 is deleted, giving "55-1234".
                    for (int index = previous; index >= 0; index--) {
                        if (PhoneNumberUtils.isNonSeparator(text.charAt(index))) {
                            text.delete(index, index + 1);
                            return;
                        }
                    }
                    // This is reached only when every character before the cursor is a separator,
                    // and then the one just before the cursor goes. With the cursor at position 0
                    // nothing is deleted.
                    if (start > 0) {
                        text.delete(previous, start);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
