/*
 * Immutable holder pairing a loaded contact entry with the name shown for it and the string used
 * to sort it.
 */
package app.contacts2;

public final class ContactRow {
    public final ContactEntry contact;
    public final String displayName;
    public final String sortKey;

    public ContactRow(ContactEntry contact, String name, String sortKey) {
        this.contact = contact;
        this.displayName = name;
        this.sortKey = sortKey;
    }
}
