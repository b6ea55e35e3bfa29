// Stands for the system contacts provider (ContactsContract, authority "com.android.contacts"),
// which does not exist under Robolectric. An in-memory SQLite store with the URIs and columns the
// app queries: contacts (by id and by lookup key), raw_contacts (with the contact's display_name),
// data (data/phones, data/emails),
// phone_lookup/<number> (matched as the system does: same last 7 digits, then PhoneNumberUtils.compare
// or the same E.164 form in the device's country).
// Like the system, a raw contact with an account name but no type (or the reverse) is refused, and
// getType answers the contact MIME types. Each raw contact forms its own contact (no aggregation); the contact's
// display name comes from its structured name, else its first phone, else its first email.
// Register in a test with:
//   Robolectric.buildContentProvider(ContactsStandInProvider.class).create(ContactsStandInProvider.AUTHORITY);
package stubs.providers;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Answers contacts queries from a private SQLite database. Reads go through views that join
 * contacts, raw_contacts and data; writes go to the table behind each URI. After every data change
 * it recomputes the derived columns: name, phone match keys and contact display names.
 */
public class ContactsStandInProvider extends ContentProvider {
    public static final String AUTHORITY = ContactsContract.AUTHORITY;
    private static final String PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    private static final String EMAIL = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
    private static final String NAME = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT,"
                        + " display_name TEXT, photo_uri TEXT, photo_thumb_uri TEXT,"
                        + " in_visible_group INTEGER NOT NULL DEFAULT 1, starred INTEGER NOT NULL DEFAULT 0)");
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                        + " account_name TEXT, account_type TEXT, deleted INTEGER NOT NULL DEFAULT 0)");
                StringBuilder cols = new StringBuilder();
                for (int i = 1; i <= 15; i++) cols.append(", data").append(i).append(" TEXT");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
                        + " mimetype TEXT NOT NULL, is_primary INTEGER NOT NULL DEFAULT 0,"
                        + " is_super_primary INTEGER NOT NULL DEFAULT 0, min_match TEXT" + cols + ")");
                String hasPhone = "EXISTS (SELECT 1 FROM data d2 JOIN raw_contacts r2 ON d2.raw_contact_id = r2._id"
                        + " WHERE r2.contact_id = c._id AND d2.mimetype = '" + PHONE + "')";
                db.execSQL("CREATE VIEW view_contacts AS SELECT c._id AS _id, c._id AS contact_id, c.lookup AS lookup,"
                        + " c.display_name AS display_name, c.display_name AS display_name_alt,"
                        + " c.photo_uri AS photo_uri, c.photo_thumb_uri AS photo_thumb_uri,"
                        + " c.in_visible_group AS in_visible_group, c.starred AS starred,"
                        + " CASE WHEN " + hasPhone + " THEN 1 ELSE 0 END AS has_phone_number FROM contacts c");
                StringBuilder dataCols = new StringBuilder();
                for (int i = 1; i <= 15; i++) dataCols.append(", d.data").append(i).append(" AS data").append(i);
                db.execSQL("CREATE VIEW view_data AS SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id,"
                        + " d.mimetype AS mimetype, d.is_primary AS is_primary, d.is_super_primary AS is_super_primary,"
                        + " d.min_match AS min_match" + dataCols + ", r.contact_id AS contact_id,"
                        + " r.account_name AS account_name, r.account_type AS account_type,"
                        + " c.lookup AS lookup, c.display_name AS display_name, c.photo_uri AS photo_uri,"
                        + " c.photo_thumb_uri AS photo_thumb_uri, c.in_visible_group AS in_visible_group,"
                        + " c.starred AS starred, CASE WHEN " + hasPhone + " THEN 1 ELSE 0 END AS has_phone_number"
                        + " FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id"
                        + " JOIN contacts c ON r.contact_id = c._id");
                db.execSQL("CREATE VIEW view_raw_contacts AS SELECT r._id AS _id, r.contact_id AS contact_id,"
                        + " r.account_name AS account_name, r.account_type AS account_type, r.deleted AS deleted,"
                        + " c.display_name AS display_name, c.display_name AS display_name_alt"
                        + " FROM raw_contacts r JOIN contacts c ON r.contact_id = c._id");
                db.execSQL("CREATE VIEW view_phone_lookup AS SELECT contact_id AS _id, contact_id, _id AS data_id,"
                        + " lookup, display_name, photo_uri, photo_thumb_uri, in_visible_group, starred,"
                        + " has_phone_number, data1 AS number, data2 AS type, data3 AS label,"
                        + " data4 AS normalized_number, min_match FROM view_data WHERE mimetype = '" + PHONE + "'");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** Adds one contact through the provider's own URIs; returns its contact id. For tests. */
    public static long addContact(ContentResolver resolver, String givenName, String familyName, String... phones) {
        ContentValues raw = new ContentValues();
        long rawId = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, raw));
        if (givenName != null || familyName != null) {
            ContentValues name = new ContentValues();
            name.put("raw_contact_id", rawId);
            name.put("mimetype", NAME);
            name.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, givenName);
            name.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, familyName);
            resolver.insert(ContactsContract.Data.CONTENT_URI, name);
        }
        for (String phone : phones) {
            ContentValues row = new ContentValues();
            row.put("raw_contact_id", rawId);
            row.put("mimetype", PHONE);
            row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
            row.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            resolver.insert(ContactsContract.Data.CONTENT_URI, row);
        }
        try (Cursor c = resolver.query(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawId),
                new String[]{"contact_id"}, null, null, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    /** Where a URI points: a table or view to read, a fixed condition, and its own id. */
    private static final class Target {
        String view;
        String table;
        String where;
        List<String> args = new ArrayList<>();
    }

    private Target resolve(Uri uri) {
        List<String> seg = uri.getPathSegments();
        Target t = new Target();
        if (seg.isEmpty()) throw new IllegalArgumentException("Unknown URI " + uri);
        String head = seg.get(0);
        switch (head) {
            case "contacts":
                t.view = "view_contacts";
                t.table = "contacts";
                // Only the key segment is matched, and an id segment after it is ignored. The
                // system provider falls back to that id when the lookup key no longer matches.
                if (seg.size() >= 3 && seg.get(1).equals("lookup")) {
                    t.where = "lookup = ?";
                    t.args.add(seg.get(2));
                } else if (seg.size() >= 2) {
                    t.where = "_id = ?";
                    t.args.add(String.valueOf(Long.parseLong(seg.get(1))));
                }
                return t;
            case "raw_contacts":
                t.view = "view_raw_contacts";
                t.table = "raw_contacts";
                if (seg.size() >= 2) {
                    t.where = "_id = ?";
                    t.args.add(String.valueOf(Long.parseLong(seg.get(1))));
                }
                return t;
            case "data":
                t.view = "view_data";
                t.table = "data";
                int idAt = 1;
                if (seg.size() >= 2 && (seg.get(1).equals("phones") || seg.get(1).equals("emails"))) {
                    t.where = "mimetype = ?";
                    t.args.add(seg.get(1).equals("phones") ? PHONE : EMAIL);
                    idAt = 2;
                }
                if (seg.size() > idAt) {
                    t.where = (t.where == null ? "" : t.where + " AND ") + "_id = ?";
                    t.args.add(String.valueOf(Long.parseLong(seg.get(idAt))));
                }
                return t;
            case "phone_lookup":
                t.view = "view_phone_lookup";
                String number = seg.size() >= 2 ? seg.get(1) : "";
                StringBuilder ids = new StringBuilder("-1");
                String iso = countryIso();
                String e164 = PhoneNumberUtils.formatNumberToE164(number, iso);
                try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT data_id, number FROM view_phone_lookup WHERE min_match = ?",
                        new String[]{PhoneNumberUtils.toCallerIDMinMatch(number)})) {
                    while (c.moveToNext()) if (PhoneNumberUtils.compare(c.getString(1), number)
                            || e164 != null && e164.equals(PhoneNumberUtils.formatNumberToE164(c.getString(1), iso))) ids.append(',').append(c.getLong(0));
                }
                t.where = "data_id IN (" + ids + ")";
                return t;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /** The device's country as the system provider takes it: the SIM's, else the network's, else the locale's. */
    private String countryIso() {
        TelephonyManager tm = getContext().getSystemService(TelephonyManager.class);
        String iso = TextUtils.isEmpty(tm.getSimCountryIso()) ? tm.getNetworkCountryIso() : tm.getSimCountryIso();
        return (TextUtils.isEmpty(iso) ? Locale.getDefault().getCountry() : iso).toUpperCase(Locale.ROOT);
    }

    private static String and(String fixed, String selection) {
        if (fixed == null) return selection;
        if (selection == null || selection.isEmpty()) return fixed;
        return fixed + " AND (" + selection + ")";
    }

    private static String[] args(List<String> fixed, String[] selectionArgs) {
        List<String> all = new ArrayList<>(fixed);
        if (selectionArgs != null) for (String a : selectionArgs) all.add(a);
        return all.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target t = resolve(uri);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.query(t.view, projection, and(t.where, selection), args(t.args, selectionArgs),
                null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        List<String> seg = uri.getPathSegments();
        boolean item = seg.size() >= 2;
        switch (seg.isEmpty() ? "" : seg.get(0)) {
            case "contacts":
                return item ? ContactsContract.Contacts.CONTENT_ITEM_TYPE : ContactsContract.Contacts.CONTENT_TYPE;
            case "raw_contacts":
                return item ? ContactsContract.RawContacts.CONTENT_ITEM_TYPE : ContactsContract.RawContacts.CONTENT_TYPE;
            // Data, phones, emails and phone_lookup URIs give null here, while the system provider
            // answers a MIME type for these too.
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target t = resolve(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues v = new ContentValues(values);
        long id;
        if ("raw_contacts".equals(t.table)) {
            if (TextUtils.isEmpty(v.getAsString("account_name")) != TextUtils.isEmpty(v.getAsString("account_type"))) {
                throw new IllegalArgumentException("Must specify both or neither of ACCOUNT_NAME and ACCOUNT_TYPE");
            }
            ContentValues contact = new ContentValues();
            contact.putNull("display_name");
            long contactId = db.insertOrThrow("contacts", null, contact);
            ContentValues lookup = new ContentValues();
            // Lookup keys here are "lk" plus the contact id, not the encoded keys the system
            // provider builds, so a key only means something inside this store.
            lookup.put("lookup", "lk" + contactId);
            db.update("contacts", lookup, "_id = ?", new String[]{String.valueOf(contactId)});
            v.put("contact_id", contactId);
            id = db.insertOrThrow("raw_contacts", null, v);
        } else if ("data".equals(t.table)) {
            if (!v.containsKey("mimetype") && t.args.size() > 0 && "mimetype = ?".equals(t.where)) {
                v.put("mimetype", t.args.get(0));
            }
            id = db.insertOrThrow("data", null, v);
            refreshDerived(db);
        } else {
            throw new UnsupportedOperationException("Insert not supported on " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = resolve(uri);
        if (t.table == null) throw new UnsupportedOperationException("Update not supported on " + uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = "_id IN (SELECT _id FROM " + t.view + " WHERE " + orTrue(and(t.where, selection)) + ")";
        int n = db.update(t.table, values, where, args(t.args, selectionArgs));
        refreshDerived(db);
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = resolve(uri);
        if (t.table == null) throw new UnsupportedOperationException("Delete not supported on " + uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] a = args(t.args, selectionArgs);
        String ids = "SELECT _id FROM " + t.view + " WHERE " + orTrue(and(t.where, selection));
        int n;
        db.beginTransaction();
        try {
            // Deleting a contact or raw contact erases its rows at once here. For callers that are
            // not sync adapters, the system provider only sets deleted to 1 on the raw contacts
            // and leaves removal to the sync adapter.
            if (t.table.equals("contacts")) {
                db.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts WHERE contact_id IN (" + ids + "))", a);
                db.execSQL("DELETE FROM raw_contacts WHERE contact_id IN (" + ids + ")", a);
                n = db.delete("contacts", "_id IN (" + ids + ")", a);
            } else if (t.table.equals("raw_contacts")) {
                db.execSQL("DELETE FROM data WHERE raw_contact_id IN (" + ids + ")", a);
                n = db.delete("raw_contacts", "_id IN (" + ids + ")", a);
                db.execSQL("DELETE FROM contacts WHERE _id NOT IN (SELECT contact_id FROM raw_contacts)");
            } else {
                n = db.delete(t.table, "_id IN (" + ids + ")", a);
            }
            refreshDerived(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    private static String orTrue(String where) {
        return where == null || where.isEmpty() ? "1" : where;
    }

    /** Recomputes what the real provider derives: phone match keys, structured-name display names, contact names. */
    private static void refreshDerived(SQLiteDatabase db) {
        try (Cursor c = db.rawQuery("SELECT _id, data1, data2, data3, data5 FROM data WHERE mimetype = ?", new String[]{NAME})) {
            while (c.moveToNext()) {
                // A name row's data1 is built only while it is empty, so later changes to the name
                // parts never update it. The system provider rebuilds the display name whenever
                // the parts change, and splits a display name given alone into parts, which this
                // stub never does.
                if (c.getString(1) != null && !c.getString(1).trim().isEmpty()) continue;
                StringBuilder sb = new StringBuilder();
                // Only given, middle and family name (data2, data5, data3) are joined here. The
                // system provider also puts prefix and suffix into the display name.
                for (int i : new int[]{2, 4, 3}) {
                    String part = c.getString(i);
                    if (part != null && !part.trim().isEmpty()) {
                        if (sb.length() > 0) sb.append(' ');
                        sb.append(part.trim());
                    }
                }
                if (sb.length() == 0) continue;
                ContentValues v = new ContentValues();
                v.put("data1", sb.toString());
                db.update("data", v, "_id = ?", new String[]{c.getString(0)});
            }
        }
        try (Cursor c = db.rawQuery("SELECT _id, data1 FROM data WHERE mimetype = ?", new String[]{PHONE})) {
            while (c.moveToNext()) {
                String number = c.getString(1);
                ContentValues v = new ContentValues();
                v.put("min_match", number == null ? null : PhoneNumberUtils.toCallerIDMinMatch(number));
                v.put("data4", number == null ? null : PhoneNumberUtils.normalizeNumber(number));
                db.update("data", v, "_id = ?", new String[]{c.getString(0)});
            }
        }
        // The system provider also tries nickname and organization before a phone number when it
        // picks a contact's display name. Here only name, phone and email are tried.
        String pick = "(SELECT d.data1 FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id"
                + " WHERE r.contact_id = contacts._id AND d.mimetype = ? AND d.data1 IS NOT NULL AND trim(d.data1) <> ''"
                + " ORDER BY d._id LIMIT 1)";
        db.execSQL("UPDATE contacts SET display_name = coalesce(" + pick + ", " + pick + ", " + pick + ")",
                new String[]{NAME, PHONE, EMAIL});
    }
}
