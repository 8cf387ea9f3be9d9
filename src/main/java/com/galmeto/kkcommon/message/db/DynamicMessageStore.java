/*
 * Keeps dynamic-message entries per account in the msg_dynamic table of the shared message
 * database, mapping its columns onto TimedRecord fields. The table holds ordinary entries keyed by
 * account and msg_id. It also holds summary rows with msg_id 0 that carry an unread count, written
 * by updateUnreadCount. loadMessages pages through both kinds by time, saveMessages upserts
 * entries, and markRead flags them read, either directly or through a queued task that holds the
 * inherited lock.
 */
package com.galmeto.kkcommon.message.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.galmeto.kkcommon.struct.BaseNode;
import com.galmeto.kkcommon.struct.TimedRecord;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.TaskQueueThread;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Iterator;

@NBSInstrumented
public class DynamicMessageStore extends MessageDbHelper {
	private static final String TAG2 = DynamicMessageStore.class.getSimpleName();

	public DynamicMessageStore(Context context) {
		super(context);
		// The inherited queries read tableName, so it is set here before anything else can run.
		tableName = "msg_dynamic";
	}

	@Override
	protected ArrayList<BaseNode> loadMessages(long userId, long timestamp, int size) {
		SQLiteDatabase db = getReadableDatabase();
		if (db == null) {
			return null;
		}
		ArrayList<BaseNode> ret = new ArrayList<BaseNode>();

		// Selects rows older than timestamp, plus msg_id 0 summary rows at exactly timestamp,
		// newest first. Saved entries carry unread_count 0, so at equal time they come before
		// summary rows. Example: timestamp 1000 and size 20 give at most 20 rows whose time is
		// below 1000, or summary rows at 1000.
		String sql = " SELECT * FROM " + tableName + " WHERE account_userid = " + userId + " and (time < " + timestamp + " or (time = " + timestamp + " and msg_id = 0)) " + "order by time desc, unread_count asc limit 0," + size;
		Cursor cursor = NBSSQLiteInstrumentation.rawQuery(db,sql,null);

		boolean bNext = cursor.moveToFirst();
		while (bNext) {
			TimedRecord node = new TimedRecord();

			// Column and field names differ: msg_id goes to timestamp, time to count and read_flag
			// to sortIndex. saveMessages writes the same mapping back, so the two must change
			// together.
			node.nodeId = getLongColumn(cursor, "account_userid");
			node.timestamp = getLongColumn(cursor, "msg_id");
			node.title = getStringColumn(cursor, "thumb");
			node.subtitle = getStringColumn(cursor, "title");
			node.url = getStringColumn(cursor, "content");
			node.count = getLongColumn(cursor, "time");
			node.nodeType = getIntColumn(cursor, "type");
			node.sortIndex = getIntColumn(cursor, "read_flag");

			node.startTime = getLongColumn(cursor, "dynamic_id");
			node.endTime = getLongColumn(cursor, "user_id");
			node.count2 = getIntColumn(cursor, "sex");

			node.priority = getIntColumn(cursor, "user_data");
			node.extra = getStringColumn(cursor, "user_text");
			node.status = getIntColumn(cursor, "unread_count");

			node.timestamp2 = getLongColumn(cursor, "target");

			ret.add(node);
			bNext = cursor.moveToNext();
		}
		cursor.close();
		releaseDatabase(db);

		return ret;
	}

	@Override
	protected void createTable(SQLiteDatabase db) {
		try {
			// IF NOT EXISTS lets a repeated call pass without error; any other failure is only
			// logged.
			String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (account_userid INTEGER(64),msg_id INTEGER(64),thumb TEXT,title TEXT,content TEXT," + "time INTEGER(64),type INTEGER,read_flag INTEGER,user_id INTEGER(64),sex INTEGER,dynamic_id INTEGER(64),unread_count INTEGER,target INTEGER(64)," + "user_data INTEGER,user_text TEXT);";
			DebugLog.verbose(TAG2, "sql =" + sql);
			NBSSQLiteInstrumentation.execSQL(db,sql);
		} catch (SQLException e) {
			DebugLog.verbose(TAG2, e.toString());
		}
	}

	/**
	 * Sets read_flag to 1 on the account's unread rows whose dynamic_id equals the second argument
	 * and returns how many rows changed. It returns 0 when no database is available or the update
	 * throws, and a throw also rolls the update back.
	 */
	public int markRead(long userId, long timestamp) {
		int ret = 0;

		SQLiteDatabase db = getWritableDatabase();
		if (db == null) {
			return ret;
		}

		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("read_flag", 1);
			ret = NBSSQLiteInstrumentation.update(db,tableName, values, "account_userid=? and dynamic_id=? and read_flag=?", new String[] { String.valueOf(userId), String.valueOf(timestamp), String.valueOf(0) });
			db.setTransactionSuccessful();
		} catch (SQLException e1) {
			e1.printStackTrace();
		} finally {
			db.endTransaction();
		}
		releaseDatabase(db);
		return ret;
	}

	@Override
	protected boolean deleteByUser(long userId) {
		boolean ret = false;
		int rows = 0;

		SQLiteDatabase db = getWritableDatabase();
		if (db == null) {
			return ret;
		}

		db.beginTransaction();
		try {
			rows = NBSSQLiteInstrumentation.delete(db,tableName, "account_userid=?", new String[] { String.valueOf(userId) });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		releaseDatabase(db);
		ret = rows > 0 ? true : false;

		return ret;
	}

	@Override
	protected boolean deleteMessage(long userId, long timestamp) {
		int rows = 0;
		SQLiteDatabase db = getWritableDatabase();
		if (db == null) {
			return false;
		}

		db.beginTransaction();
		try {
			rows = NBSSQLiteInstrumentation.delete(db,tableName, "account_userid=? and msg_id=?", new String[] { String.valueOf(userId), String.valueOf(timestamp) });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		releaseDatabase(db);
		return rows > 0 ? true : false;
	}

	@Override
	protected boolean saveMessages(ArrayList<BaseNode> nodes) {
		boolean ret = false;
		int rows = 0;

		SQLiteDatabase db = getWritableDatabase();

		if (db == null) {
			return ret;
		}

		db.beginTransaction();
		try {
			Iterator<BaseNode> it = nodes.iterator();
			while (it.hasNext()) {
				BaseNode node = it.next();
				if (node instanceof TimedRecord) {
					TimedRecord rec = (TimedRecord) node;
					ContentValues values = new ContentValues();
					values.put("account_userid", rec.nodeId);
					values.put("msg_id", rec.timestamp);
					values.put("thumb", rec.title);
					values.put("title", rec.subtitle);
					values.put("content", rec.url);
					values.put("time", rec.count);
					values.put("type", rec.nodeType);
					values.put("read_flag", rec.sortIndex);
					values.put("dynamic_id", rec.startTime);
					values.put("user_id", rec.endTime);
					values.put("sex", rec.count2);
					values.put("unread_count", 0);
					values.put("user_data", rec.priority);
					values.put("user_text", rec.extra);
					values.put("target", rec.timestamp2);

					rows = 0;
					// A negative msg_id skips the lookup and always inserts. Example: msg_id 7
					// already stored for the account is overwritten in place, while a record with
					// msg_id -1 adds a new row on every save.
					if (rec.timestamp >= 0) {
						rows = NBSSQLiteInstrumentation.update(db,tableName, values, "account_userid=? and msg_id=?", new String[] { String.valueOf(rec.nodeId), String.valueOf(rec.timestamp) });
					}
					if (rows <= 0){
						NBSSQLiteInstrumentation.insert(db,tableName, null, values);
					}
				}
			}
			db.setTransactionSuccessful();
			ret = true;
		} catch (SQLException e1) {
		} finally {
			db.endTransaction();
		}

		releaseDatabase(db);
		nodes.clear();
		return ret;
	}

	/**
	 * Queues a task that runs markRead for this account and dynamic id under the shared lock, then
	 * gives the changed-row count to the callback on the queue thread.
	 */
	public void loadMessageAsync(UpdateCallback callback, long userId, long timestamp) {
		taskQueue.enqueue(new LoadMessagesTask(callback, userId, timestamp));
	}

	class LoadMessagesTask extends TaskQueueThread.Task2 {

		private long userId;

		private long time;

		private UpdateCallback callback;

		public LoadMessagesTask(UpdateCallback callback, long userId, long timestamp) {
			this.userId = userId;
			this.time = timestamp;
			this.callback = callback;
		}

		@Override
		public void execute() {
			int nRet = 0;

			synchronized (DynamicMessageStore.this.lock) {
				nRet = markRead(userId, time);
			}

			if (callback != null) {
				callback.onUpdated(nRet);
			}
		}
	}

	/**
	 * Maintains the summary row found by account, time equal to subMsgId and msg_id 0. A count of
	 * 0 or less deletes it; otherwise it is overwritten or inserted with placeholder fields and
	 * time set to timestamp. Example: subMsgId 500, timestamp 800 and count 3 move the row at time
	 * 500 to time 800 with unread_count 3, or insert one at 800 if none matched.
	 */
	public void updateUnreadCount(long userId, long subMsgId, long timestamp, int count) {
		SQLiteDatabase db = getWritableDatabase();
		if (db == null) {
			return;
		}

		db.beginTransaction();
		try {
			if (count <= 0) {
				NBSSQLiteInstrumentation.delete(db,tableName, "account_userid=? and time=? and msg_id=?", new String[] { String.valueOf(userId), String.valueOf(subMsgId), String.valueOf(0) });
			} else {
				ContentValues values = new ContentValues();
				values.put("account_userid", userId);
				values.put("msg_id", 0);
				values.put("thumb", "");
				values.put("title", "");
				values.put("content", "");
				values.put("time", timestamp);
				values.put("type", 0);
				values.put("read_flag", 1);
				values.put("dynamic_id", 0);
				values.put("user_id", 0);
				values.put("sex", 1);
				values.put("unread_count", count);
				values.put("user_data", 0);
				values.put("user_text", "");
				values.put("target", 0);

				int rows = 0;
				rows = NBSSQLiteInstrumentation.update(db,tableName, values, "account_userid=? and time=? and msg_id=?", new String[] { String.valueOf(userId), String.valueOf(subMsgId), String.valueOf(0) });
				if (rows <= 0){
					NBSSQLiteInstrumentation.insert(db,tableName, null, values);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		releaseDatabase(db);
	}

	/**
	 * Receives the changed-row count from markRead, called on the queue thread.
	 */
	public interface UpdateCallback {

		void onUpdated(int nCount);
	}
}
