package app.dialer.search;

import app.calls.ContactEntry;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A contact's T9 representation: the name's words with their keypad digits,
 * the phone number's digits only, and where each of those digits sits in the
 * phone number.
 */
public final class IndexedContact {

    /** Backing contact record, carried through for display/callback. */
    public final ContactEntry entry;

    /** Words of the name with their keypad digits and positions within the full name. */
    public final ArrayList<NameWord> nameWords;

    /** The digits of the phone number, without any other characters. */
    public final String digitsOnly;

    /**
     * For each character of {@link #digitsOnly}, the index of that digit
     * within the original phone-number string.
     */
    public final int[] digitPositionsInPhone;

    /**
     * digitPositionsInPhone should have one entry per character of digitsOnly. For example, phone
     * "+1 (555)" gives digitsOnly "1555" and positions [1, 4, 5, 6].
     */
    public IndexedContact(ContactEntry entry, ArrayList<NameWord> nameWords, String digitsOnly, int[] digitPositionsInPhone) {

        this.entry = entry;

        // The list is stored by reference, so later changes by the caller show through here and
        // also change equals and hashCode.
        this.nameWords = nameWords;

        this.digitsOnly = digitsOnly;

        this.digitPositionsInPhone = digitPositionsInPhone;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof IndexedContact) {
                IndexedContact other = (IndexedContact) o;
                if (entry.equals(other.entry) && nameWords.equals(other.nameWords) && digitsOnly.equals(other.digitsOnly)
                        && digitPositionsInPhone.equals(other.digitPositionsInPhone)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = entry.hashCode() * 31;
        int combined = ((nameWords.hashCode() + result) * 31 + digitsOnly.hashCode()) * 31;
        return Arrays.hashCode(digitPositionsInPhone) + combined;
    }

    @Override
    public final String toString() {
        // Arrays.toString prints the array's contents rather than its identity.
        String positions = Arrays.toString(digitPositionsInPhone);
        return "Indexed(entry=" + entry + ", nameWords=" + nameWords + ", digitsOnly=" + digitsOnly
                + ", digitPositionsInPhone=" + positions + ")";
    }
}
