/*
 * Holds one immutable log record: an id, a millisecond timestamp, an integer level and its text.
 * Equality and hashing cover all four fields, so two entries match only when every field matches.
 */
package app.connect2;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectLogEntry {
    public final long entryId;
    public final long timeMillis;
    public final int level;
    public final String text;

    public ConnectLogEntry(long entryId, long timeMillis, int level, String text) {
        // Rejects a null text with an exception naming the parameter, which lets hashCode call
        // text.hashCode() without a null test.
        Intrinsics.checkNotNullParameter(text, "text");
        this.entryId = entryId;
        this.timeMillis = timeMillis;
        this.level = level;
        this.text = text;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConnectLogEntry)) {
            return false;
        }
        ConnectLogEntry other = (ConnectLogEntry) obj;
        return this.entryId == other.entryId
                && this.timeMillis == other.timeMillis
                && this.level == other.level
                && Intrinsics.areEqual(this.text, other.text);
    }

    public final int hashCode() {
        // Folds the fields in declaration order with multiplier 31; int overflow wraps silently.
        int result = Long.hashCode(this.entryId) * 31;
        result = (result + Long.hashCode(this.timeMillis)) * 31;
        result = (result + Integer.hashCode(this.level)) * 31;
        return this.text.hashCode() + result;
    }

    public final String toString() {
        return "ConnectLogEntry(id=" + this.entryId
                + ", time=" + this.timeMillis
                + ", level=" + this.level
                + ", text=" + this.text + ")";
    }
}
