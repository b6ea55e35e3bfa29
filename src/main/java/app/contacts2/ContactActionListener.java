/*
 * Runs one long-press menu action: it passes the row's contact to the adapter's matching callback
 * and returns that callback's result.
 */
package app.contacts2;

import functions.Supplier;

/**
 * An entry of a contact row's long-press menu: 0 calls, 1 messages, 2 deletes the contact.
 */
public final class ContactActionListener implements Supplier {
    public final ContactsAdapter adapter;
    public final Contact contact;
    public final int kind;

    public ContactActionListener(ContactsAdapter adapter, Contact contact, int kind) {
        this.adapter = adapter;
        this.contact = contact;
        this.kind = kind;
    }

    @Override
    public Object get() {
        switch (kind) {
            case 0:
                return adapter.onCall.convert(contact);
            case 1:
                return adapter.onSms.convert(contact);
            // Every kind other than 0 and 1 deletes, not only 2.
            default:
                return adapter.onDelete.convert(contact);
        }
    }
}
