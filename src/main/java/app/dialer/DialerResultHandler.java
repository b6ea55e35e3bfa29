/*
 * Callbacks for a DialerActivity, chosen by integer kind. Kinds 0 and 1 call a T9 result's phone
 * number through SimCallHelper, differing only in long-press versus key-press vibration. Kind 2
 * ignores its String argument, rebuilds the activity's T9 matcher from ContactLookup's index and
 * reruns the search on the current text. Any other kind puts the result's number into the field.
 * Every kind returns Unit.
 */
package app.dialer;

import android.text.Editable;
import android.widget.EditText;

import androidx.activity.e_2;


import app.calls.ContactLookup;
import app.calls.SimCallHelper;

import app.dispatch.ContactIndex;

import app.dialer.search.AccountSnapshot;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import net.quanotor.messages.dialer.DialerActivity;

public final class DialerResultHandler implements Function1 {
    public final int kind;
    public final DialerActivity activity;

    public DialerResultHandler(DialerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        String number;
        int kind = this.kind;
        DialerActivity activity = this.activity;
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter((AccountSnapshot) value, "result");
                activity.vibrateLongPress();
                SimCallHelper.placeCallOrPick(activity, ((AccountSnapshot) value).contact.phone, new e_2(18, activity));
                break;
            case 1:
                Intrinsics.checkNotNullParameter((AccountSnapshot) value, "result");
                activity.vibrateKeyPress();
                SimCallHelper.placeCallOrPick(activity, ((AccountSnapshot) value).contact.phone, new e_2(18, activity));
                break;
            case 2:
                Intrinsics.checkNotNullParameter((String) value, "<unused var>");
                ContactIndex contactIndex = ContactLookup.index;
                // With no index in ContactLookup, the matcher is built over an empty list and so
                // matches nothing.
                List entries = contactIndex != null ? (ArrayList) contactIndex.entries : EmptyList.INSTANCE;
                activity.t9Matcher = new search.ContactIndex(entries);
                EditText editText = activity.phoneNumberEditText;
                if (editText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("phoneNumberEditText");
                    throw null;
                }
                Editable text = editText.getText();
                // A null Editable searches the empty string.
                if (text == null || (number = text.toString()) == null) {
                    number = "";
                }
                // The new matcher is assigned before the search reruns, so the shown results come
                // from the current entries.
                activity.updateT9Results(number);
                activity.updateAddContactVisibility();
                break;
            default:
                Intrinsics.checkNotNullParameter((AccountSnapshot) value, "result");
                activity.vibrateKeyPress();
                EditText numberField = activity.phoneNumberEditText;
                if (numberField == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("phoneNumberEditText");
                    throw null;
                }
                numberField.setText(((AccountSnapshot) value).contact.phone);
                EditText selectedField = activity.phoneNumberEditText;
                if (selectedField == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("phoneNumberEditText");
                    throw null;
                }
                // The cursor moves to the end of the new text so that later key presses append to
                // it.
                selectedField.setSelection(selectedField.getText().length());
                break;
        }
        return Unit.INSTANCE;
    }
}
