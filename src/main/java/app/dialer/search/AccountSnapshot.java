/*
 * Immutable value for one T9 suggestion row. The adapter reads the contact, highlight bounds and
 * matchSource when binding a row, and the item click listener hands the same instance back to the
 * tap and quick-call callbacks. Equality and hashing cover all four fields.
 */
package app.dialer.search;

import kotlin.jvm.internal.Intrinsics;
import app.calls.ContactEntry;

/** A suggestion row: the matched contact plus the [start,end) highlight range. */
public final class AccountSnapshot {

    public final ContactEntry contact;

    /**
     * Highlight bounds are not checked here; the view holder clamps them to the target text when
     * it renders them.
     */
    public final int highlightStart;

    public final int highlightEnd;

    /** Whether the highlight applies to the name or the phone number. */
    public final MatchSource matchSource;

    public AccountSnapshot(ContactEntry contact, int highlightStart, int highlightEnd, MatchSource matchSource) {

        this.contact = contact;

        this.highlightStart = highlightStart;
        this.highlightEnd = highlightEnd;

        this.matchSource = matchSource;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AccountSnapshot)) {
            return false;
        }
        AccountSnapshot other = (AccountSnapshot) o;
        if (!Intrinsics.areEqual(contact, other.contact)) {
            return false;
        }
        if (highlightStart != other.highlightStart) {
            return false;
        }
        if (highlightEnd != other.highlightEnd) {
            return false;
        }
        return matchSource == other.matchSource;
    }

    @Override
    public final int hashCode() {
        // The hash folds the fields in declaration order: contact hash h, start 2 and end 5 give
        // ((h*31+2)*31+5)*31 plus matchSource's hash.
        int result = contact.hashCode() * 31;
        result = (result + Integer.hashCode(highlightStart)) * 31;
        result = (result + Integer.hashCode(highlightEnd)) * 31;
        return matchSource.hashCode() + result;
    }

    @Override
    public final String toString() {
        // The printed label is T9Result, not the class name.
        return "T9Result(contact=" + contact + ", highlightStart=" + highlightStart + ", highlightEnd=" + highlightEnd
                + ", matchSource=" + matchSource + ")";
    }
}
