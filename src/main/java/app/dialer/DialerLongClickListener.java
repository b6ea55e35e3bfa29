/*
 * Handles long presses for the dialer, and the integer kind decides both the action and the type
 * the target is cast to. Kinds 0, 1 and 2 act on a DialerActivity, and any other kind acts on a
 * SuggestionViewHolder. Kind 0 puts '+' at the cursor, 1 calls the SIM voicemail number, 2 clears
 * the number field, and the rest pass the holder's selected result to its onLongPress callback. A
 * target of the wrong type for its kind fails with a ClassCastException.
 */
package app.dialer;

import android.telephony.TelephonyManager;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.activity.e_2;
import androidx.core.content.ContextCompat;

import app.calls.SimCallHelper;

import app.dialer.search.AccountSnapshot;
import app.dialer.search.SuggestionViewHolder;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import net.quanotor.messages.dialer.DialerActivity;

public final class DialerLongClickListener implements View.OnLongClickListener {
    public final int kind;
    /**
     * Typed Object because its real type depends on kind.
     */
    public final Object target;

    public DialerLongClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        int kind = this.kind;
        String voiceMailNumber = null;
        // Only the suggestion branch can return false; each activity branch consumes the long
        // press.
        boolean handled = true;
        Object target = this.target;
        switch (kind) {
            case 0:
                {
                    DialerActivity activity = (DialerActivity) target;
                    activity.vibrateLongPress();
                    EditText editText = activity.phoneNumberEditText;
                    if (editText == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("phoneNumberEditText");
                        throw null;
                    }
                    Editable text = editText.getText();
                    if (text != null) {
                        Pair selectionRange = activity.getSelectionRange();
                        int start = ((Number) selectionRange.getFirst()).intValue();
                        int end = ((Number) selectionRange.getSecond()).intValue();
                        // Only a bare cursor with something before it is examined; for "0" with
                        // the cursor at 1 the text becomes "+".
                        if (start == end && start > 0) {
                            int previous = start - 1;
                            // a "0" right before the cursor is turned into "+"
                            if (text.charAt(previous) == '0') {
                                text.replace(previous, start, "+");
                                return true;
                            }
                        }
                        // Otherwise '+' replaces the selection, or the empty range at the cursor;
                        // for "12" with the cursor at 2 this gives "12+".
                        text.replace(start, end, "+");
                    }
                    return true;
                }
            case 1:
                {
                    DialerActivity activity = (DialerActivity) target;
                    activity.vibrateLongPress();
                    // Without READ_PHONE_STATE nothing is looked up, but the press is still
                    // consumed.
                    if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_PHONE_STATE") == 0) {
                        // A SecurityException from the lookup is swallowed, so the press ends
                        // without a call and still returns true.
                        try {
                            TelephonyManager telephonyManager = activity.getSystemService(TelephonyManager.class);
                            if (telephonyManager != null) {
                                voiceMailNumber = telephonyManager.getVoiceMailNumber();
                            }
                            // A null or blank voicemail number places no call.
                            if (voiceMailNumber != null && !StringsKt.isBlank(voiceMailNumber)) {
                                SimCallHelper.placeCallOrPick(activity, voiceMailNumber, new e_2(18, activity));
                            }
                        } catch (SecurityException e) {}
                    }
                    return true;
                }
            case 2:
                {
                    DialerActivity activity = (DialerActivity) target;
                    activity.vibrateLongPress();
                    EditText editText = activity.phoneNumberEditText;
                    if (editText == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("phoneNumberEditText");
                        throw null;
                    }
                    // Empties the whole field whatever the cursor or selection.
                    editText.setText("");
                    return true;
                }
            default:
                {
                    SuggestionViewHolder state = (SuggestionViewHolder) target;
                    AccountSnapshot snapshot = state.selected;
                    // With no selected snapshot the press is left unhandled by returning false.
                    if (snapshot != null) {
                        state.onLongPress.invoke(snapshot);
                    } else {
                        handled = false;
                    }
                    return handled;
                }
        }
    }
}
