/*
 * The concrete Room database over five connect tables. The DAO is built once, on first use, by a
 * lazy wrapper around an e_2 factory. Invalidation tracking and clearAllTables each name the same
 * five tables, so a table added to one list has to be added to the other. Schema handling goes to
 * a SchemaCallback open delegate, and there are no auto-migrations or migration specs.
 */
package net.quanotor.messages.connect.data;

import androidx.activity.e_2;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;

import app.connect2.ConnectDao;
import app.connect2.SchemaCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Reflection;

public final class ConnectDatabase_Impl extends ConnectDatabase {

    public final Lazy daoLazy;

    public ConnectDatabase_Impl() {
        final e_2 daoFactory = new e_2(6, this);
        // Kotlin's lazy uses a synchronized initializer by default, so concurrent first calls to
        // connectDao still build one DAO.
        daoLazy = LazyKt.lazy(daoFactory);
    }

    @Override
    public final List createAutoMigrations(final Map linkedHashMap) {
        return new ArrayList();
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        final LinkedHashMap shadowTablesMap = new LinkedHashMap();
        final LinkedHashMap viewTables = new LinkedHashMap();
        // Both maps are empty, so no shadow tables or views are tracked, only the five named
        // tables.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "connect_sims", "connect_tasks", "connect_events", "connect_log", "connect_messengers");
    }

    @Override
    public final RoomOpenDelegate createOpenDelegate() {
        return new SchemaCallback(this);
    }

    @Override
    public final Set getRequiredAutoMigrationSpecClasses() {
        return new LinkedHashSet();
    }

    @Override
    public final Map getRequiredTypeConverterClasses() {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        // ConnectDao is mapped to an empty list, so it needs no type converters.
        linkedHashMap.put(Reflection.getOrCreateKotlinClass(ConnectDao.class), CollectionsKt.emptyList());
        return linkedHashMap;
    }

    @Override
    public final void clearAllTables() {
        performClear(false, "connect_sims", "connect_tasks", "connect_events", "connect_log", "connect_messengers");
    }

    /** Called by SchemaCallback.onOpen: starts the invalidation tracker on the new connection. */
    public final void onConnectionOpened(androidx.sqlite.SQLiteConnection connection) {
        internalInitInvalidationTracker(connection);
    }

    @Override
    public final ConnectDao connectDao() {
        return (ConnectDao) daoLazy.getValue();
    }
}
