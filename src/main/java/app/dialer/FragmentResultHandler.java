/*
 * Result callbacks that DialerFragment gives to its T9ResultsAdapter, chosen by kind. Kind 0 puts
 * the chosen contact's number into the field with the cursor at its end. Kind 1 calls that number
 * with long-press haptics, and any other kind calls it with key haptics. Calls go through
 * SimCallHelper with the fragment's current context. Every kind needs an AccountSnapshot and
 * returns Unit.
 */
package app.dialer;

import android.content.Context;
import android.widget.EditText;

import app.calls.SimCallHelper;

import app.dialer.search.AccountSnapshot;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FragmentResultHandler implements Function1 {
    public final int kind;
    public final DialerFragment fragment;

    public FragmentResultHandler(DialerFragment dialerFragment, int kind) {
        this.kind = kind;
        fragment = dialerFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        int kind = this.kind;
        DialerFragment dialerFragment = this.fragment;
        switch (kind) {
            case 0:
                {
                    AccountSnapshot accountSnapshot = (AccountSnapshot) value;
                    // A null result is rejected before any haptic or text change.
                    Intrinsics.checkNotNullParameter(accountSnapshot, "result");
                    dialerFragment.performKeyHaptic();
                    EditText editText = dialerFragment.phoneNumberField;
                    if (editText != null) {
                        editText.setText(accountSnapshot.contact.phone);
                        EditText selectedField = dialerFragment.phoneNumberField;
                        if (selectedField != null) {
                            // Setting the selection at the text length puts the cursor after the
                            // last character, for example at 10 for a ten-digit number, so further
                            // keys append.
                            selectedField.setSelection(selectedField.getText().length());
                            return Unit.INSTANCE;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("phoneNumberEditText");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("phoneNumberEditText");
                    throw null;
                }
            case 1:
                {
                    AccountSnapshot accountSnapshot = (AccountSnapshot) value;
                    Intrinsics.checkNotNullParameter(accountSnapshot, "result");
                    dialerFragment.performLongPressHaptic();
                    String number = accountSnapshot.contact.phone;
                    Context context = dialerFragment.getContext();
                    // A detached fragment has no context, so the haptic still fires but no call is
                    // placed.
                    if (context != null) {
                        SimCallHelper.placeCallOrPick(context, number, null);
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    AccountSnapshot accountSnapshot = (AccountSnapshot) value;
                    Intrinsics.checkNotNullParameter(accountSnapshot, "result");
                    dialerFragment.performKeyHaptic();
                    String number = accountSnapshot.contact.phone;
                    Context context = dialerFragment.getContext();
                    if (context != null) {
                        SimCallHelper.placeCallOrPick(context, number, null);
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
