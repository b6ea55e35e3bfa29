package app.contacts2;

/**
 * A contact's phone number with its type label.
 */
public final class PhoneEntry {
    public final String number;
    public final String label;

    public PhoneEntry(String number, String label) {
        this.number = number;
        this.label = label;
    }
}
