/*
 * Mutable record used while gathering contacts. The identity fields are fixed by the constructor,
 * while the two collections start empty and are filled by the caller.
 */
package app.contacts2;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * A contact gathered from the provider's phone rows before sorting and indexing.
 */
public final class ContactEntry {
    public final long id;
    public final String lookupKey;
    public final String displayName;
    public final String photoUri;
    public final boolean inVisibleGroup;
    /**
     * The LinkedHashSet drops a repeated normalized number and keeps the order in which numbers
     * were first added.
     */
    public final LinkedHashSet<String> normalizedNumbers = new LinkedHashSet<>();
    public final ArrayList<PhoneEntry> phones = new ArrayList<>();

    public ContactEntry(long id, String lookupKey, String displayName, String photoUri, boolean inVisibleGroup) {
        this.id = id;
        this.lookupKey = lookupKey;
        this.displayName = displayName;
        this.photoUri = photoUri;
        this.inVisibleGroup = inVisibleGroup;
    }
}
