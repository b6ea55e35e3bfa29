/*
 * Holds one call's number, direction, start time and answer time as a value object. Equality, hash
 * and text form cover all four fields, so setting answerTime, the only field writable after
 * construction, changes how an instance compares.
 */
package app.incall.ui;

import kotlin.jvm.internal.Intrinsics;

public final class CallInfo {
    /**
     * Starts at 0 and can be reassigned later. Because equals and hashCode read it, changing it
     * while the object sits in a hash-based collection leaves it under the wrong bucket.
     */
    public long answerTime;
    public final String number;
    public final boolean isIncoming;
    public final long startTime;

    public CallInfo(String number, boolean isIncoming, long startTime) {
        this.number = number;
        this.isIncoming = isIncoming;
        this.startTime = startTime;
        this.answerTime = 0L;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CallInfo)) {
            return false;
        }
        CallInfo callInfo = (CallInfo) obj;
        if (!Intrinsics.areEqual(this.number, callInfo.number)) {
            return false;
        }
        if (this.isIncoming != callInfo.isIncoming) {
            return false;
        }
        return this.startTime == callInfo.startTime && this.answerTime == callInfo.answerTime;
    }

    public final int hashCode() {
        // Folds the fields in the order number, isIncoming, startTime, answerTime using the usual
        // multiply-by-31 scheme. number must be non-null here, whereas equals accepts null through
        // areEqual.
        return Long.hashCode(this.answerTime) + ((this.number.hashCode() * 31 + Boolean.hashCode(this.isIncoming)) * 31 + Long.hashCode(this.startTime)) * 31;
    }

    public final String toString() {
        String number = this.number;
        boolean isIncoming = this.isIncoming;
        long startTime = this.startTime;
        long answerTime = this.answerTime;
        StringBuilder sb = new StringBuilder("CallInfo(number=");
        sb.append(number);
        sb.append(", isIncoming=");
        sb.append(isIncoming);
        sb.append(", startTime=");
        sb.append(startTime);
        sb.append(", answerTime=");
        sb.append(answerTime);
        sb.append(")");
        return sb.toString();
    }
}
