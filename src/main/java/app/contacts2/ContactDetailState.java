/*
 * Holds, in final fields, the contact row together with its emails and its given and family names.
 */
package app.contacts2;

import java.util.List;

/**
 * What the detail screen and the editor show of one contact.
 */
public final class ContactDetailState {
    public final Contact contact;
    public final List<String> emails;
    public final String givenName;
    public final String familyName;

    public ContactDetailState(Contact contact, List<String> emails, String givenName, String familyName) {
        this.contact = contact;
        this.emails = emails;
        this.givenName = givenName;
        this.familyName = familyName;
    }
}
