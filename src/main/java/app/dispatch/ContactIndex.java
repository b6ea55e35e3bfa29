package app.dispatch;

import java.util.ArrayList;
import java.util.HashMap;

import app.calls.ContactEntry;
import app.calls.ContactInfo;

/**
 * ContactLookup's prebuilt index: numbers as stored and normalized, by all digits (7 or more),
 * by the last 10 digits, and the named entries.
 */
public final class ContactIndex {
    public final HashMap<String, ContactInfo> byNumber;
    public final HashMap<String, ContactInfo> byDigits;
    public final HashMap<String, ContactInfo> byLast10;
    public final ArrayList<ContactEntry> entries;

    public ContactIndex(HashMap<String, ContactInfo> byNumber, HashMap<String, ContactInfo> byDigits,
            HashMap<String, ContactInfo> byLast10, ArrayList<ContactEntry> entries) {
        this.byNumber = byNumber;
        this.byDigits = byDigits;
        this.byLast10 = byLast10;
        this.entries = entries;
    }
}
