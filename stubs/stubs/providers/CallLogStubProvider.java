// Stand-in for the system call log provider (android.provider.CallLog, authority "call_log"),
// which does not exist under Robolectric. Tests and the start register it with
// Robolectric.buildContentProvider(CallLogStubProvider.class).create("call_log") and fill it
// through ContentResolver.insert(CallLog.Calls.CONTENT_URI, values).
// Backed by an in-memory SQLite table with the CallLog.Calls columns the app reads; supports the
// "limit"/"offset" query parameters of CallLog.Calls and notifies observers on every change.
package stubs.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

public class CallLogStubProvider extends ContentProvider {
    public static final String AUTHORITY = "call_log";
    private static final String TABLE = "calls";
    private static final int CALLS = 1;
    private static final int CALL_ID = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "calls", CALLS);
        MATCHER.addURI(AUTHORITY, "calls/#", CALL_ID);
    }

    private SQLiteOpenHelper helper;

    /** Adds one call (CallLog.Calls type 1 incoming, 2 outgoing, 3 missed, 5 rejected, 6 blocked); returns its id. */
    public static long addCall(android.content.ContentResolver resolver, String number, int type, long date,
            long duration, String name) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("type", type);
        values.put("date", date);
        values.put("duration", duration);
        values.put("name", name);
        return ContentUris.parseId(resolver.insert(android.provider.CallLog.Calls.CONTENT_URI, values));
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "number TEXT,"
                        + "type INTEGER NOT NULL DEFAULT 1,"
                        + "date INTEGER NOT NULL DEFAULT 0,"
                        + "duration INTEGER NOT NULL DEFAULT 0,"
                        + "name TEXT,"
                        + "subscription_id TEXT,"
                        + "subscription_component_name TEXT,"
                        + "new INTEGER NOT NULL DEFAULT 1,"
                        + "is_read INTEGER NOT NULL DEFAULT 0,"
                        + "block_reason INTEGER NOT NULL DEFAULT 0,"
                        + "call_screening_component_name TEXT,"
                        + "call_screening_app_name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String whereWithId(Uri uri, String selection) {
        if (MATCHER.match(uri) == CALL_ID) {
            String byId = "_id = " + ContentUris.parseId(uri);
            return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
        }
        if (MATCHER.match(uri) != CALLS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String where = whereWithId(uri, selection);
        String limit = uri.getQueryParameter("limit");
        String offset = uri.getQueryParameter("offset");
        String limitClause = null;
        if (limit != null) {
            limitClause = offset != null ? Long.parseLong(offset) + "," + Long.parseLong(limit) : String.valueOf(Long.parseLong(limit));
        }
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, where, selectionArgs, null, null,
                TextUtils.isEmpty(sortOrder) ? "date DESC" : sortOrder, limitClause);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == CALL_ID ? "vnd.android.cursor.item/calls" : "vnd.android.cursor.dir/calls";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != CALLS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(TABLE, whereWithId(uri, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(TABLE, values, whereWithId(uri, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
