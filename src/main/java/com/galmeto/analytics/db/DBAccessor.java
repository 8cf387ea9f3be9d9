/*
 * Stores analytics events in the kk_analytics SQLite table. Every public read and write except
 * getSqlCount and closeDB runs as a task on one shared background TaskThread, which reports
 * results through listener callbacks on that thread. The singleton opens a writable database at
 * construction; the private helpers run the SQL, and each task class calls one helper inside
 * lockObject and then calls its listener. Tasks run one at a time in the order queued, so an
 * insert queued before a query is visible to that query. A row's batchSend flag, together with its
 * age, decides whether queryData returns it.
 */
package com.galmeto.analytics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galmeto.analytics.EventConst;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * an object which can operation kk_analytics
 */
public class DBAccessor {
    /**
     * Created once inside getInstance; volatile so other threads see the fully built object.
     */
    private static volatile DBAccessor instance;

    private DBHelper dbHelper;
    private String TAG = DBAccessor.class.getSimpleName();
    private SQLiteDatabase db;
    /**
     * Created lazily by getTaskThread; the thread starts in its own constructor, so nothing runs
     * in the background until the first task is queued.
     */
    private TaskThread taskThread;
    /**
     * Every task class holds this around its database helper call, so helper calls made through
     * tasks never overlap.
     */
    private Object lockObject;

    /**
     * getWritableDatabase runs here on the caller's thread, so the first getInstance call may
     * create the file and table through DBHelper.onCreate.
     */
    private DBAccessor(Context context) {
        dbHelper = new DBHelper(context);
        openDB();
        lockObject = new Object();
    }


    /**
     * delete one event by id.
     */
    private void deleteDataById(long id) {
        Object[] args = {id};
        db.execSQL("delete from kk_analytics where id=?", args);
    }

    /**
     * delete the newest 100 events in table.
     */
    private void deletePhase() {
        // The subquery orders by timeStamp descending, so this removes the 100 most recent rows,
        // the same set queryData reads from; a table with 100 rows or fewer is emptied.
        db.execSQL("DELETE FROM kk_analytics WHERE id IN(SELECT id FROM kk_analytics ORDER BY timeStamp DESC LIMIT 100)");
    }

    /**
     * The context is used only by the call that creates the instance; later calls ignore their
     * argument and return the same object.
     */
    public static DBAccessor getInstance(Context context) {
        synchronized (DBAccessor.class) {
            if (instance == null) {
                instance = new DBAccessor(context);
            }
        }
        return instance;
    }

    /**
     * Synchronized so two first callers cannot each create and start a separate worker thread.
     */
    private synchronized TaskThread getTaskThread() {
        if (taskThread == null) {
            taskThread = new TaskThread();
        }
        return taskThread;
    }

    /**
     * insert into database
     */
    private long insertData(String eventType, String data, boolean isSend) {
        ContentValues values = new ContentValues();

        values.put("eventType", eventType);
        values.put("data", data);
        // The flag is inverted: isSend true stores 0 and false stores 1. For example, passing true
        // gives batchSend 0, which queryData returns only after the row is more than 20 seconds
        // old.
        values.put("batchSend", isSend ? 0 : 1);
        // Milliseconds since the epoch, supplied explicitly so queryData can subtract it from
        // System.currentTimeMillis.
        values.put("timeStamp", System.currentTimeMillis());

        //插入数据
        long id = db.insert("kk_analytics", null, values);

        // SQLiteDatabase.insert returns -1 on failure; that -1 is also what InsertDataTask passes
        // to the listener.
        if (-1 == id) {
            com.galmeto.analytics.utils.Log.v(TAG, "insert analytics error >>>>>>" + id);
        } else {
            com.galmeto.analytics.utils.Log.v(TAG, "insert success id = >>>>>>" + id);
        }
        return id;
    }

    /**
     * open database
     */
    private void openDB() {
        db = dbHelper.getWritableDatabase();
    }

    /**
     * a dangerous action which operate db on the current thread.
     */
    private JSONArray queryData() {
        Cursor cr =
                db.rawQuery("SELECT * FROM kk_analytics WHERE id IN(SELECT id FROM kk_analytics ORDER BY timeStamp DESC LIMIT 100)",
                        null);
        JSONArray ja = new JSONArray();
        try {
            long currentTimeMillis = System.currentTimeMillis();
            for (cr.moveToFirst(); !cr.isAfterLast(); cr.moveToNext()) {
                JSONObject jo;
                boolean canAppend = false;

                // batched events, or unbatched ones older than 20 seconds
                if (1 == getIntFromCursor(cr, "batchSend")) {
                    canAppend = true;
                } else if (0 == getIntFromCursor(cr, "batchSend")
                        && ((currentTimeMillis - getLongFromCursor(cr, "timeStamp")) > 20000L)) {
                    canAppend = true;
                }

                String eventType = getStringFromCursor(cr, "eventType");
                if (canAppend) {
                    // Crash reports are wrapped with their raw data text. Every other type's data
                    // must be JSON object text, which is parsed and stamped with the row time. A
                    // JSONException ends the whole loop, so only rows appended before it are
                    // returned.
                    if (eventType.equals(EventConst.EVENT_CRASH_REPORT)) {
                        jo = new JSONObject();
                        jo.put(EventConst.EVENT_TYPE, getStringFromCursor(cr, "eventType"));
                        jo.put(EventConst.DATA, getStringFromCursor(cr, "data"));
                        jo.put(EventConst.TIME, getLongFromCursor(cr, "timeStamp"));
                        ja.put(jo);
                    } else {
                        jo = new JSONObject(getStringFromCursor(cr, "data"));
                        jo.put(EventConst.TIME, getLongFromCursor(cr, "timeStamp"));
                        ja.put(jo);
                    }

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached after both normal completion and a caught JSONException, since the catch block
        // comes first.
        cr.close();
        return ja;
    }


    /**
     * a dangerous action which operate db on the current thread.
     * 
     * @param id the event's id
     */
    private JSONArray queryDataById(long id) {
        // Matches at most one row because id is the primary key. Unlike queryData, it applies no
        // batchSend or age filter. An unknown id yields an empty array.
        Cursor cr =
                db.rawQuery("select * from kk_analytics where id=?",
                        new String[] {String.valueOf(id)});
        JSONArray ja = new JSONArray();
        try {
            for (cr.moveToFirst(); !cr.isAfterLast(); cr.moveToNext()) {
                JSONObject jo;
                if (EventConst.EVENT_CRASH_REPORT.equals(getStringFromCursor(cr, "eventType"))) {
                    jo = new JSONObject();
                    jo.put(EventConst.EVENT_TYPE, getStringFromCursor(cr, "eventType"));
                    jo.put(EventConst.DATA, getStringFromCursor(cr, "data"));
                } else {
                    jo = new JSONObject(getStringFromCursor(cr, "data"));
                }
                jo.put(EventConst.TIME, getLongFromCursor(cr, "timeStamp"));
                ja.put(jo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        cr.close();
        return ja;
    }

    /**
     * update one event into batched.
     */
    private void updateBatched(long id) {
        // Setting batchSend to 1 makes queryData include the row regardless of its age.
        Object[] args = {1, id};

        db.execSQL("update kk_analytics set batchSend=? where id=?", args);
    }

    /**
     * close DB.
     */
    public void closeDB() {
        // Checks isOpen first, so calling this again after the database is closed does nothing.
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * delete the 100 newest events from database.
     * 
     * @param listener delete listener
     */
    public void delete100OrderByTime(DeletePhaseListener listener) {
        getTaskThread().addTask(new DeleteDataPhaseTask(listener));
    }

    /**
     * delete one cirtan object from db.
     * 
     * @param listener delete listener.
     * @param id event's id
     */
    public void deleteAnalyticsDataById(DeleteByIdListener listener, long id) {
        getTaskThread().addTask(new DeleteDataByIdTask(listener, id));
    }

    /**
     * Returns -1 when the cursor has no such column; getLongFromCursor does the same, and
     * getStringFromCursor returns null instead.
     */
    protected int getIntFromCursor(Cursor cr, String colName) {
        int columnIndex = cr.getColumnIndex(colName);
        if (columnIndex >= 0) {
            return cr.getInt(columnIndex);
        }
        return -1;
    }

    protected long getLongFromCursor(Cursor cr, String colName) {
        int columnIndex = cr.getColumnIndex(colName);
        if (columnIndex >= 0) {
            return cr.getLong(columnIndex);
        }
        return -1;
    }

    /**
     * Runs on the calling thread, outside the task queue and lockObject. It counts every row, not
     * only the 100 that queryData reads, and returns 0 if the query throws.
     */
    public int getSqlCount() {
        int count = 0;
        try {
            String sql = " SELECT * FROM kk_analytics order by timeStamp desc";
            Cursor query = db.rawQuery(sql, null);
            count = query.getCount();
            query.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    protected String getStringFromCursor(Cursor cr, String colName) {
        int columnIndex = cr.getColumnIndex(colName);
        if (columnIndex >= 0) {
            return cr.getString(columnIndex);
        }
        return null;
    }
    

    /**
     * insert event into db.
     * 
     * @param listener insert listener.
     * @param eventType event's type
     * @param data evnet's info.
     * @param isSend statistics mthod.
     */
    public void insertAnalyticsData(InsertListener listener, String eventType, String data, boolean isSend) {
        // Returns at once; the listener later receives the new row id, or -1 if the insert failed.
        getTaskThread().addTask(new InsertDataTask(listener, eventType, data, isSend));
    }

    /**
     * query one event by id.
     * 
     * @param listener query event listener
     * @param id event's id.
     */
    public void queryEventById(QueryEventByIdListener listener, long id) {
        getTaskThread().addTask(new QueryEventByIdTask(listener, id));
    }

    /**
     * The listener receives only the rows that pass queryData's batchSend and age filter, possibly
     * an empty array.
     */
    public void queryEvents(QueryEventsListener listener) {
        getTaskThread().addTask(new QueryEventsTask(listener));
    }

    /**
     * update evnet into batched. that means the data has been send.
     * 
     * @param listener event update over .
     * @param id event's id
     * */
    public void updateEventBatchedStatus(UpdateBatchedListener listener, long id) {
        getTaskThread().addTask(new UpdateBatchedTask(listener, id));
    }

    public interface DeletePhaseListener {
        public void onDeletePhase();
    }

    public interface DeleteByIdListener {
        public void onDeleteById();
    }

    public interface InsertListener {
        public void onInsert(long id);
    }

    public interface QueryEventsListener {
        public void onQueryEvents(JSONArray data);
    }

    public interface QueryEventByIdListener {
        public void onQueryEventById(JSONArray data);
    }

    public interface UpdateBatchedListener {
        public void onUpdateBatched();
    }

    /**
     * As in the other task classes, the lock covers only the SQL call, so the listener runs
     * afterwards on the worker thread without holding lockObject.
     */
    class DeleteDataPhaseTask extends TaskThread.AbstractTask {
        private DeletePhaseListener listener;

        public DeleteDataPhaseTask(DeletePhaseListener listener) {
            this.listener = listener;
        }

        @Override
        public void doInBackGround() {
            synchronized (lockObject) {
                deletePhase();
            }
            if (listener != null) {
                listener.onDeletePhase();
            }
        }

    }

    class DeleteDataByIdTask extends TaskThread.AbstractTask {
        private DeleteByIdListener listener;
        private long id;

        public DeleteDataByIdTask(DeleteByIdListener listener, long id) {
            this.listener = listener;
            this.id = id;
        }

        @Override
        public void doInBackGround() {
            synchronized (lockObject) {
                deleteDataById(id);
            }
            if (listener != null) {
                listener.onDeleteById();
            }
        }

    }

    class InsertDataTask extends TaskThread.AbstractTask {
        private InsertListener listener;
        private String eventType;
        private String data;
        private boolean isSend;
        private int duration;

        public InsertDataTask(InsertListener listener, String eventType, String data, boolean isSend) {
            this.listener = listener;
            this.eventType = eventType;
            this.data = data;
            this.isSend = isSend;
        }

        @Override
        public void doInBackGround() {
            long id;
            synchronized (lockObject) {
                id = insertData(eventType, data, isSend);
            }
            if (listener != null) {
                listener.onInsert(id);
            }
        }

    }

    class QueryEventsTask extends TaskThread.AbstractTask {
        private QueryEventsListener listener;

        public QueryEventsTask(QueryEventsListener listener) {
            this.listener = listener;
        }

        @Override
        public void doInBackGround() {
            JSONArray array;
            synchronized (lockObject) {
                array = queryData();
            }
            if (listener != null) {
                listener.onQueryEvents(array);
            }
        }

    }

    class QueryEventByIdTask extends TaskThread.AbstractTask {
        private QueryEventByIdListener listener;
        private long id;

        public QueryEventByIdTask(QueryEventByIdListener listener, long id) {
            this.listener = listener;
            this.id = id;
        }

        @Override
        public void doInBackGround() {
            JSONArray array;
            synchronized (lockObject) {
                array = queryDataById(id);
            }
            if (listener != null) {
                listener.onQueryEventById(array);
            }
        }

    }

    class UpdateBatchedTask extends TaskThread.AbstractTask {
        private UpdateBatchedListener listener;
        private long id;

        public UpdateBatchedTask(UpdateBatchedListener listener, long id) {
            this.listener = listener;
            this.id = id;
        }

        @Override
        public void doInBackGround() {
            synchronized (lockObject) {
                updateBatched(id);
            }
            if (listener != null) {
                listener.onUpdateBatched();
            }

        }

    }
}
