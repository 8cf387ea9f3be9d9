/*
 * Shares one SQLiteDatabase among callers through a reference count. The first get opens and
 * caches the database, each release decrements the count, and the release that brings it to zero
 * closes the database. Every get must be paired with exactly one release.
 */
package com.galmeto.kkcommon.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class CountingDbHelper extends SQLiteOpenHelper {
	private AtomicInteger openCount = new AtomicInteger();
	SQLiteDatabase database;
	public CountingDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	// 引用计数归零时关闭数据库
	public synchronized void releaseDatabase(SQLiteDatabase db) {
		// The database passed in is the one closed, and the cached field is not cleared, so a
		// later first get reopens it through super.
		if (openCount.decrementAndGet() == 0) {
			db.close();
		}
	}
	
	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		// Only the call that raises the count to 1 opens the database. Every later call returns
		// the cached instance, whichever of the two get methods opened it.
		if (openCount.incrementAndGet() == 1) {
			database = super.getReadableDatabase();
		}
		return database;
	}
	
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		if (openCount.incrementAndGet() == 1) {
			database = super.getWritableDatabase();
		}
		return database;
	}
}
