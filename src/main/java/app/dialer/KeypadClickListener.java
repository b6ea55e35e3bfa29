/*
 * Click handler for DialerFragment's call and backspace buttons. Kind 0 places the call, and any
 * other kind deletes from the number field; both give key-tap haptics first. Deletion removes a
 * selection whole, or else the nearest non-separator before the cursor, using the ordered range
 * from getSelectionRange.
 */
package app.dialer;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class KeypadClickListener implements View.OnClickListener {
    public final int kind;
    public final DialerFragment fragment;

    public KeypadClickListener(DialerFragment dialerFragment, int kind) {
        this.kind = kind;
        fragment = dialerFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                fragment.performKeyHaptic();
                fragment.placeCall();
                return;
            default:
                fragment.performKeyHaptic();
                EditText editText = fragment.phoneNumberField;
                if (editText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("phoneNumberEditText");
                    throw null;
                }
                Editable text = editText.getText();
                if (text != null) {
                    Pair selectionRange = fragment.getSelectionRange();
                    int start = ((Number) selectionRange.getFirst()).intValue();
                    int end = ((Number) selectionRange.getSecond()).intValue();
                    // A selection from 2 to 5 is deleted as one range, separators included.
                    if (start != end) {
                        text.delete(start, end);
                        return;
                    }
                    // skip formatting separators and delete the nearest digit before the cursor
                    int previous = start - 1;
                    // The formatting watcher inserts separators, so with "555-1234" and the cursor
                    // at 4 the '-' is passed over and the '5' at index 2 is deleted.
                    for (int index = previous; index >= 0; index--) {
                        if (PhoneNumberUtils.isNonSeparator(text.charAt(index))) {
                            text.delete(index, index + 1);
                            return;
                        }
                    }
                    // This is reached only when nothing before the cursor is a non-separator; at
                    // the very start of the text nothing is deleted.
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
