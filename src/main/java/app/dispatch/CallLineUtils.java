package app.dispatch;

import android.telecom.Call;
import android.telecom.PhoneAccountHandle;

import java.util.Objects;

import app.incall.ui.CallCapabilities;

/**
 * What a call's line supports, and whether two calls come through the same phone account.
 */
public final class CallLineUtils {
    private CallLineUtils() {
    }

    public static CallCapabilities capabilitiesOf(Call call) {
        Call.Details details = call != null ? call.getDetails() : null;
        if (details == null) {
            return CallCapabilities.EMPTY;
        }
        int caps = details.getCallCapabilities();
        boolean canHold = (caps & Call.Details.CAPABILITY_HOLD) != 0 || (caps & Call.Details.CAPABILITY_SUPPORT_HOLD) != 0;
        boolean canSwap = (caps & Call.Details.CAPABILITY_SWAP_CONFERENCE) != 0;
        boolean canMerge = (caps & Call.Details.CAPABILITY_MERGE_CONFERENCE) != 0;
        return new CallCapabilities(canHold, canSwap, canMerge, caps);
    }

    public static boolean isSameSource(Call a, Call b) {
        if (a == null || b == null || a.getDetails() == null || b.getDetails() == null) {
            return false;
        }
        PhoneAccountHandle ha = a.getDetails().getAccountHandle();
        return ha != null && Objects.equals(ha, b.getDetails().getAccountHandle());
    }

    /** A dialable number: not blank, at least 3 digits, only dialable characters. */
    public static boolean isValidNumber(String number) {
        if (number == null || number.trim().isEmpty()) {
            return false;
        }
        int digits = 0;
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (Character.isDigit(c)) {
                digits++;
            } else if ("+-() .*#".indexOf(c) < 0) {
                return false;
            }
        }
        return digits >= 3;
    }

    /** The key the call filter stores a typed number under (its digits). */
    public static String normalizeNumber(String number) {
        return phone.PhoneNumbers.simplify(number);
    }

    /** The cached contact for the number, or null when none is cached. */
    public static app.calls.ContactInfo findContact(String number) {
        return app.calls.ContactLookup.peek(number);
    }
}
