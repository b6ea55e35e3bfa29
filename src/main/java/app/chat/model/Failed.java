/*
 * Authentication failure state with a reason text and an optional retry delay in milliseconds;
 * equality and hash cover both fields.
 */
package app.chat.model;

import kotlin.jvm.internal.Intrinsics;

public final class Failed implements AuthState {
    public final String reason;

    /**
     * Null when no retry delay is given.
     */
    public final Long retryInMs;

    public Failed(String reason, Long retryInMs) {
        this.reason = reason;
        this.retryInMs = retryInMs;
    }

    public final boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof Failed)) {
            return false;
        }
        Failed other = (Failed) that;
        if (!Intrinsics.areEqual(this.reason, other.reason)) {
            return false;
        }
        return Intrinsics.areEqual(this.retryInMs, other.retryInMs);
    }

    public final int hashCode() {
        int iHashCode = this.reason.hashCode() * 31;
        Long l = this.retryInMs;
        // The hash of reason times 31 plus the hash of retryInMs, or plus 0 when no delay is set;
        // e.g. retryInMs 5000L contributes 5000.
        return iHashCode + (l == null ? 0 : l.hashCode());
    }

    public final String toString() {
        return "Failed(reason=" + this.reason + ", retryInMs=" + this.retryInMs + ")";
    }
}
