/*
 * Immutable value for one word of a contact name: where the word starts, how long it is, and its
 * keypad digit string. IndexedContact keeps a list of these.
 */
package app.dialer.search;

import kotlin.jvm.internal.Intrinsics;

/** A single name word with its keypad digit mapping and position within the full name. */
public final class NameWord {

    /**
     * startInName and lengthInName are stored as given; nothing here checks them against the
     * name's length.
     */
    public final int startInName;

    public final int lengthInName;

    /** Keypad digits for this word. */
    public final String digits;

    public NameWord(int startInName, int lengthInName, String digits) {

        this.startInName = startInName;
        this.lengthInName = lengthInName;

        this.digits = digits;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NameWord)) {
            return false;
        }
        NameWord other = (NameWord) o;
        if (startInName != other.startInName) {
            return false;
        }
        if (lengthInName != other.lengthInName) {
            return false;
        }
        // All three fields must match; digits is compared with areEqual.
        if (!Intrinsics.areEqual(digits, other.digits)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Example: start 4, length 3 and digits hash d give (4*31+3)*31+d, which is 3937+d.
        int result = Integer.hashCode(startInName) * 31;
        int combined = (result + Integer.hashCode(lengthInName)) * 31;
        return digits.hashCode() + combined;
    }

    @Override
    public final String toString() {
        return "NameWord(startInName=" + startInName + ", lengthInName=" + lengthInName + ", digits=" + digits + ")";
    }
}
