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
}
