/*
 * Keeps a short history of recent logins (account, token, account type, user id, avatar, login
 * time) in one SQLite table, with accountType -5 rows kept in a group apart from all other rows.
 * Writes can run now or be queued through enqueueLogin and enqueueLoginByUserId, where each
 * LoginTask runs under lock; getRecentLogins takes the same lock, while direct calls do not. One
 * handle is shared through a reference count: the overridden getters open the helper's writable
 * database only on the first acquire, and closeDatabase closes it when the count falls back to
 * zero. Every acquire must therefore be matched by one closeDatabase. Statements go through
 * NBSSQLiteInstrumentation for any non-null handle.
 */
package com.galmeto.meshow.account;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.TaskQueueThread;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.struct.StringPair;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

@NBSInstrumented
public class LoginDatabase extends SQLiteOpenHelper {
    /**
     * The single shared helper, created on the first getInstance call.
     */
    private static LoginDatabase instance;
    /**
     * The last handle acquired, shared by all methods; it is replaced only when refCount goes from
     * 0 to 1.
     */
    SQLiteDatabase database;
    /**
     * Runs the LoginTask objects queued by the enqueue methods, apart from the caller's thread.
     */
    private TaskQueueThread taskExecutor = new TaskQueueThread();
    /**
     * Guards the queued tasks and getRecentLogins against each other.
     */
    private Object lock = new Object();
    /**
     * Number of outstanding acquires; the database is opened at 1 and closed at 0.
     */
    private AtomicInteger refCount = new AtomicInteger();

    public interface LoginCallback {
    }


    /**
     * One queued write; action picks the method to run, and only the fields that method reads
     * matter.
     */
    class LoginTask extends TaskQueueThread.Task2 {
        private int accountType;
        private String account;
        private String token;
        private int action;
        private long userId;

        /**
         * Leaves account null; it suits LOGIN_UPDATE_TOKEN_BY_USERID, which reads only token and
         * userId.
         */
        public LoginTask(long userId, String token, int accountType, int action) {
            this.accountType = accountType;
            this.userId = userId;
            this.action = action;
            this.token = token;
        }

        /**
         * Leaves userId at 0; it suits the actions keyed by account or token, or by neither.
         */
        public LoginTask(String account, String token, int accountType, int action) {
            this.accountType = accountType;
            this.account = account;
            this.action = action;
            this.token = token;
        }

        @Override
        public void execute() {
            synchronized (lock) {
                // An action code with no case does nothing; accountType is read only by delete and
                // add.
                switch (action) {
                    case LOGIN_DELETE:
                        deleteLogin(account, accountType);
                        break;
                    case LOGIN_ADD:
                        saveLogin(account, token, accountType);
                        break;
                    case LOGIN_UPDATE_TOKEN_BY_USERID:
                        updateToken(token, userId);
                        break;
                    case LOGIN_UPDATE_USERID_BY_TOKEN:
                        updateUserId(token);
                        break;
                    case LOGIN_DELETE_SECRET_PHONE_LOGS:
                        deleteSecretPhoneLogs();
                        break;
                }
            }
        }
    }

    public LoginDatabase(Context context) {
        // Raising DATABASE_VERSION makes existing files go through onUpgrade with their old
        // version.
        super(context, "login.db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // A fresh install gets every column at once, so no migration runs for it; a failure
            // here is only printed.
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("create table if not exists user_login_log(id INTEGER primary key autoincrement,account TEXT,user_id INTEGER(64),accountType INTEGER,token TEXT,avatar TEXT,time_bindnotify INTEGER(64),timelogin datetime);");
            } else {
                NBSSQLiteInstrumentation.execSQL(db, "create table if not exists user_login_log(id INTEGER primary key autoincrement,account TEXT,user_id INTEGER(64),accountType INTEGER,token TEXT,avatar TEXT,time_bindnotify INTEGER(64),timelogin datetime);");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The default onDowngrade throws; this empty override keeps the current schema instead.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // each case falls through so that all later migrations are applied too
        switch (oldVersion) {
            // Example: oldVersion 2 enters at case 2, adds avatar, falls into case 3 and adds
            // time_bindnotify, skipping user_id, which that version already has. Each step has its
            // own transaction, so a failing ALTER is printed and the next one still runs.
            case 1:
                db.beginTransaction();
                try {
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL("ALTER TABLE user_login_log ADD COLUMN user_id INTEGER(64)");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE user_login_log ADD COLUMN user_id INTEGER(64)");
                    }
                    db.setTransactionSuccessful();
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    db.endTransaction();
                }

            case 2:
                db.beginTransaction();
                try {
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL("ALTER TABLE user_login_log ADD COLUMN avatar TEXT");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE user_login_log ADD COLUMN avatar TEXT");
                    }
                    db.setTransactionSuccessful();
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            case 3:
                db.beginTransaction();
                try {
                    if (!(db instanceof SQLiteDatabase)) {
                        // DEFAULT -1 gives existing rows the same value that saveLogin writes for
                        // new ones.
                        db.execSQL("ALTER TABLE user_login_log ADD COLUMN time_bindnotify INTEGER(64) DEFAULT -1");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE user_login_log ADD COLUMN time_bindnotify INTEGER(64) DEFAULT -1");
                    }
                    db.setTransactionSuccessful();
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    db.endTransaction();
                }
        }

    }

    /**
     * Returns the token of the last row the cursor yields for this account among non -5 rows. It
     * gives "" when no row matches and null when no handle is obtained; the SQL sets no order, so
     * with several matches the result depends on SQLite's row order.
     */
    public String getToken(String account, int accountType) {
        database = getReadableDatabase();
        if (database == null)
            return null;
        String token = "";
        Cursor cursor = null;
        try {
            String sql = " SELECT * FROM user_login_log WHERE account = ? and accountType != -5";
            // String.valueOf turns a null account into the text "null", which is then matched
            // literally.
            String[] selectionArgs = {String.valueOf(account)};
            if (!(database instanceof SQLiteDatabase)) {
                cursor = database.rawQuery(sql, selectionArgs);
            } else {
                cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, selectionArgs);
            }

            boolean hasNext = cursor.moveToFirst();
            while (hasNext) {
                token = getColumnString(cursor, "token");
                hasNext = cursor.moveToNext();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Releases the acquire made at the start of the method, whether or not the query
            // threw.
            closeDatabase(database);
        }
        return token;
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        // Both getters hand out the writable database; later acquires reuse the field, and the
        // synchronized methods keep count and field consistent with closeDatabase.
        if (refCount.incrementAndGet() == 1) {
            database = super.getWritableDatabase();
        }
        return database;
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (refCount.incrementAndGet() == 1) {
            database = super.getWritableDatabase();
        }
        return database;
    }

    /**
     * The context argument is ignored; the application context is used, so the singleton holds no
     * shorter-lived context.
     */
    public static LoginDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new LoginDatabase(KKCommonApplication.getInstance());
        }
        return instance;
    }

    /**
     * Action codes read by LoginTask.execute.
     */
    final static int LOGIN_DELETE_SECRET_PHONE_LOGS = 5;
    final static int LOGIN_ADD = 2;
    final static int LOGIN_DELETE = 1;
    final static int LOGIN_UPDATE_TOKEN_BY_USERID = 3;
    final static int LOGIN_UPDATE_USERID_BY_TOKEN = 4;

    /**
     * Returns before the work runs; used for the actions keyed by account or token, and for
     * LOGIN_DELETE_SECRET_PHONE_LOGS.
     */
    public void enqueueLogin(String item, String token, int accountType, int action) {
        taskExecutor.enqueue(new LoginTask(item, token, accountType, action));
    }

    /**
     * Queues a task carrying a user id; only LOGIN_UPDATE_TOKEN_BY_USERID reads it.
     */
    public void enqueueLoginByUserId(long userId, String token, int accountType, int action) {
        taskExecutor.enqueue(new LoginTask(userId, token, accountType, action));
    }

    /**
     * Returns up to five pairs, newest first, with the account in first and the token in second.
     * An accountType of -5 selects only -5 rows, and any other value selects all non -5 rows.
     * Returns null when no handle is obtained and an empty list when nothing matches.
     */
    public ArrayList<StringPair> getRecentLogins(int accountType) {
        synchronized (lock) {
            database = getReadableDatabase();
            if (database == null) {
                return null;
            }
            String sql = "";
            boolean isSecretLogin = accountType == -5 ? true : false;
            String sqlSecretLogin = "select * from user_login_log where accountType = -5 order by timelogin desc LIMIT 5";
            String sqlNormal = "select * from user_login_log where accountType != -5 order by timelogin desc LIMIT 5";
            if (isSecretLogin) {
                sql = sqlSecretLogin;
            } else {
                sql = sqlNormal;
            }

            Cursor cursor = null;
            ArrayList<StringPair> logins = new ArrayList<StringPair>();
            try {
                if (!(database instanceof SQLiteDatabase)) {
                    cursor = database.rawQuery(sql, null);
                } else {
                    cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, null);
                }
                boolean hasNext = cursor.moveToFirst();
                while (hasNext) {
                    StringPair account = new StringPair();
                    account.first = getColumnString(cursor, "account");
                    // The avatar is read but discarded, so the pair carries only account and
                    // token.
                    getColumnString(cursor, "avatar");
                    account.second = getColumnString(cursor, "token");
                    logins.add(account);
                    hasNext = cursor.moveToNext();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                closeDatabase(database);
            }

            return logins;
        }
    }

    /**
     * Removes every row with this account within its group (-5 or not -5) and returns true if any
     * was removed. An SQLiteException leaves count at 0, so the result is false and the
     * transaction is rolled back.
     */
    public boolean deleteLogin(String account, int accountType) {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return false;
        }

        int count = 0;
        boolean isSecretLogin = accountType == -5 ? true : false;
        db.beginTransaction();
        try {
            if (isSecretLogin) {
                String whereClause = "account=? and accountType = -5";
                String[] whereArgs = {account};
                if (!(db instanceof SQLiteDatabase)) {
                    count = db.delete("user_login_log", whereClause, whereArgs);
                } else {
                    count = NBSSQLiteInstrumentation.delete(db, "user_login_log", whereClause, whereArgs);
                }
            } else {
                String whereClause = "account=? and accountType != -5";
                String[] whereArgs = {account};
                if (!(db instanceof SQLiteDatabase)) {
                    count = db.delete("user_login_log", whereClause, whereArgs);
                } else {
                    count = NBSSQLiteInstrumentation.delete(db, "user_login_log", whereClause, whereArgs);
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();

        } finally {
            db.endTransaction();
        }
        // Called after endTransaction so the handle stays open until the transaction is finished.
        closeDatabase(db);
        return count > 0;
    }

    public static final String TABLE_USER_LOGIN = "user_login_log";
    private static final int DATABASE_VERSION = 4;

    /**
     * Records a login for the current user. It scans the account's group newest first for a row
     * with the current user id. On a match it refreshes time, token and avatar and returns false;
     * otherwise it trims the group and inserts a new row, returning true. It also returns false
     * for a null or empty account or on an SQLiteException.
     */
    @SuppressLint("SimpleDateFormat")
    public boolean saveLogin(String account, String token, int accountType) {
        if (account == null || account.equals("")) {
            return false;
        }
        boolean hasInsert = false;
        SimpleDateFormat dfDateTime = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date now = new Date();

        int idBeforLastRow = 0;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        boolean isSecretLogin = accountType == -5 ? true : false;
        try {
            db = getWritableDatabase();

            // The two branches differ only in selection, so the scan and trim stay within the new
            // row's group.
            if (isSecretLogin) {
                String[] selectfields = {"id", "account", "user_id"};
                String orderby = "timelogin desc";
                String selection = "accountType = -5";
                if (!(db instanceof SQLiteDatabase)) {
                    cursor = db.query(TABLE_USER_LOGIN, selectfields, selection, null,
                            null, null, orderby, null);
                } else {
                    cursor = NBSSQLiteInstrumentation.query(db, TABLE_USER_LOGIN, selectfields, selection, null, null, null, orderby, null);
                }
            } else {
                String[] selectfields = {"id", "account", "user_id"};

                String orderby = "timelogin desc";
                String selection = "accountType!= -5";
                if (!(db instanceof SQLiteDatabase)) {
                    cursor = db.query(TABLE_USER_LOGIN, selectfields, selection, null,
                            null, null, orderby, null);
                } else {
                    cursor = NBSSQLiteInstrumentation.query(db, TABLE_USER_LOGIN, selectfields, selection, null, null, null, orderby, null);
                }
            }
            cursor.moveToFirst();

            // check current account was inserted
            while (!cursor.isAfterLast()) {
                if (AppSettings.getInstance().getUserId() == cursor.getLong(2)) {
                    hasInsert = true;
                    break;
                }
                idBeforLastRow = cursor.getInt(0);
                cursor.moveToNext();
            }

            // Example: with five rows in the group and none matching, the oldest id is deleted and
            // one row inserted, so the group stays at five. With four rows nothing is deleted and
            // the group grows to five.
            if (!hasInsert && cursor.getCount() > 4) {
                String[] whereArgs = {Integer.toString(idBeforLastRow)};
                if (!(db instanceof SQLiteDatabase)) {
                    db.delete(TABLE_USER_LOGIN, "id = ?", whereArgs);
                } else {
                    NBSSQLiteInstrumentation.delete(db, TABLE_USER_LOGIN, "id = ?", whereArgs);
                }
            }
            if (!hasInsert) {
                ContentValues values = new ContentValues();
                values.put("account", account);
                values.put("accountType", accountType);
                values.put("token", token);
                // This text format sorts lexically in time order, which the "timelogin desc"
                // orderings rely on.
                values.put("timelogin", dfDateTime.format(now));
                values.put("time_bindnotify", -1);
                values.put("user_id", AppSettings.getInstance().getUserId());
                values.put("avatar", AppSettings.getInstance().getSelfAvatarUrl());
                long row = 0;
                if (!(db instanceof SQLiteDatabase)) {
                    row = db.insert(TABLE_USER_LOGIN, null, values);
                } else {
                    row = NBSSQLiteInstrumentation.insert(db, TABLE_USER_LOGIN, null, values);
                }
                DebugLog.verbose("db", "====row = " + row);
            } else {
                ContentValues values = new ContentValues();
                values.put("timelogin", dfDateTime.format(now));
                values.put("token", token);
                values.put("avatar", AppSettings.getInstance().getSelfAvatarUrl());
                // Matches on user_id alone, so rows with that user id in either group are
                // refreshed.
                String whereClause = "user_id = ?";
                String[] whereArgs = {String.valueOf(AppSettings.getInstance().getUserId())};
                int count = 0;
                if (!(db instanceof SQLiteDatabase)) {
                    count = db.update(TABLE_USER_LOGIN, values, whereClause, whereArgs);
                } else {
                    count = NBSSQLiteInstrumentation.update(db, TABLE_USER_LOGIN, values, whereClause, whereArgs);
                }
                DebugLog.verbose("db", "====count = " + count);
            }


        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                closeDatabase(db);
            }
        }
        // True means a new row was inserted; false means an existing row was refreshed.
        return !hasInsert;

    }

    /**
     * Sets the token on every row with this user id; a null or empty token is stored as "".
     */
    public void updateToken(String token, long userId) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(token)) {
                values.put("token", token);
                String whereClause = "user_id = ?";
                String[] whereArgs = {Long.toString(userId)};
                int i = 0;
                if (!(db instanceof SQLiteDatabase)) {
                    i = db.update(TABLE_USER_LOGIN, values, whereClause, whereArgs);
                } else {
                    i = NBSSQLiteInstrumentation.update(db, TABLE_USER_LOGIN, values, whereClause, whereArgs);
                }
                DebugLog.verbose("db", "==== updateResetPassWordUP == num = " + i);
                closeDatabase(db);
            } else {
                values.put("token", "");
                String whereClause = "user_id = ?";
                String[] whereArgs = {Long.toString(userId)};
                int nullNum = 0;
                if (!(db instanceof SQLiteDatabase)) {
                    nullNum = db.update(TABLE_USER_LOGIN, values, whereClause, whereArgs);
                } else {
                    nullNum = NBSSQLiteInstrumentation.update(db, TABLE_USER_LOGIN, values, whereClause, whereArgs);
                }
                DebugLog.verbose("db", "==== updateResetPassWordUP == nullNum = " + nullNum);
                closeDatabase(db);

            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }


    }


    /**
     * Gives every row holding this token the current user id; a null or empty token does nothing
     * and takes no handle.
     */
    public void updateUserId(String token) {
        try {
            if (token != null && !token.equalsIgnoreCase("")) {
                SQLiteDatabase db = getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("user_id", AppSettings.getInstance().getUserId());
                String whereClause = "token = ?";
                String[] whereArgs = {token};
                if (!(db instanceof SQLiteDatabase)) {
                    db.update(TABLE_USER_LOGIN, values, whereClause, whereArgs);
                } else {
                    NBSSQLiteInstrumentation.update(db, TABLE_USER_LOGIN, values, whereClause, whereArgs);
                }

                closeDatabase(db);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }


    }

    /**
     * Deletes rows of accountType -4 whose account contains the run of asterisks in the LIKE
     * pattern.
     */
    public void deleteSecretPhoneLogs() {
        try {
            SQLiteDatabase db = getWritableDatabase();

            String whereClause = "account like ? and accountType = ?";
            String[] whereArgs = {"%*********%", Integer.toString(-4)};
            int count = 0;
            if (!(db instanceof SQLiteDatabase)) {
                count = db.delete(TABLE_USER_LOGIN, whereClause, whereArgs);
            } else {
                count = NBSSQLiteInstrumentation.delete(db, TABLE_USER_LOGIN, whereClause, whereArgs);
            }
            closeDatabase(db);
            DebugLog.verbose("db", "==== deleteSecretPhone == count = " + count);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns null when the cursor has no column of that name, rather than letting getString fail
     * on index -1.
     */
    protected String getColumnString(Cursor c, String name) {
        int i = c.getColumnIndex(name);
        return (i >= 0 ? c.getString(i) : null);
    }

    /**
     * Closes only when the last outstanding acquire is released; the handle passed in is the
     * shared one the getters returned.
     */
    public synchronized void closeDatabase(SQLiteDatabase db) {
        if (refCount.decrementAndGet() == 0) {
            db.close();
        }
    }
}
