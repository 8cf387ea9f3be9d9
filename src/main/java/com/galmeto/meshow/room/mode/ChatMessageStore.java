/*
 * Keeps per-room chat messages in a local SQLite table, one row per message keyed by room id and
 * the message's original time. Load, save and clear each run on a new background thread. All three
 * threads synchronize on one lock and close the database when done. Loading reads back only rows
 * stored with state 2, rebuilds each message from its JSON content by media type, and passes the
 * list to a LoadListener on the loading thread.
 */
package com.galmeto.meshow.room.mode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Process;
import android.text.TextUtils;

import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ChatMessageStore extends SQLiteOpenHelper {
    
    private static final String TAG = ChatMessageStore.class.getSimpleName();

    /**
     * Read when a LoadThread finishes rather than when it starts, so a second loadLocalMessages
     * call before the first completes sends both results to the newer listener.
     */
    private LoadListener listener;

    /**
     * Serializes every database access across the three worker threads; since each one closes the
     * database it opened, the lock keeps one thread from closing the shared helper database while
     * another is still using it.
     */
    private Object lock = new Object();

    /**
     * Scopes inserts, updates and loads to one room; clearMessages ignores it.
     */
    private long roomId;

    public ChatMessageStore(Context context, long roomId) {
        super(context, "room_chat_msg.db", null, 1);
        this.roomId = roomId;
    }

    /**
     * Columns are room_id, content, is_success and msg_time in that order, which the positional
     * cursor reads in LoadThread depend on.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建数据表
        String sql = "create table if not exists chat_message_chat (room_id INTEGER,content TEXT,is_success INTEGER,msg_time LONG);";
        if (!(db instanceof SQLiteDatabase)){
            db.execSQL(sql);
        }else {
            NBSSQLiteInstrumentation.execSQL(db,sql);
        }
        String index = "CREATE INDEX roomid_idx ON chat_message_chat(room_id)";
        if (!(db instanceof SQLiteDatabase)){
            db.execSQL(index);
        }else {
            NBSSQLiteInstrumentation.execSQL(db,index);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 创建数据表
        String sql = "create table if not exists chat_message_chat (room_id INTEGER,content TEXT,is_success INTEGER,msg_time LONG);";
        if (!(db instanceof SQLiteDatabase)){
            db.execSQL(sql);
        }else {
            NBSSQLiteInstrumentation.execSQL(db,sql);
        }
        String index = "CREATE INDEX roomid_idx ON chat_message_chat(room_id)";
        if (!(db instanceof SQLiteDatabase)){
            db.execSQL(index);
        }else {
            NBSSQLiteInstrumentation.execSQL(db,index);
        }
    }
    /**
     * A null listener makes this a no-op; otherwise the listener is stored and a new thread loads
     * the messages, so the callback never runs on the calling thread.
     */
    public void loadLocalMessages(LoadListener l) {

        DebugLog.w(TAG,"asyncLoadLocalMessage " + roomId);

        if(l == null) return;

        listener = l;

        new LoadThread().start();

    }

    /**
     * Each call starts its own thread, and threads waiting on the lock are not guaranteed to run
     * in call order, so two quick saves of the same message may be written in either order.
     */
    public void saveMessage(ChatMessage message) {

        new SaveThread(message).start();

    }

    /**
     * Deletes every row in the table, not only this store's room.
     */
    public void clearMessages() {

        new ClearThread().start();

    }

    public interface LoadListener {

        public void onMessagesLoaded(List<ChatMessage> messages);

    }

    /**
     * Picks the class from mediaSource.mediaType: 0 and 1 fall through to ImageMessage, 2 gives
     * VideoPost, 3 gives AudioPost, and 4 and 5 fall through to VideoMessage. Any other type, a
     * missing mediaType or unparseable text gives null.
     */
    private ChatMessage parseMessage(String str) {
        if (str == null)
            return null;
        ChatMessage chatMessage = null;
        try {
            JSONObject msgObj = NBSJSONObjectInstrumentation.init(str);
            // A message without a mediaSource object throws here; the catch turns that into a null
            // result.
            if (!msgObj.getJSONObject("mediaSource").has("mediaType")) {
                return null;
            }
            int mediaType = msgObj.getJSONObject("mediaSource").getInt("mediaType");
            switch (mediaType) {
                case 0:

                case 1:
                    chatMessage = new ImageMessage(msgObj);
                    break;
                case 2:
                    chatMessage = new VideoPost(msgObj);
                    break;
                case 3:
                    chatMessage = new AudioPost(msgObj);
                    break;
                case 4:

                case 5:
                    chatMessage = new VideoMessage(msgObj);
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  chatMessage;
    }

    @NBSInstrumented
    class SaveThread extends Thread {

        private ChatMessage msg = null;

        public SaveThread(ChatMessage message) {
            msg = message;
        }

        @Override
        public void run() {
            if(msg == null) return;

            // The priority is lowered inside the lock, so a thread blocked waiting still runs at
            // its starting priority.
            synchronized (lock) {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                SQLiteDatabase db = getWritableDatabase();
                if(db == null) return;

                // The update and possible insert form one transaction, so a failure between them
                // leaves no half-written row.
                db.beginTransaction();//手动设置开始事务

                try {
                    // Updates an existing row matched by originalTime and roomId; when no row
                    // matches, a new row is inserted. toJson returns null for messages without
                    // mediaSource, which skips the write.
                    if (!TextUtils.isEmpty(msg.toJson())) {//本地消息
                        //在原数据上更新
                        ContentValues values = new ContentValues();
                        values.put("is_success", msg.getState());
                        values.put("content", msg.toJson());
                        String whereClause = "msg_time=? AND room_id =? " ;
                        String whereArgs[] = new String[] {
                                String.valueOf(msg.getOriginalTime()),String.valueOf(roomId)};
                        int updated;
                        if (!(db instanceof SQLiteDatabase)){
                            updated = db.update("chat_message_chat",values,whereClause,whereArgs);
                        }else {
                            updated = NBSSQLiteInstrumentation.update(db,"chat_message_chat",values,whereClause,whereArgs);
                        }
                        // Only the insert needs room_id and msg_time; the update already matched
                        // on them.
                        if (updated == 0) {
                            values.put("room_id", roomId);
                            values.put("msg_time", msg.getOriginalTime());
                            if (!(db instanceof SQLiteDatabase)){
                                db.insert("chat_message_chat",null,values);
                            }else {
                                NBSSQLiteInstrumentation.insert(db,"chat_message_chat",null,values);
                            }
                        }
                    }
                    // Reached only if no SQLiteException was thrown; otherwise endTransaction
                    // rolls the changes back.
                    db.setTransactionSuccessful();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                    msg = null;
                }

                db.close();
            }

        }

    }

    @NBSInstrumented
    class LoadThread extends Thread {

        @Override
        public void run() {

            List<ChatMessage> list = new ArrayList<ChatMessage>();

            try {

                // The list is created outside the lock, so a failure anywhere still ends with the
                // listener getting whatever rows were read so far.
                synchronized (lock) {

                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    long t1 = System.currentTimeMillis();

                    SQLiteDatabase db = getReadableDatabase();
                    // Even when no database is available the listener gets an empty list before
                    // returning.
                    if (db == null) {
                        if(listener != null) {
                            listener.onMessagesLoaded(list);
                        }
                        return;
                    }

                    // roomId is a long, so concatenating it cannot inject text; only rows with
                    // state 2, the failed-publish state, are loaded.
                    String sql = " SELECT * FROM chat_message_chat WHERE room_id = " + roomId
                            + " AND is_success = 2";
                    Cursor cursor = null;
                    if (!(db instanceof SQLiteDatabase)){
                        cursor = db.rawQuery(sql, null);
                    }else {
                        cursor = NBSSQLiteInstrumentation.rawQuery(db,sql,null);
                    }


                    boolean result = cursor.moveToFirst();
                    while (result) {

                        // Column indexes follow the create statement: 1 is content, 2 is
                        // is_success and 3 is msg_time.
                        String content = cursor.getString(1);
                        int status = cursor.getInt(2);
                        long time = cursor.getLong(3);

                        // Rows whose content cannot be parsed into a known message type are
                        // skipped rather than ending the load.
                        ChatMessage message = parseMessage(content);
                        if (message == null) {
                            result = cursor.moveToNext();
                            continue;
                        }
                        message.setState(status);
                        // The stored row's state and time override those in the parsed JSON.
                        message.setTime(time);

                        if(status == 2) {
                            list.add(message);
                        }

                        result = cursor.moveToNext();

                    }

                    cursor.close();

                    DebugLog.w(TAG,"getLocalMessage time:" + (System.currentTimeMillis() - t1));

                    db.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(listener != null) {
                listener.onMessagesLoaded(list);
            }
        }

    }

    /**
     * Empties the whole table in one transaction; a failure rolls back and leaves all rows in
     * place.
     */
    @NBSInstrumented
    class ClearThread extends Thread {

        @Override
        public void run() {

            synchronized (lock) {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                SQLiteDatabase db = getWritableDatabase();
                if(db == null){
                    DebugLog.e(TAG,"store message but getWritableDatabase null");
                    return;
                }

                db.beginTransaction();//手动设置开始事务
                try {
                    if (!(db instanceof SQLiteDatabase)){
                        db.delete("chat_message_chat",null, null);
                    }else {
                        NBSSQLiteInstrumentation.delete(db,"chat_message_chat",null,null);
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }

                db.close();
            }

        }

    }

}
