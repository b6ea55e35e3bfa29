/*
 * Holds the values of one contact row in final fields that the constructor sets once.
 */
package app.contacts2;

import java.util.List;

/**
 * One row of the contacts list: a contact with its phones and the index label of its section.
 */
public final class Contact {
    public final long id;
    public final String lookupKey;
    public final String name;
    public final String photoUri;
    public final List<PhoneEntry> phones;
    public final String indexLabel;

    public Contact(long id, String lookupKey, String name, String photoUri, List<PhoneEntry> phones, String indexLabel) {
        this.id = id;
        this.lookupKey = lookupKey;
        this.name = name;
        this.photoUri = photoUri;
        this.phones = phones;
        this.indexLabel = indexLabel;
    }

    /** The first phone number, or null when the contact has none. */
    public String primaryPhone() {
        // phones must not be null. An empty list gives null here rather than throwing.
        return phones.isEmpty() ? null : phones.get(0).number;
    }
}
