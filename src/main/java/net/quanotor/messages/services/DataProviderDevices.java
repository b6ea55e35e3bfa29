/*
 * Serves a single devices table of SIM slot rows from a SQLite database to this app and to
 * signature-checked callers, and refreshes that table from the live SIM list on every query. Each
 * entry point first checks isCallerAllowed, then resolves the URI through uriMatcher, where only
 * the devices path (code 1) is valid. A query clears the calling identity and calls
 * refreshSimDevices, which writes back through the ContentResolver into this same provider; the
 * cleared identity lets those nested calls pass the own-uid check, and the suppressNotify flag
 * keeps them from sending change notifications.
 */
package net.quanotor.messages.services;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Binder;
import android.os.Process;
import android.util.Log;

import java.util.Iterator;

import kotlin.NotImplementedError;
import kotlin.jvm.internal.Intrinsics;

import net.quanotor.messages.App;

import database.DevicesDbHelper;

import app.calls.SignatureChecker;

import app.simdata.SimSummary;
import app.simdata.SimInfo;

import app.permission.SimUtils;

public final class DataProviderDevices extends ContentProvider {

    public DevicesDbHelper dbHelper;
    public UriMatcher uriMatcher;
    private static final String AUTHORITY = "net.quanotor.messages.provider";
    /**
     * Set only while query runs its refresh; insert and update skip notifyChange when it is set.
     * Being per-thread, it affects only the nested calls made on the querying thread.
     */
    private static final ThreadLocal<Boolean> suppressNotify = new ThreadLocal<Boolean>();

    public final boolean onCreate() {
        // -1 is UriMatcher.NO_MATCH, the code returned for any URI that is not the devices path.
        UriMatcher matcher = new UriMatcher(-1);
        matcher.addURI(AUTHORITY, "devices", 1);
        uriMatcher = matcher;
        Log.d("DataProviderDevices", "onCreate");
        Context it = this.getContext();
        if (it != null) {
            // Without a context the provider reports failure and dbHelper stays null, so later
            // insert and update calls throw an uninitialized-property exception and query returns
            // null.
            this.dbHelper = new DevicesDbHelper(it, "data_devices.db", null, 4);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Grants this app's own uid at once; any other caller is denied when there is no context or
     * its calling package cannot be read or is null.
     */
    public final boolean isCallerAllowed() {
        Context context = this.getContext();
        if (context == null) return false;

        // Собственный процесс пускаем всегда
        if (Binder.getCallingUid() == Process.myUid()) return true;

        // getCallingPackage() может бросить SecurityException — ловим явно
        String callingPackage;
        try {
            callingPackage = this.getCallingPackage();
        } catch (SecurityException e) {
            Log.w("DataProviderDevices",
                    "SecurityException при чтении callingPackage", e);
            return false;
        }

        // Пакет вызывающего неизвестен — подпись проверить нельзя, отказываем
        if (callingPackage == null) return false;

        // A foreign caller is allowed only when SignatureChecker.isTrustedCaller accepts its
        // package for this context.
        return SignatureChecker.isTrustedCaller(context, callingPackage);
    }

    // считать все SIM-карты устройства и записать их в таблицу devices, предварительно пометив все записи неактивными
    public static void refreshSimDevices() {

        // Marks every row inactive first, then rewrites one row per current SIM, so rows for slots
        // no longer reported stay in the table with is_active 0. For example, rows for slots 0 and
        // 1 with only slot 0 present leave slot 1 inactive.
        SimSummary sss = SimUtils.getSimInfo();
        SimUtils.log("DataProviderDevices", "sss=" + sss);
        ContentValues values2 = new ContentValues();
        values2.put("is_active", 0);
        try {
            Uri uri = Uri.parse("content://" + "net.quanotor.messages.provider" + "/devices");
            App it = App.instance;
            // The null selection updates all rows; a failure is logged and the inserts still run.
            it.getContentResolver().update(uri, values2, (String)null, (String[])null);
        } catch (Exception e) {
            Log.e("DataProviderDevices", "Error ", e);
        }

        for (Iterator iterator = sss.simList.iterator();
             iterator.hasNext(); ) {
            Object obj_sim = iterator.next();

            SimUtils.log("DataProviderDevices","sss obj_sim=" + obj_sim);

            SimInfo p = (SimInfo) obj_sim;
            ContentValues values3 = new ContentValues();
            // The slot number doubles as _id, so with the insert's CONFLICT_REPLACE each slot maps
            // to one row that is replaced on every refresh.
            values3.put("_id", p.simSlot);
            values3.put("sim_slot", p.simSlot);
            values3.put("operator_name", p.operatorName);
            values3.put("id_operator", p.operatorId);
            values3.put("id_sim", p.simId);
            values3.put("id_country", p.countryId);
            values3.put("is_active", p.isActive);
            values3.put("is_roaming", p.isRoaming ? 1 : 0);
            values3.put("timestamp", System.currentTimeMillis());
            try {
                App it = App.instance;
                // Each SIM is inserted on its own, so one failing row does not stop the others.
                it.getContentResolver().insert(Uri.parse("content://" + "net.quanotor.messages.provider" + "/devices"), values3);
            } catch (Exception e) {
                Log.e("DataProviderDevices", "Error ", e);
            }
        }

    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Intrinsics.checkNotNullParameter(uri, "uri");

        SimUtils.log("DataProviderDevices", "query");

        if (!this.isCallerAllowed()) {
            Intrinsics.checkNotNullParameter("Отклонён query от внешнего uid=" + Binder.getCallingUid(), "data");
            return null;
        }

        // Clearing the identity makes Binder.getCallingUid() return this app's uid inside the
        // nested update and insert, so they pass isCallerAllowed whoever called query.
        long identityToken = Binder.clearCallingIdentity();
        suppressNotify.set(Boolean.TRUE);
        try{
            // If the refresh throws, the query still goes on and returns whatever the table
            // already holds.
            DataProviderDevices.refreshSimDevices();
        }catch (Exception e) {
            String msg = "Не удалось обновить список SIM, отдаём прошлые данные: " + e.getMessage();
            Intrinsics.checkNotNullParameter(msg, "data");
        } finally {
            // Done in finally so a failed refresh cannot leave notifications suppressed or the
            // identity switched for the rest of the call.
            suppressNotify.remove();
            Binder.restoreCallingIdentity(identityToken);
        }

        try {
            SQLiteOpenHelper helper = this.dbHelper;
            if (helper == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dbHelper");
            }

            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = null;
            UriMatcher matcher = this.uriMatcher;
            if (matcher == null) {
                Intrinsics.throwUninitializedPropertyAccessException("uriMatcher");
            }

            int match = matcher.match(uri);
            if (match == 1) {
                // The caller's projection, selection and sort order pass straight to SQLite; any
                // other URI leaves cursor null.
                cursor = db.query("devices", projection, selection, selectionArgs, (String)null, (String)null, sortOrder);
            } else {
                String message = "Unknown URI: " + uri;
                Intrinsics.checkNotNullParameter(message, "data");
            }

            return (Cursor)cursor;
        } catch (Exception e) {
            String msg = "Ошибка чтения таблицы устройств: " + e.getMessage();
            Intrinsics.checkNotNullParameter(msg, "data");
            return null;
        }
    }

    public Uri insert(Uri uri, ContentValues values) {
        Intrinsics.checkNotNullParameter(uri, "uri");

        SimUtils.log("DataProviderDevices", "insert");
        SimUtils.log("DataProviderDevices", "insert: uri = " + uri);

        if (!this.isCallerAllowed()) {
            String message = "Отклонён insert от " + this.getCallingPackage();
            Intrinsics.checkNotNullParameter(message, "data");
            return null;
        }


        SQLiteOpenHelper helper = this.dbHelper;
        if (helper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dbHelper");
        }

        SQLiteDatabase db = helper.getWritableDatabase();
        UriMatcher matcher = this.uriMatcher;
        if (matcher == null) {
            Intrinsics.throwUninitializedPropertyAccessException("uriMatcher");
        }

        switch(matcher.match(uri)) {
            case 1:
                // CONFLICT_REPLACE deletes a conflicting row and inserts the new one, so an
                // existing _id is overwritten instead of failing; insertWithOnConflict returns -1
                // on error.
                long rowId = db.insertWithOnConflict("devices", (String)null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId >= 0L) {
                ContentResolver contentResolver;
                    Context context = this.getContext();
                    // Observers are notified only outside the refresh that query runs.
                    if (context != null && suppressNotify.get() == null) {
                        contentResolver = context.getContentResolver();
                        if (contentResolver != null) {
                            contentResolver.notifyChange(uri, (ContentObserver)null);
                        }
                    }

                    // Returns the devices URI with the new row id appended, e.g. .../devices/2 for
                    // row 2.
                    return Uri.withAppendedPath(uri, String.valueOf(rowId));
                }

                String message = "Failed to insert or update row into " + uri;
                Intrinsics.checkNotNullParameter(message, "data");

                return null;
            default:
                // Unlike query, which returns null, an unknown URI here throws.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");

        SimUtils.log("DataProviderDevices", "update");
        SimUtils.log("DataProviderDevices", "update: uri = " + uri);

        if (!this.isCallerAllowed()) {
            String message = "Отклонён update от " + this.getCallingPackage();
            Intrinsics.checkNotNullParameter(message, "data");
            return 0;
        }

        SQLiteOpenHelper helper = this.dbHelper;
        if (helper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dbHelper");
        }

        SQLiteDatabase db = helper.getWritableDatabase();
        UriMatcher matcher = this.uriMatcher;
        if (matcher == null) {
            Intrinsics.throwUninitializedPropertyAccessException("uriMatcher");
        }

        switch(matcher.match(uri)) {
            case 1:
                // A null selection updates every row, as refreshSimDevices does when it clears
                // is_active.
                int updatedRows = db.update("devices", values, selection, selectionArgs);
                // Nothing is notified when no row changed.
                if (updatedRows > 0) {
                    ContentResolver contentResolver;
                    Context context = this.getContext();
                    if (context != null && suppressNotify.get() == null) {
                        contentResolver = context.getContentResolver();
                        if (contentResolver != null) {
                            contentResolver.notifyChange(uri, (ContentObserver)null);
                        }
                    }
                }

                return updatedRows;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    public String getType(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "p0");
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

}
