/*
 * Immutable failure outcome of a sync. It carries a reason string and uses value equality on that
 * string, so two failures with the same reason compare equal and hash alike.
 */
package app.connect.sync;

import kotlin.jvm.internal.Intrinsics;

public final class FailedResult implements SyncResult {

    public final String reason;

    public FailedResult(String str) {
        this.reason = str;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FailedResult)) {
            return false;
        }
        return Intrinsics.areEqual(this.reason, ((FailedResult) other).reason);
    }

    public int hashCode() {
        // hashCode dereferences reason directly, so it needs a non-null reason, while equals
        // compares through areEqual.
        return this.reason.hashCode();
    }

    public String toString() {
        return "Failed(reason=" + this.reason + ")";
    }
}
