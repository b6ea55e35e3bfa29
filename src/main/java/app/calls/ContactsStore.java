/*
 * Builds lists of ContentProviderOperation and applies each save with a single applyBatch call
 * against the contacts authority. Lookups (resolveContactId, findRawContact, values) query the
 * provider before the batch is built. Inserts of new contacts start with a device-local raw
 * contact at index 0, and every later data row back-references it. The editor overloads reconcile
 * phones and email against what is stored, while the add-contact overloads only add missing
 * values. Each save returns ContactCreated or ContactUpdated carrying a name for the caller to
 * show.
 */
package app.calls;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Writes contacts through the contacts provider: SaveContactTask (editor: a contact id, name, phone
 * list and email) and ContactSaveCoroutine (add-contact: name, phone and email). Returns
 * ContactCreated / ContactUpdated with the display name.
 */
public final class ContactsStore {
    /**
     * MIME types of the three Data kinds, used both as query arguments and as the MIMETYPE of new
     * rows.
     */
    private static final String NAME = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
    private static final String PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    private static final String EMAIL = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;

    /** The data kinds this store writes. */
    public static final Set<String> supportedTypes = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(NAME, PHONE, EMAIL)));

    /**
     * No instances; every member is static.
     */
    private ContactsStore() {
    }

    /** The first raw contact of a contact, or null when the contact no longer exists. */
    public static Long resolveContactId(ContentResolver cr, long contactId) {
        // Deleted raw contacts are excluded, so a contact whose raw contacts are all marked
        // deleted yields null. With several raw contacts, the first row the provider returns wins.
        return firstId(cr, ContactsContract.RawContacts.CONTENT_URI,
                ContactsContract.RawContacts.CONTACT_ID + " = ? AND " + ContactsContract.RawContacts.DELETED + " = 0",
                new String[]{String.valueOf(contactId)});
    }

    /** The raw contact whose structured name reads displayName, or null. */
    public static Long findRawContact(ContentResolver cr, String displayName) {
        // DATA1 of a structured-name row is its display name, so this is an exact string match.
        // When several rows match, the first one returned is used.
        Cursor c = cr.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data.RAW_CONTACT_ID},
                ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.DATA1 + " = ?",
                new String[]{NAME, displayName}, null);
        if (c == null) return null;
        try {
            return c.moveToFirst() ? c.getLong(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Editor save of an existing contact: its name is replaced, phone rows not in phones are
     * deleted and the missing ones added, and the email row is replaced when the email changed.
     */
    public static SaveResult updateContact(ContentResolver cr, Long contactId, Long rawContactId, PersonName name,
            List<String> phones, String email, String originalEmail) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // A null name gives an empty display name; the returned name then falls back to the first
        // phone.
        String displayName = name != null ? name.fullName() : "";
        // A null or empty name leaves the stored name rows untouched.
        if (name != null && !name.isEmpty()) {
            putName(ops, rawContactId, name.given, name.family, displayName);
        }
        // Reconciles in both directions by exact string. For example, stored [A, B] and wanted [B,
        // C] deletes A, inserts C and leaves B alone. Differently formatted numbers count as
        // different.
        List<String> known = values(cr, rawContactId, PHONE);
        for (String phone : known) {
            if (!phones.contains(phone)) ops.add(deleteData(rawContactId, PHONE, phone));
        }
        for (String phone : phones) {
            if (!known.contains(phone)) ops.add(insertData(rawContactId, PHONE, phone));
        }
        String newEmail = email == null ? "" : email.trim();
        // Compared after trimming, with null treated as empty; for example, " a@x " against "a@x"
        // changes nothing.
        if (!newEmail.equals(originalEmail == null ? "" : originalEmail.trim())) {
            // The old row is removed only when an original email was given. A blank new email then
            // leaves the contact without one.
            if (originalEmail != null) ops.add(deleteData(rawContactId, EMAIL, originalEmail));
            if (!newEmail.isEmpty()) ops.add(insertData(rawContactId, EMAIL, newEmail));
        }
        cr.applyBatch(ContactsContract.AUTHORITY, ops);
        // For example, no name and phones ["555"] return ContactUpdated("555"). No name and no
        // phones return an empty name.
        return new ContactUpdated(displayName.isEmpty() && !phones.isEmpty() ? phones.get(0) : displayName);
    }

    /** Editor save of a new local contact (no account) with its phones and an optional email. */
    public static SaveResult insertContact(ContentResolver cr, PersonName name, List<String> phones, String email) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Null account name and type make a device-local raw contact. Its result index 0 is what
        // every back-reference below points to.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .build());
        String displayName = name != null ? name.fullName() : "";
        if (name != null && !name.isEmpty()) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, NAME)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name.given)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, name.family)
                    .build());
        }
        // Each phone becomes its own data row back-referencing the raw contact at index 0.
        for (String phone : phones) {
            ops.add(insertData(null, PHONE, phone));
        }
        // The email is trimmed before insertion and skipped when blank.
        if (email != null && !email.trim().isEmpty()) ops.add(insertData(null, EMAIL, email.trim()));
        cr.applyBatch(ContactsContract.AUTHORITY, ops);
        return new ContactCreated(displayName.isEmpty() && !phones.isEmpty() ? phones.get(0) : displayName);
    }

    /** Add-contact save into an existing raw contact: the phone and email are added if missing. */
    public static SaveResult updateContact(ContentResolver cr, long rawContactId, String name, String phone, String email) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Each value is checked with its own query using an exact, untrimmed match. A blank phone
        // or email is never written.
        if (phone != null && !phone.trim().isEmpty() && !values(cr, rawContactId, PHONE).contains(phone)) {
            ops.add(insertData(rawContactId, PHONE, phone));
        }
        if (email != null && !email.trim().isEmpty() && !values(cr, rawContactId, EMAIL).contains(email)) {
            ops.add(insertData(rawContactId, EMAIL, email));
        }
        // applyBatch is skipped when nothing is missing, and the result is ContactUpdated either
        // way.
        if (!ops.isEmpty()) cr.applyBatch(ContactsContract.AUTHORITY, ops);
        return new ContactUpdated(name);
    }

    /** Add-contact save of a new local contact with a name, a phone and an optional email. */
    public static SaveResult insertContact(ContentResolver cr, String name, String phone, String email) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .build());
        // Only DISPLAY_NAME is set here; given and family names are not written by this overload.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, NAME)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                .build());
        // Blank phone and email are skipped; non-blank ones are written untrimmed.
        if (phone != null && !phone.trim().isEmpty()) ops.add(insertData(null, PHONE, phone));
        if (email != null && !email.trim().isEmpty()) ops.add(insertData(null, EMAIL, email));
        cr.applyBatch(ContactsContract.AUTHORITY, ops);
        return new ContactCreated(name);
    }

    /**
     * The delete comes before the insert in the same batch, so the raw contact ends with one new
     * name row. In the reverse order, the delete's selection would also remove the new row.
     */
    private static void putName(ArrayList<ContentProviderOperation> ops, long rawContactId, String given, String family, String displayName) {
        ops.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                        new String[]{String.valueOf(rawContactId), NAME})
                .build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                .withValue(ContactsContract.Data.MIMETYPE, NAME)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, given)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, family)
                .build());
    }

    /** A phone or email row; rawContactId null means the raw contact inserted first in the batch. */
    private static ContentProviderOperation insertData(Long rawContactId, String mimeType, String value) {
        ContentProviderOperation.Builder b = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        // A back-reference to result 0 requires the batch to begin with the raw-contact insert
        // whenever null is passed.
        if (rawContactId == null) {
            b.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
        } else {
            b.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        }
        return b.withValue(ContactsContract.Data.MIMETYPE, mimeType)
                .withValue(ContactsContract.Data.DATA1, value)
                // TYPE_MOBILE for phones, TYPE_HOME for emails (both 2 and 1 mean the same in the two kinds' tables)
                .withValue(ContactsContract.Data.DATA2, PHONE.equals(mimeType) ? 2 : 1)
                .build();
    }

    /**
     * Removes every row whose DATA1 equals value exactly, so duplicates are removed together.
     */
    private static ContentProviderOperation deleteData(long rawContactId, String mimeType, String value) {
        return ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ? AND "
                        + ContactsContract.Data.DATA1 + " = ?", new String[]{String.valueOf(rawContactId), mimeType, value})
                .build();
    }

    /**
     * A null cursor yields an empty list, which makes every wanted value look missing to the
     * callers.
     */
    private static List<String> values(ContentResolver cr, long rawContactId, String mimeType) {
        ArrayList<String> out = new ArrayList<>();
        Cursor c = cr.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data.DATA1},
                ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                new String[]{String.valueOf(rawContactId), mimeType}, null);
        if (c == null) return out;
        try {
            while (c.moveToNext()) out.add(c.getString(0));
        } finally {
            c.close();
        }
        return out;
    }

    /**
     * Returns the first row's _id or null. The URI must expose an _id column.
     */
    private static Long firstId(ContentResolver cr, Uri uri, String selection, String[] args) {
        Cursor c = cr.query(uri, new String[]{"_id"}, selection, args, null);
        if (c == null) return null;
        try {
            return c.moveToFirst() ? c.getLong(0) : null;
        } finally {
            c.close();
        }
    }
}
