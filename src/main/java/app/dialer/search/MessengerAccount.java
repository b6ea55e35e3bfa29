/*
 * Immutable value holding a contact, a highlight span, the field the span applies to, and a score;
 * equality, hashing and toString cover all five fields.
 */
package app.dialer.search;

import kotlin.jvm.internal.Intrinsics;
import app.calls.ContactEntry;

/** A contact with its highlight range, match source and score. */
public final class MessengerAccount {

    public final ContactEntry entry;

    /** [start,end) highlight span in the backing string named by {@link #source}. */
    public final int start;

    public final int end;

    public final MatchSource source;

    /**
     * Score is compared in equals, so two entries that differ only in score are not equal.
     */
    public final int score;

    public MessengerAccount(ContactEntry entry, int start, int end, MatchSource source, int score) {

        this.entry = entry;
        this.start = start;
        this.end = end;
        this.source = source;
        this.score = score;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MessengerAccount)) {
            return false;
        }
        MessengerAccount other = (MessengerAccount) o;
        // areEqual accepts null on either side, so this comparison never dereferences entry.
        if (!Intrinsics.areEqual(entry, other.entry)) {
            return false;
        }
        if (start != other.start) {
            return false;
        }
        if (end != other.end) {
            return false;
        }
        if (source != other.source) {
            return false;
        }
        return score == other.score;
    }

    @Override
    public final int hashCode() {
        // Fields are chained with multiplier 31 in field order: entry hash 10, start 0, end 3,
        // source hash s and score 7 give ((((10*31+0)*31+3)*31+s)*31)+7.
        int result = entry.hashCode() * 31;
        result = (result + Integer.hashCode(start)) * 31;
        result = (result + Integer.hashCode(end)) * 31;
        int combined = (source.hashCode() + result) * 31;
        return Integer.hashCode(score) + combined;
    }

    @Override
    public final String toString() {
        return new StringBuilder("Scored(entry=").append(entry).append(", start=").append(start).append(", end=")
                .append(end).append(", source=").append(source).append(", score=").append(score).append(")").toString();
    }
}
