package net.quanotor.messages.db;

import app.consent.DatabaseCompanion;

import dao.CallFilterDao;

import u1.s_2;

/**
 * Database for call filter rules.
 */
public abstract class AppDatabase extends s_2 {
	/**
	 * volatile so a write from one thread is visible to readers on others.
	 */
	public static volatile AppDatabase instance;
	public abstract CallFilterDao callFilterRuleDao();

	public static final DatabaseCompanion migrations = new DatabaseCompanion(18);
}
