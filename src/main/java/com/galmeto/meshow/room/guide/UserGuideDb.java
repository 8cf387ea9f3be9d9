/*
 * Stores one guide record per user in a local SQLite table keyed by user id, holding a start time
 * and a status value. A process-wide instance comes from getInstance and can be dropped with
 * clearInstance, so the next call builds a fresh helper. The insert, update and query methods are
 * synchronized on the instance. Each opens the database, works inside a transaction, ends it, and
 * then hands the database back through releaseDatabase. queryGuide packs the stored pair into a
 * TimedCount, with the start time as its time and the status as its count.
 */
package com.galmeto.meshow.room.guide;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.galmeto.kkcommon.db.CountingDbHelper;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.struct.TimedCount;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class UserGuideDb extends CountingDbHelper {
    
    private static final String TAG = UserGuideDb.class.getSimpleName();
    
    private static final String TABLE_USER_GUIDE = "user_guide";
    private static final String COLUMN_USER_ID = "userId";
    private static final String COLUMN_START_TIME = "start_time";
    private static final String COLUMN_TO_GUIDE_STATUS = "status";
    
    /**
     * Read and written only through setUserId and getUserId; insertGuide, updateGuide and
     * queryGuide take their own userId argument and do not read this field.
     */
    private long userId;
    
    private static final String DATABASE_NAME = "user_guide.db";
    /**
     * Version 1 with no cursor factory; onUpgrade has an empty body, so raising the version would
     * leave the existing table as it is.
     */
    public UserGuideDb(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }
    
    /**
     * Created lazily on the first getInstance call and kept until clearInstance sets it back to
     * null.
     */
    private static UserGuideDb sInstance;
    public static UserGuideDb getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserGuideDb(context);
        }
        return sInstance;
    }
    
    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            StringBuilder sql = new StringBuilder();
            db.beginTransaction();
            // The status and start_time columns are declared without a type, so SQLite keeps each
            // value with the type it was written with.
            sql.append(" create table ").append(TABLE_USER_GUIDE).append("(")
                    .append(COLUMN_USER_ID).append(" INTEGER PRIMARY KEY,")
                    .append(COLUMN_TO_GUIDE_STATUS)
                    .append(",")
                    .append(COLUMN_START_TIME)
                    .append(");");
            NBSSQLiteInstrumentation.execSQL(db, sql.toString());
            NBSSQLiteInstrumentation.execSQL(db, "create index if not exists idx_user_guide on " + TABLE_USER_GUIDE
                    + "(" + COLUMN_USER_ID + ")");
            DebugLog.verbose(TAG, "sql =" + sql.toString());
            // Marked successful only after both statements run; if either throws, the catch logs
            // it and endTransaction rolls both back, leaving no table.
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            DebugLog.debug(TAG, "sql = error =" + e.toString());
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    
    /**
     * Returns the int in the named column of the current row, or -1 when the cursor has no such
     * column; a stored -1 reads the same.
     */
    protected int getIntColumn(Cursor cursor, String columnName) {
        final int index = cursor.getColumnIndex(columnName);
        if (index >= 0) {
            return cursor.getInt(index);
        }

        return -1;
    }

    /**
     * Same as getIntColumn but reads a long, falling back to -1 for an absent column.
     */
    protected long getLongColumn(Cursor cursor, String columnName) {
        final int index = cursor.getColumnIndex(columnName);
        if (index >= 0) {
            return cursor.getLong(index);
        }

        return -1;
    }
    
    /**
     * Adds a row and returns its row id, or -1 if no writable database is returned or an
     * SQLException is caught inside the transaction. userId is the primary key, so a second insert
     * for the same user cannot add another row; updateGuide changes an existing one.
     */
    public synchronized long insertGuide(final long userId, final long startTime, final int status) {
        final SQLiteDatabase db = getWritableDatabase();
        if (null == db) {
            return -1;
        }
        long newId = -1;
        db.beginTransaction();
        try {
            final ContentValues values = new ContentValues();
            values.put(COLUMN_USER_ID, userId);
            values.put(COLUMN_START_TIME, startTime);
            values.put(COLUMN_TO_GUIDE_STATUS, status);

            // db is declared SQLiteDatabase and is non-null here, so this check is false and the
            // instrumented insert in the else branch is the one that runs; the same holds in
            // updateGuide and queryGuide.
            if (!(db instanceof SQLiteDatabase)) {
                newId = db.insert(TABLE_USER_GUIDE, null, values);
            } else {
                newId = NBSSQLiteInstrumentation.insert(db, TABLE_USER_GUIDE, null, values);
            }
            db.setTransactionSuccessful();
        } catch (final SQLException e) {
            DebugLog.debugWithThrowable(TAG, "sql = Error =", e);
        } finally {
            db.endTransaction();
        }
        // Runs after endTransaction, so the transaction is closed before the helper gets the
        // database back.
        releaseDatabase(db);
        return newId;
    }
    
    /**
     * Overwrites start time and status for the row with this userId. The affected row count is
     * discarded, so success means only that no SQLException was caught: updating user 42 with no
     * stored row returns true while changing nothing.
     */
    public synchronized boolean updateGuide(final long userId, final long startTime, final int status) {
        boolean success = false;

        final SQLiteDatabase db = getWritableDatabase();
        if (null == db) {
            return false;
        }
        db.beginTransaction();
        try {
            final ContentValues values = new ContentValues();
            values.put(COLUMN_START_TIME, startTime);
            values.put(COLUMN_TO_GUIDE_STATUS, status);
            String whereClause = COLUMN_USER_ID + "= ?";
            String[] whereArgs = new String[] { String.valueOf(userId) };

            if (!(db instanceof SQLiteDatabase)) {
                db.update(TABLE_USER_GUIDE, values, whereClause, whereArgs);
            } else {
                NBSSQLiteInstrumentation.update(db, TABLE_USER_GUIDE, values, whereClause, whereArgs);
            }
            db.setTransactionSuccessful();
            success = true;
        } catch (final SQLException e) {
            DebugLog.debugWithThrowable(TAG, "sql = Error =", e);
        } finally {
            db.endTransaction();
        }
        releaseDatabase(db);
        return success;
    }
    
    /**
     * Returns the first matching row as a TimedCount, or null when there is no row, no readable
     * database, or an SQLException is caught. For a row with start_time 1000 and status 2, the
     * result has time 1000 and count 2.
     */
    public synchronized TimedCount queryGuide(final long userId) {
        TimedCount tc = null;
        final SQLiteDatabase db = getReadableDatabase();
        if (null == db) {
            return null;
        }
        db.beginTransaction();
        try {
            final String[] columns = new String[] { COLUMN_START_TIME, COLUMN_TO_GUIDE_STATUS };
            final String selection = COLUMN_USER_ID + "= ?";
            final String[] selectionArgs = new String[] { String.valueOf(userId) };

            Cursor cursor;
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query(TABLE_USER_GUIDE, columns, selection, selectionArgs, null, null, null, null);
            }else {
                cursor = NBSSQLiteInstrumentation.query(db, TABLE_USER_GUIDE, columns, selection, selectionArgs, null, null, null, null);
            }
            // moveToFirst is false on an empty result, which leaves tc null.
            if (cursor.moveToFirst()) {
                tc = new TimedCount();
                tc.time = getLongColumn(cursor, COLUMN_START_TIME);
                tc.count = getIntColumn(cursor, COLUMN_TO_GUIDE_STATUS);
            }
            cursor.close();
        } catch (final SQLException e) {
            DebugLog.debugWithThrowable(TAG, "sql = error =", e);
        } finally {
            db.endTransaction();
        }
        releaseDatabase(db);
        return tc;
    }

    /**
     * Drops only the static reference; the next getInstance builds a new helper from whatever
     * Context it is given.
     */
    public static void clearInstance() {
        sInstance = null;
    }
}
