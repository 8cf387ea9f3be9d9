/*
 * Keeps statistics events in one local SQLite table, statistics_new, and hands them out in
 * batches. setDeviceInfo stores device fields that insertStatistics stamps onto every new row,
 * next to the per-event values it is given. queryStatistics reads the oldest rows by id, joins
 * them into one delimited string and reports the first and last id read. deleteRange removes an
 * inclusive id range, so the ids reported by queryStatistics can be passed to it to drop exactly
 * that batch. A single shared instance comes from getInstance, and most methods reopen the
 * database if closeDatabase has released it.
 */
package com.galmeto.statistics;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class StatisticsDbHelper extends SQLiteOpenHelper {
    /**
     * Opened in the constructor, set to null by closeDatabase, and reopened on demand by the
     * methods that check it for null.
     */
    private SQLiteDatabase database;
    /**
     * Built on the first getInstance call; the context passed to later calls is ignored.
     */
    private static StatisticsDbHelper instance;

    /**
     * The device fields below stay null or 0 until setDeviceInfo is called, and each insert copies
     * their current values.
     */
    private String deviceId;
    private int appId;
    private int versionCode;

    public static StatisticsDbHelper getInstance(final Context context) {
        if (instance == null)
            instance = new StatisticsDbHelper(context);
        return instance;
    }

    /**
     * Schema version 3; opening the database here runs onCreate for a new file or onUpgrade for an
     * older one before the constructor returns.
     */
    public StatisticsDbHelper(final Context context) {
        super(context, "user_statistics.db", null, 3);
        database = this.getWritableDatabase();
    }

    /**
     * COUNT(workid) skips rows whose workid is NULL, so this may report fewer rows than the table
     * holds; it is only reached through runIfDebug.
     */
    private void logCount() {
        String sql = "SELECT COUNT(workid) FROM statistics_new";
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            cursor.moveToFirst();
            DebugLog.debug("xlg_statistic_db", "数据库count => " + cursor.getLong(0));
            cursor.close();
        }
    }

    /**
     * Besides deleting the rows, resetting the sqlite_sequence entry makes the next autoincrement
     * id start again at 1.
     */
    public synchronized void clearAll() {
        if (database == null) {
            database = this.getWritableDatabase();
        }
        String sql = "DELETE FROM statistics_new";
        database.execSQL(sql);
        sql = "UPDATE sqlite_sequence SET seq = 0 WHERE name = 'statistics_new'";
        database.execSQL(sql);
    }

    /**
     * Creates the full version 3 column set directly, so a new install never runs onUpgrade; any
     * SQL error is printed and swallowed.
     */
    @Override
    public void onCreate(final SQLiteDatabase database) {
        try {
            String createsql = "create table if not exists statistics_new" + "("
                    + "id INTEGER primary key autoincrement," + "page TEXT," + "action TEXT," + "deviceid TEXT," + "userid INTEGER," + "sessionId TEXT,"
                    + "isActive INTEGER," + "remark TEXT," + "issuetime TEXT," + "appid INTEGER," + "workid TEXT," + "countId INTEGER,"
                    + "roomid TEXT," + "versioncode INTEGER" + ")" + ";";

            database.execSQL(createsql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty so that opening a file with a higher version than 3 does not fail, which is what
     * SQLiteOpenHelper does by default on a downgrade.
     */
    @SuppressLint("NewApi")
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
        DebugLog.info("staticc_db", "===============>>newVersion" + newVersion + "|oldVersion" + oldVersion);
        // A version 1 table gets all five missing columns and a version 2 table only countId. If
        // any ALTER fails, setTransactionSuccessful is skipped, so endTransaction rolls that step
        // back and opening goes on.
        switch (oldVersion) {
            case 1:
                database.beginTransaction();
                try {
                    database.execSQL("ALTER TABLE " + "statistics_new" + " ADD COLUMN " + "appid INTEGER");
                    database.execSQL("ALTER TABLE " + "statistics_new" + " ADD COLUMN " + "workid TEXT");
                    database.execSQL("ALTER TABLE " + "statistics_new" + " ADD COLUMN " + "roomid TEXT");
                    database.execSQL("ALTER TABLE " + "statistics_new" + " ADD COLUMN " + "versioncode INTEGER");
                    database.execSQL("ALTER TABLE " + "statistics_new" + " ADD COLUMN " + "countId INTEGER");
                    database.setTransactionSuccessful();
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
                break;
            case 2:
                database.beginTransaction();
                try {
                    database.execSQL("ALTER TABLE " + "statistics_new" + " ADD COLUMN " + "countId INTEGER");
                    database.setTransactionSuccessful();
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns null when the cursor has no such column, since getColumnIndex then gives -1.
     */
    protected String getColumnString(final Cursor c, final String column) {
        int index = c.getColumnIndex(column);
        if (index >= 0) {
            return c.getString(index);
        }
        return null;
    }

    /**
     * Returns -1 when the column is absent, so callers can tell a missing column apart from a
     * stored value.
     */
    protected int getColumnInt(final Cursor c, final String column) {
        int index = c.getColumnIndex(column);
        if (index >= 0) {
            return c.getInt(index);
        }
        return -1;
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
     */
    public long insertRecord(final ContentValues values) {
        if (database == null) {
            database = this.getWritableDatabase();
        }
        long value = database.insert("statistics_new", null, values);
        DebugLog.info("staticc_db", "===============>>insert number" + value);
        return value;
    }

    /**
     * Returns true only when the insert yields a row id. Null or empty page and action are stored
     * as "0", and empty remark, workId and roomId are stored as "".
     */
    @SuppressLint("SimpleDateFormat")
    public boolean insertStatistics(final String page, final String action, final String sessionId, final int isActive, final long userId, final String issueTime, String remark, String roomId, String workId, int countId) {
        try {
            DebugLog.debug("xlg_statistic_db", "insertStatistics workId => " + countId);
            ContentValues cv = new ContentValues();
            if (page != null && !page.equalsIgnoreCase("")) {
                cv.put("page", page);
            } else {
                cv.put("page", "0");
            }
            if (action != null && !action.equalsIgnoreCase("")) {
                cv.put("action", action);
            } else {
                cv.put("action", "0");
            }
            cv.put("deviceid", deviceId);
            cv.put("userid", userId);
            cv.put("sessionId", sessionId);
            cv.put("isActive", isActive);
            if (remark != null && !remark.equalsIgnoreCase("")) {
                cv.put("remark", remark);
            } else {
                cv.put("remark", "");
            }
            cv.put("issuetime", issueTime);
            cv.put("appid", appId);
            if (!TextUtils.isEmpty(workId)) {
                cv.put("workid", workId);
            } else {
                cv.put("workid", "");
            }
            if (!TextUtils.isEmpty(roomId)) {
                cv.put("roomid", roomId);
            } else {
                cv.put("roomid", "");
            }
            cv.put("versioncode", versionCode);
            cv.put("countId", countId);
            long insertId = insertRecord(cv);
            if (insertId == -1) {
                DebugLog.info("staticc_db", insertId + "");
                return false;
            } else {
                DebugLog.info("staticc_db", "");
                return true;
            }
        } catch (Exception e) {
            DebugLog.error("staticc_db", e.toString());
            return false;
        }
    }

    /**
     * Returns "" when the table is empty and null when an exception occurs. Start and end ids are
     * added to list, and the end id is saved through StatConfig, only when at least one row was
     * read.
     */
    public String queryStatistics(List<Integer> list, int limit) {
        StringBuffer bf = new StringBuffer();
        String result = null;
        int startIndex = 0;
        int endIndex = 0;
        Cursor cursor = null;
        try {
            if (database == null) {
                database = this.getWritableDatabase();
            }
            runIfDebug(() -> logCount());
            // Offset 0 with ascending ids picks the limit oldest rows. For example, limit 50
            // returns at most the 50 lowest ids.
            String sql = " SELECT * FROM statistics_new" + " order by id asc" + " limit " + "0," + limit;
            DebugLog.debug("xlg_statistic_db", "查询语句 => "+sql);
            cursor = database.rawQuery(sql, null);
            int selectCount = 0;
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    boolean state = cursor.moveToFirst();
                    if (state) {
                        // The id of the first row is the start of the range handed back to the
                        // caller.
                        startIndex = getColumnInt(cursor, "id");
                    }
                    // Each record is '|'-separated and terminated by ';'
                    while (state) {
                        endIndex = getColumnInt(cursor, "id");
                        ++selectCount;
                        bf.append(getColumnInt(cursor, "userid")).append("|");
                        bf.append(getColumnString(cursor, "deviceid")).append("|");
                        bf.append(getColumnString(cursor, "sessionId")).append("|");
                        bf.append(getColumnInt(cursor, "isActive")).append("|");
                        // The doubled separator leaves an empty field after page, so each record
                        // splits on '|' into 14 fields.
                        bf.append(getColumnString(cursor, "page")).append("||");
                        bf.append(getColumnString(cursor, "action")).append("|");
                        bf.append(getColumnString(cursor, "remark")).append("|");
                        bf.append(getColumnString(cursor, "issuetime")).append("|");
                        bf.append(getColumnInt(cursor, "appid")).append("|");
                        bf.append(getColumnString(cursor, "workid")).append("|");
                        bf.append(getColumnString(cursor, "roomid")).append("|");
                        bf.append(getColumnInt(cursor, "versioncode")).append("|");
                        // The last field is the id modulo 1,000,000. For example, id 1234567 is
                        // written as 234567.
                        bf.append(endIndex % 1000000).append(";");
                        state = cursor.moveToNext();
                        DebugLog.debug("xlg_statistic_db", "select item workId => " + endIndex);
                    }
                    // Because the rows read are every row with an id up to endIndex,
                    // deleteRange(startIndex, endIndex) removes exactly this batch, even across
                    // gaps in the ids.
                    list.add(startIndex);
                    list.add(endIndex);
                    StatConfig.getInstance().setCount(endIndex);
                    DebugLog.debug("xlg_statistic_db", "保存 count => " + endIndex);
                    DebugLog.info("xlg_statistic_db", "select data count=" + selectCount + " start=" + startIndex + " end=" + endIndex);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the buffer makes the method return null, so a failure can be told apart
            // from an empty table.
            bf = null;
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        if (bf != null) {
            result = bf.toString();
        }
        // Copied into a final local so the debug lambda can read it.
        final String data = result;
        runIfDebug(() -> {
            if (data != null) {
                String[] split = data.split(";");
                for (String s : split) {
                    DebugLog.debug("xlg_statistic_db", "get data => " + s);
                }
                DebugLog.debug("xlg_statistic_db", "==========================");
            }
        });
        return result;
    }

    /**
     * Runs the action only while DebugLog is enabled, so the extra count queries and log splitting
     * are skipped otherwise.
     */
    private void runIfDebug(Runnable runnable){
        if(runnable != null && DebugLog.isEnabled()) {
            runnable.run();
        }
    }

    /**
     * Both ends are inclusive. For example, (5, 12) deletes ids 5 through 12. The return value is
     * always 0.
     */
    public int deleteRange(int startIndex, int endIndex) {
        DebugLog.debug("xlg_statistic_db", "delete data => from " + startIndex + " to " + endIndex);
        if (database == null) {
            database = this.getWritableDatabase();
        }
        String sql = "DELETE FROM statistics_new WHERE id >= " + startIndex + " and id <= " + endIndex;
        database.execSQL(sql);
        runIfDebug(() -> logCount());
        return 0;
    }

    /**
     * Clearing the field lets later calls reopen the database on the same shared helper.
     */
    public void closeDatabase() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * Counts the rows the query returns, capped at limit, and the ordering does not change that
     * count. For example, 30 stored rows with limit 20 give 20. On error the result is 0.
     */
    public int countRecords(int limit) {
        int sum = 0;
        try {
            if (database == null) {
                database = this.getWritableDatabase();
            }
            String sql = " SELECT * FROM statistics_new" + " order by issuetime desc" + " limit " + "0," + limit;
            Cursor cursor = database.rawQuery(sql, null);
            sum = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sum;
    }

    /**
     * Affects only rows inserted after this call; rows already stored keep their old values.
     */
    public void setDeviceInfo(String deviceId, int appId, int versionCode) {
        this.deviceId = deviceId;
        this.appId = appId;
        this.versionCode = versionCode;
    }

}
