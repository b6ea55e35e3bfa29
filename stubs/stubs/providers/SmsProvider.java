// Stand-in for Android's telephony SMS/MMS providers (authorities "sms", "mms-sms", "mms"),
// which Robolectric does not have. SQLite-backed, only the URIs and columns the app reads:
//   content://sms[/inbox|/sent|/outbox][/<id>]            rows of the sms table
//   content://mms-sms/conversations                        newest sms row per thread
//   content://mms-sms/conversations?simple=true            threads: _id, date, snippet, recipient_ids, message_count, read
//   content://mms-sms/canonical-addresses                  _id, address
//   content://mms-sms/threadID?recipient=<addr>            _id of the (new or old) thread of an address
//   content://mms                                          empty (no MMS is stored)
// Register one instance per authority: Robolectric.buildContentProvider(SmsProvider.class).create("sms")
// (and "mms-sms", "mms"). All instances of one application share one in-memory database.
package stubs.providers;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.List;

/**
 * Keeps sms, threads and canonical addresses in one static in-memory database that every
 * registered authority reads. The database is rebuilt when a new application appears. An address
 * gets a thread when a message is stored or a thread id is asked for. A thread's date, snippet,
 * count and read flag are computed from its sms rows at query time.
 */
public class SmsProvider extends ContentProvider {

    private static Context owner;
    private static SQLiteDatabase shared;

    private static final String CONVERSATIONS =
            "(SELECT s.* FROM sms s WHERE s._id = (SELECT s2._id FROM sms s2 WHERE s2.thread_id = s.thread_id"
            + " ORDER BY s2.date DESC, s2._id DESC LIMIT 1))";
    private static final String THREADS =
            "(SELECT t._id AS _id, t.recipient_ids AS recipient_ids,"
            + " (SELECT MAX(date) FROM sms WHERE thread_id = t._id) AS date,"
            + " (SELECT body FROM sms WHERE thread_id = t._id ORDER BY date DESC, _id DESC LIMIT 1) AS snippet,"
            + " (SELECT COUNT(*) FROM sms WHERE thread_id = t._id) AS message_count,"
            + " (SELECT MIN(read) FROM sms WHERE thread_id = t._id) AS read"
            + " FROM threads t)";

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The database of the current application (a new one for each test's application). */
    public static synchronized SQLiteDatabase db(Context context) {
        Context app = context.getApplicationContext();
        if (shared == null || owner != app) {
            if (shared != null) shared.close();
            owner = app;
            shared = SQLiteDatabase.create(null);
            shared.execSQL("CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)");
            shared.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, recipient_ids TEXT)");
            shared.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER,"
                    + " address TEXT, person INTEGER, date INTEGER DEFAULT 0, date_sent INTEGER DEFAULT 0,"
                    + " read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, status INTEGER DEFAULT -1,"
                    + " type INTEGER DEFAULT 1, body TEXT, sub_id INTEGER DEFAULT -1, error_code INTEGER DEFAULT 0)");
        }
        return shared;
    }

    private SQLiteDatabase db() {
        return db(getContext());
    }

    /** Thread id of an address, made with its canonical address when new (like the real provider). */
    public static long threadIdFor(SQLiteDatabase db, String address) {
        long addrId;
        // Addresses match only as exact strings here. The system provider compares phone numbers
        // loosely, so two spellings of one number share a thread there but get two threads here.
        try (Cursor c = db.rawQuery("SELECT _id FROM canonical_addresses WHERE address = ?", new String[] { address })) {
            if (c.moveToFirst()) {
                addrId = c.getLong(0);
            } else {
                ContentValues v = new ContentValues();
                v.put("address", address);
                addrId = db.insert("canonical_addresses", null, v);
            }
        }
        try (Cursor c = db.rawQuery("SELECT _id FROM threads WHERE recipient_ids = ?",
                new String[] { String.valueOf(addrId) })) {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        }
        ContentValues v = new ContentValues();
        v.put("recipient_ids", String.valueOf(addrId));
        return db.insert("threads", null, v);
    }

    private static int boxType(List<String> seg) {
        if (seg.isEmpty()) return 0;
        switch (seg.get(0)) {
            case "inbox": return 1;
            case "sent": return 2;
            case "draft": return 3;
            case "outbox": return 4;
            case "failed": return 5;
            case "queued": return 6;
            default: return 0;
        }
    }

    private static String and(String a, String b) {
        if (a == null || a.isEmpty()) return b;
        if (b == null || b.isEmpty()) return a;
        return "(" + a + ") AND (" + b + ")";
    }

    private static String[] args(String[] given, String... more) {
        int n = given == null ? 0 : given.length;
        String[] out = new String[n + more.length];
        if (given != null) System.arraycopy(given, 0, out, 0, n);
        System.arraycopy(more, 0, out, n, more.length);
        return out;
    }

    /** Selection for content://sms[/box][/id] (null selection part when none). */
    private static String smsWhere(Uri uri, StringBuilder idOut) {
        List<String> seg = uri.getPathSegments();
        String where = null;
        int type = boxType(seg);
        if (type != 0) where = "type = " + type;
        String last = seg.isEmpty() ? null : seg.get(seg.size() - 1);
        if (last != null && last.matches("\\d+")) {
            if (seg.size() >= 2 && seg.get(0).equals("conversations")) {
                where = and(where, "thread_id = ?");
            } else {
                where = and(where, "_id = ?");
            }
            idOut.append(last);
        }
        return where;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = db();
        String authority = uri.getAuthority();
        List<String> seg = uri.getPathSegments();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        if ("sms".equals(authority)) {
            StringBuilder id = new StringBuilder();
            String where = smsWhere(uri, id);
            qb.setTables("sms");
            selection = and(selection, where);
            if (id.length() > 0) selectionArgs = args(selectionArgs, id.toString());
        } else if ("mms-sms".equals(authority)) {
            String first = seg.isEmpty() ? "" : seg.get(0);
            if (first.equals("conversations")) {
                qb.setTables("true".equals(uri.getQueryParameter("simple")) ? THREADS : CONVERSATIONS);
            } else if (first.equals("canonical-addresses")) {
                qb.setTables("canonical_addresses");
            } else if (first.equals("threadID")) {
                MatrixCursor c = new MatrixCursor(new String[] { "_id" });
                List<String> recipients = uri.getQueryParameters("recipient");
                // Only the first recipient is used, whereas the system provider makes one thread
                // for the whole set of recipients.
                if (!recipients.isEmpty()) c.addRow(new Object[] { threadIdFor(db, recipients.get(0)) });
                return c;
            } else {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        } else {
            // No MMS are stored.
            return new MatrixCursor(projection != null ? projection : new String[] { "_id" });
        }
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!"sms".equals(uri.getAuthority())) {
            throw new UnsupportedOperationException("insert " + uri);
        }
        SQLiteDatabase db = db();
        ContentValues v = new ContentValues(values);
        int type = boxType(uri.getPathSegments());
        if (type != 0) v.put("type", type);
        String address = v.getAsString("address");
        Long thread = v.getAsLong("thread_id");
        if ((thread == null || thread <= 0) && address != null) {
            v.put("thread_id", threadIdFor(db, address));
        }
        if (!v.containsKey("date")) v.put("date", System.currentTimeMillis());
        long id = db.insert("sms", null, v);
        if (id < 0) return null;
        notifyChange();
        return ContentUris.withAppendedId(Uri.parse("content://sms"), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!"sms".equals(uri.getAuthority())) {
            throw new UnsupportedOperationException("update " + uri);
        }
        StringBuilder id = new StringBuilder();
        String where = and(selection, smsWhere(uri, id));
        if (id.length() > 0) selectionArgs = args(selectionArgs, id.toString());
        int n = db().update("sms", values, where, selectionArgs);
        if (n > 0) notifyChange();
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!"sms".equals(uri.getAuthority())) {
            throw new UnsupportedOperationException("delete " + uri);
        }
        StringBuilder id = new StringBuilder();
        String where = and(selection, smsWhere(uri, id));
        if (id.length() > 0) selectionArgs = args(selectionArgs, id.toString());
        SQLiteDatabase db = db();
        int n = db.delete("sms", where, selectionArgs);
        db.execSQL("DELETE FROM threads WHERE _id NOT IN (SELECT thread_id FROM sms WHERE thread_id IS NOT NULL)");
        if (n > 0) notifyChange();
        return n;
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas the system SMS provider answers a MIME type for its sms URIs.
        return null;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(Uri.parse("content://sms"), null);
        getContext().getContentResolver().notifyChange(Uri.parse("content://mms-sms/"), null);
    }

    /** Test helper: registers this stand-in under "sms", "mms-sms" and "mms". */
    public static void registerAll() {
        org.robolectric.Robolectric.buildContentProvider(SmsProvider.class).create("sms");
        org.robolectric.Robolectric.buildContentProvider(SmsProvider.class).create("mms-sms");
        org.robolectric.Robolectric.buildContentProvider(SmsProvider.class).create("mms");
    }

    /** Test helper: stores one message as the real provider would; returns its row id. */
    public static long addSms(Application app, String address, String body, long date, int type, int read, int subId) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("body", body);
        v.put("date", date);
        v.put("type", type);
        v.put("read", read);
        v.put("seen", read);
        v.put("sub_id", subId);
        Uri uri = app.getContentResolver().insert(Uri.parse("content://sms"), v);
        return ContentUris.parseId(uri);
    }
}
