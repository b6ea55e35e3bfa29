/*
 * Declares a Room database that exposes connectDao(), with instances obtained through get, which
 * defers to a ConnectDatabase2 holder.
 */
package net.quanotor.messages.connect.data;

import app.connect2.ConnectDao;
import app.connect2.ConnectMigration;

import database.ConnectDatabase2;

import android.content.Context;

import androidx.room.RoomDatabase;

public abstract class ConnectDatabase extends RoomDatabase {
    public static final ConnectDatabase2 limits = new ConnectDatabase2(10);

    public static volatile ConnectDatabase INSTANCE;

    /**
     * The first two arguments chain 1→2, 2→3 and 3→4, and the third differs per instance: 0, 1 and
     * 2.
     */
    public static final ConnectMigration MIGRATION_1_2 = new ConnectMigration(1, 2, 0);
    public static final ConnectMigration MIGRATION_2_3 = new ConnectMigration(2, 3, 1);
    public static final ConnectMigration MIGRATION_3_4 = new ConnectMigration(3, 4, 2);

    public abstract ConnectDao connectDao();

    /** The one database of the process (ConnectDatabase2.getInstance). */
    public static ConnectDatabase get(Context context) {
        return limits.getInstance(context);
    }
}
