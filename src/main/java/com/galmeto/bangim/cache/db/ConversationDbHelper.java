/*
 * Stores, per logged-in user, whether each IM conversation is pinned, in one SQLite table indexed
 * on owner, user id and identify. setConversationTop writes the row inside a transaction and then
 * updates an in-memory LRU cache. isConversationTop reads that cache first and fills it from the
 * table on a miss. Both methods are synchronized on the helper, route their statements through the
 * NBSSQLiteInstrumentation wrappers, and hand the connection back with releaseDatabase.
 */
package com.galmeto.bangim.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.galmeto.bangim.cache.ImUtils;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.db.CountingDbHelper;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.cache.LruCache;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class ConversationDbHelper extends CountingDbHelper {
    public final static String TAG = ConversationDbHelper.class.getSimpleName();


    public ConversationDbHelper(Context context) {
        super(context, "im_conversation_db", null, 1);
    }

    /**
     * Keyed by identify, a "|" separator, then the current user id. For example, "bang_7" and 34
     * give "bang_7|34". Created with a bound of 2000 entries.
     */
    LruCache<String, Boolean> topCache = new LruCache<String, Boolean>(2000);

    /**
     * Holds the table and column names used by every statement. Columns other than id are declared
     * without a type, so SQLite keeps each value in the type it was inserted with.
     */
    public static class ConversationColumns {
        public static String TABLE_NAME = "im_conversation_cfg";
        public static String COLUMN_ID = "id";
        //identifier是谁的
        public static String COLUMN_WHO = "im_who";
        //用户id
        public static String COLUMN_USER_ID = "im_user_id";
        //会话主键
        public static String COLUMN_IDENTIFY = "im_identify";
        //是否置顶
        public static String COLUMN_IS_TOP = "im_is_top";
        //扩展
        public static String COLUMN_SET = "im_set";
        /**
         * Stored in im_is_top for a pinned conversation. Unpinned is stored as 0, and any stored
         * value other than this one reads as unpinned.
         */
        public static int TOP_VALUE = 1;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates the table and its index in one transaction. An SQLException is only logged;
        // because setTransactionSuccessful is then skipped, endTransaction rolls back both
        // statements.
        StringBuilder builder = null;
        try {
            builder = new StringBuilder();
            db.beginTransaction();
            builder.append(" create table ");
            builder.append(ConversationColumns.TABLE_NAME);
            builder.append("(");
            builder.append(ConversationColumns.COLUMN_ID).append(" INTEGER PRIMARY KEY,");
            builder.append(ConversationColumns.COLUMN_WHO).append(",");
            builder.append(ConversationColumns.COLUMN_USER_ID).append(",");
            builder.append(ConversationColumns.COLUMN_IDENTIFY).append(",");
            //是否置顶
            builder.append(ConversationColumns.COLUMN_IS_TOP).append(",");
            //扩展
            builder.append(ConversationColumns.COLUMN_SET);
            builder.append(");");
            String sql = builder.toString();
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(sql);
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
            }
            DebugLog.verbose("imcfg", "im_setting sql =" + builder.toString());
            //建索引表加速搜索
            String createIdx_im = "create index if not exists idx_im_cfg on "
                    + ConversationColumns.TABLE_NAME + "(" + ConversationColumns.COLUMN_WHO + ","
                    + ConversationColumns.COLUMN_USER_ID + "," + ConversationColumns.COLUMN_IDENTIFY + ")";
            // The index covers owner, user id and identify, which fits the owner-plus-identify
            // lookup in queryByIdentify.
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(createIdx_im);
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, createIdx_im);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            DebugLog.verbose("imcfg", "sql = error =" + e.toString());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Upserts the current user's row for identify. If a row exists it updates im_is_top; otherwise
     * it inserts a row whose owner is the current user id and whose im_user_id is parsed from a
     * "bang_" identify, which is -1 for other forms such as "group_5".
     */
    public synchronized void setConversationTop(String identify, boolean isTop) {
        DebugLog.verbose(TAG, "setConversationTop( id, isTop)");
        SQLiteDatabase db = getWritableDatabase();
        if (db == null)
            return;
        Cursor cursor = null;
        try {
            db.beginTransaction();
            cursor = queryByIdentify(db, identify);
            // Only the first matching row is updated. The lookup and the write share one
            // transaction, so the existence check still holds when the write happens.
            if (cursor.moveToFirst()) {
                //存在数据库记录的情况
                long idd = cursor.getLong(cursor.getColumnIndex(ConversationColumns.COLUMN_ID));
                ContentValues values = new ContentValues();
                values.put(ConversationColumns.COLUMN_IS_TOP, isTop ? ConversationColumns.TOP_VALUE : 0);
                if (!(db instanceof SQLiteDatabase)) {
                    db.update(ConversationColumns.TABLE_NAME, values, ConversationColumns.COLUMN_ID +
                            "=?", new String[]{String.valueOf(idd)});
                } else {
                    NBSSQLiteInstrumentation.update((SQLiteDatabase) db, ConversationColumns.TABLE_NAME, values, ConversationColumns.COLUMN_ID +
                            "=?", new String[]{String.valueOf(idd)});
                }
            } else {
                //增加数据库记录
                ContentValues itemValues = new ContentValues();
                itemValues.put(ConversationColumns.COLUMN_IS_TOP, isTop ? ConversationColumns.TOP_VALUE : 0);
                itemValues.put(ConversationColumns.COLUMN_WHO, CommonSetting.getInstance().getCurrentUserId());
                itemValues.put(ConversationColumns.COLUMN_IDENTIFY, identify);
                itemValues.put(ConversationColumns.COLUMN_USER_ID, ImUtils.parseBangId(identify));
                if (!(db instanceof SQLiteDatabase)) {
                    db.insert(ConversationColumns.TABLE_NAME, null, itemValues);
                } else {
                    NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, ConversationColumns.TABLE_NAME, null, itemValues);
                }
            }
            db.setTransactionSuccessful();
            // The cache is updated only after the transaction is marked successful, so an
            // SQLException thrown earlier leaves the cached value unchanged.
            topCache.put(identify + "|" + CommonSetting.getInstance().getCurrentUserId(), isTop);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // endTransaction commits or rolls back before releaseDatabase hands the connection
            // back.
            db.endTransaction();
            releaseDatabase(db);
        }
    }

    /**
     * 是否置顶
     */
    public synchronized boolean isConversationTop(String identify) {
        // Reads topCache first; on a miss the stored row is read from the database and cached.
        // An identity with no stored row reads as unpinned.
        DebugLog.verbose(TAG, "isConversationTopByIdentify() + identity = " + identify);
        Boolean isTop = false;
        isTop = topCache.get(identify + "|" + CommonSetting.getInstance().getCurrentUserId());
        if (isTop == null) {
            isTop = false;
            DebugLog.verbose(TAG, "isConversationTopByIdentify() + identity = " + identify + " noCache");
            // Uses the writable database even for this read, and releases it in the finally block
            // just as the write path does.
            SQLiteDatabase db = getWritableDatabase();
            if (db != null) {
                Cursor cursor = null;
                try {
                    cursor = queryByIdentify(db, identify);
                    if (cursor.moveToFirst()) {
                        isTop = cursor.getInt(cursor.getColumnIndex(ConversationColumns.COLUMN_IS_TOP)) == ConversationColumns.TOP_VALUE;
                    }
                    // The result is cached even when no row exists. Later calls for that
                    // conversation therefore skip the query and read false until
                    // setConversationTop stores a new value.
                    topCache.put(identify + "|" + CommonSetting.getInstance().getCurrentUserId(), isTop);
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    releaseDatabase(db);
                }
            }
        } else {
            DebugLog.verbose(TAG, "isConversationTopByIdentify() + identity = " + identify + " hasCache");
        }
        return isTop;
    }


    /**
     * Does nothing on a version change, so raising the version passed in the constructor would
     * leave the table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The current user's row for identify. The current user id is joined into the SQL text, while
     * identify is bound as an argument.
     */
    private Cursor queryByIdentify(SQLiteDatabase db, String identify) {
        // Returns a cursor that the caller must close; both callers close it in their finally
        // blocks. For current user 34 the filter reads "im_who=34 and im_identify=?".
        String querySql = " SELECT * FROM " + ConversationColumns.TABLE_NAME + " WHERE " +
                ConversationColumns.COLUMN_WHO + "=" + CommonSetting.getInstance().getCurrentUserId() + " and " + ConversationColumns.COLUMN_IDENTIFY +
                "=?";
        String[] queryArgs = new String[]{String.valueOf(identify)};
        if (!(db instanceof SQLiteDatabase)) {
            return db.rawQuery(querySql, queryArgs);
        } else {
            return NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) db, querySql, queryArgs);
        }
    }
}
