/*
 * Long-press handler for DialerFragment's keypad, chosen by kind. Kind 0 (backspace) clears the
 * field, kind 1 (the "0" key) puts '+' at the cursor, and any other kind (the "1" key) calls the
 * SIM voicemail number. Every kind gives long-press haptics first and returns true. The press is
 * therefore always consumed, and the key's ordinary click does not also run.
 */
package app.dialer;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import app.calls.SimCallHelper;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class KeypadLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final DialerFragment fragment;

    public KeypadLongClickListener(DialerFragment dialerFragment, int kind) {
        this.kind = kind;
        fragment = dialerFragment;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        DialerFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                {
                    fragment.performLongPressHaptic();
                    EditText editText = fragment.phoneNumberField;
                    if (editText == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("phoneNumberEditText");
                        throw null;
                    }
                    // setText empties the whole field in one change, which the field's formatting
                    // and search watchers then see.
                    editText.setText("");
                    return true;
                }
            case 1:
                {
                    fragment.performLongPressHaptic();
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
                        // Only a bare cursor right after a '0' swaps that digit; for "00" with the
                        // cursor at 2 the result is "0+".
                        if (start == end && start > 0) {
                            int previous = start - 1;
                            // a "0" right before the cursor is turned into "+"
                            if (text.charAt(previous) == '0') {
                                text.replace(previous, start, "+");
                                return true;
                            }
                        }
                        // Otherwise '+' replaces the selection or is inserted at the cursor; for
                        // "12" with the cursor at 1 this gives "1+2".
                        text.replace(start, end, "+");
                    }
                    return true;
                }
            default:
                {
                    fragment.performLongPressHaptic();
                    Context context = fragment.getContext();
                    // This needs both an attached context and READ_PHONE_STATE; without either,
                    // the press is consumed with no call.
                    if (context != null && ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == 0) {
                        // A SecurityException from the voicemail lookup is swallowed, and the
                        // action ends without a call.
                        try {
                            TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
                            String voiceMailNumber;
                            if (telephonyManager != null) {
                                voiceMailNumber = telephonyManager.getVoiceMailNumber();
                            } else {
                                voiceMailNumber = null;
                            }
                            // A null or blank voicemail number places no call. The context is
                            // fetched again and checked for null before the call is made.
                            if (voiceMailNumber != null && !StringsKt.isBlank(voiceMailNumber)) {
                                Context callContext = fragment.getContext();
                                if (callContext != null) {
                                    SimCallHelper.placeCallOrPick(callContext, voiceMailNumber, null);
                                }
                            }
                        } catch (SecurityException e) {}
                    }
                    return true;
                }
        }
    }
}
