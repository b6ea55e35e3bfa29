/*
 * Room's concrete database. It supplies the open delegate, an invalidation tracker over the single
 * call_filter_rules table, no auto-migrations, and a lazily created CallFilterDao that every
 * callFilterRuleDao call shares.
 */
package net.quanotor.messages.db;

import androidx.activity.e_2;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.sqlite.SQLiteConnection;


import app.connect2.SchemaCallback;

import dao.CallFilterDao;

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

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * kotlin.lazy builds the value on the first getValue and returns that same object afterwards,
   * with synchronized initialization by default.
   */
  public final Lazy daoLazy;

  public AppDatabase_Impl() {
    super();
    daoLazy = LazyKt.lazy(new e_2(17, this));
  }

  @Override
  protected RoomOpenDelegate createOpenDelegate() {
    return new SchemaCallback(this);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final LinkedHashMap tableMap = new LinkedHashMap();
    final LinkedHashMap viewMap = new LinkedHashMap();
    // Empty maps mean no shadow tables and no views, so call_filter_rules is the only table
    // watched for changes.
    return new InvalidationTracker(this, tableMap, viewMap, "call_filter_rules");
  }

  @Override
  public List createAutoMigrations(Map autoMigrationSpecs) {
    // No auto-migrations are declared, so an empty list and an empty spec set are returned.
    return new ArrayList();
  }

  @Override
  public Set getRequiredAutoMigrationSpecClasses() {
    return new LinkedHashSet();
  }

  @Override
  protected LinkedHashMap getRequiredTypeConverterClasses() {
    final LinkedHashMap map = new LinkedHashMap();
    // The DAO class is listed with an empty list, meaning it needs no type converters.
    map.put(Reflection.getOrCreateKotlinClass(CallFilterDao.class), CollectionsKt.emptyList());
    return map;
  }

  @Override
  public CallFilterDao callFilterRuleDao() {
    return (CallFilterDao) daoLazy.getValue();
  }

  @Override
  public void clearAllTables() {
    // false tells performClear the table has no foreign keys, so no foreign key handling wraps the
    // clear.
    performClear(false, "call_filter_rules");
  }

  public void onConnectionOpened(SQLiteConnection connection) {
    // Lets the invalidation tracker set up its tracking on each newly opened connection.
    internalInitInvalidationTracker(connection);
  }
}
