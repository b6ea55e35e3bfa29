/*
 * Room database declaration with one DAO, for call filter rules, and a static volatile slot for a
 * shared instance.
 */
package net.quanotor.messages.db;

import dao.CallFilterDao;

import androidx.room.RoomDatabase;

/**
 * Database for call filter rules.
 */
public abstract class AppDatabase extends RoomDatabase {
	public static volatile AppDatabase instance;
	public abstract CallFilterDao callFilterRuleDao();

	public static final Object migrations = new Object();
}
