// Stands for the system blocked-numbers provider (BlockedNumberContract, authority
// "com.android.blockednumber"), which does not exist under Robolectric. An in-memory SQLite table
// of blocked numbers (_id, original_number) read through BlockedNumbers.CONTENT_URI, as the app's
// "Import system block list" does. As on a device, only the default phone app (or the system
// dialer), the default SMS app, an app with carrier privileges or one holding
// READ_BLOCKED_NUMBERS may read it, and only as the system user; any other caller gets a
// SecurityException. Numbers are put in with addBlocked(), as the system's own block-list screen
// would. Register in a test with:
//   Robolectric.buildContentProvider(BlockedNumbersStandInProvider.class).create(BlockedNumbersStandInProvider.AUTHORITY);
package stubs.providers;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.UserManager;
import android.provider.BlockedNumberContract;
import android.provider.Telephony;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

public class BlockedNumbersStandInProvider extends ContentProvider {
    public static final String AUTHORITY = BlockedNumberContract.AUTHORITY;

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE blocked (_id INTEGER PRIMARY KEY AUTOINCREMENT, original_number TEXT NOT NULL UNIQUE)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** Blocks a number as the system's block-list screen does (the system is always let in). */
    public static void addBlocked(ContentResolver resolver, String number) {
        try (ContentProviderClient client = resolver.acquireContentProviderClient(AUTHORITY)) {
            ContentValues row = new ContentValues();
            row.put(BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER, number);
            ((BlockedNumbersStandInProvider) client.getLocalContentProvider()).helper.getWritableDatabase()
                    .insertWithOnConflict("blocked", null, row, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /** The caller is the app of this process (Robolectric calls the provider directly). */
    private void enforceAccess() {
        String caller = getCallingPackage() != null ? getCallingPackage() : getContext().getPackageName();
        TelecomManager telecom = getContext().getSystemService(TelecomManager.class);
        TelephonyManager telephony = getContext().getSystemService(TelephonyManager.class);
        boolean privileged = caller.equals(telecom.getDefaultDialerPackage())
                || caller.equals(telecom.getSystemDialerPackage())
                || caller.equals(Telephony.Sms.getDefaultSmsPackage(getContext()))
                || telephony.hasCarrierPrivileges()
                || getContext().checkCallingOrSelfPermission("android.permission.READ_BLOCKED_NUMBERS")
                == PackageManager.PERMISSION_GRANTED;
        if (!privileged) throw new SecurityException("Caller must be system, default dialer or default SMS app");
        if (!getContext().getSystemService(UserManager.class).isSystemUser()) {
            throw new SecurityException("Caller must be the system user to read blocked numbers");
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!BlockedNumberContract.BlockedNumbers.CONTENT_URI.equals(uri)) throw new IllegalArgumentException("Unknown URI " + uri);
        enforceAccess();
        Cursor cursor = helper.getReadableDatabase().query("blocked", projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("not used by the app");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("not used by the app");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("not used by the app");
    }
}
