/*
 * Immutable value describing what a call line allows: hold, swap and merge flags plus the raw
 * capability bit mask, compared by all four fields and printed with the platform's capability
 * names.
 */
package app.incall.ui;

import android.telecom.Call;


public final class CallCapabilities {
    /**
     * Shared default with every flag false and no capability bits set.
     */
    public static final CallCapabilities EMPTY = new CallCapabilities(false, false, false, 0);
    public final int capabilities;
    public final boolean canHold;
    public final boolean canMerge;
    public final boolean canSwap;

    public CallCapabilities(boolean z, boolean z2, boolean z3, int i) {
        this.canHold = z;
        this.canSwap = z2;
        this.canMerge = z3;
        this.capabilities = i;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CallCapabilities)) {
            return false;
        }
        CallCapabilities callCapabilities = (CallCapabilities) obj;
        return this.canHold == callCapabilities.canHold && this.canSwap == callCapabilities.canSwap && this.canMerge == callCapabilities.canMerge && this.capabilities == callCapabilities.capabilities;
    }

    public final int hashCode() {
        // Folds the three flags with factor 31 and adds the mask's hash; for EMPTY, with
        // Boolean.hashCode(false)=1237, this gives ((1237*31+1237)*31+1237)*31 = 38078571.
        return Integer.hashCode(this.capabilities) + ((Boolean.hashCode(this.canHold) * 31 + Boolean.hashCode(this.canSwap)) * 31 + Boolean.hashCode(this.canMerge)) * 31;
    }

    public final String toString() {
        String capabilitiesToString = Call.Details.capabilitiesToString(this.capabilities);
        return "canHold=" + this.canHold + " canSwap=" + this.canSwap + " canMerge=" + this.canMerge + " " + capabilitiesToString;
    }
}
