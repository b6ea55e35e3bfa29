/*
 * Lazily builds the process-wide Room database connect.db and keeps it in
 * ConnectDatabase.INSTANCE, so every caller of getInstance shares one object; only the first
 * caller takes the lock.
 */
package database;

import android.content.Context;

import androidx.room.Room;

import net.quanotor.messages.connect.data.ConnectDatabase;

/**
 * ConnectDatabase's companion (its field "limits"): builds the one database of the process with
 * the migrations 1 to 4.
 */
public final class ConnectDatabase2 {
    public ConnectDatabase2(int unused) {
    }

    public ConnectDatabase getInstance(Context context) {
        ConnectDatabase db = ConnectDatabase.INSTANCE;
        if (db == null) {
            synchronized (this) {
                // Read again under the lock because another thread may have built and stored the
                // instance between the first check and entering this block, and building twice
                // would open two databases on one file.
                db = ConnectDatabase.INSTANCE;
                if (db == null) {
                    // The application context is passed so the database holds no reference to the
                    // calling activity.
                    db = Room.databaseBuilder(context.getApplicationContext(), ConnectDatabase.class, "connect.db")
                            .addMigrations(ConnectDatabase.MIGRATION_1_2, ConnectDatabase.MIGRATION_2_3, ConnectDatabase.MIGRATION_3_4)
                            .build();
                    ConnectDatabase.INSTANCE = db;
                }
            }
        }
        return db;
    }
}
