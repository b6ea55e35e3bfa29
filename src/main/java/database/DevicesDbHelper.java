/*
 * Creates the devices table in an SQLite file whose name and version the caller supplies, and
 * rebuilds it when that version rises.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * data_devices.db: table devices, one row per SIM slot, refreshed by DataProviderDevices.
 */
public final class DevicesDbHelper extends SQLiteOpenHelper {
    public DevicesDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE devices (_id INTEGER PRIMARY KEY, sim_slot INTEGER, operator_name TEXT, "
                + "id_operator TEXT, id_sim TEXT, id_country TEXT, is_active INTEGER, is_roaming INTEGER, timestamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version increase discards every stored row: the table is dropped and recreated empty
        // with the current columns, so no data survives an upgrade.
        db.execSQL("DROP TABLE IF EXISTS devices");
        onCreate(db);
    }
}
