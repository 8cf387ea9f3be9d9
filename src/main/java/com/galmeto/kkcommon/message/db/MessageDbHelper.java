/*
 * Abstract base for message tables kept in the file "message.db" at version 5; a subclass sets
 * tableName and supplies table creation, loading, saving and deleting. The public async methods
 * wrap these in tasks on one TaskQueueThread, so the work runs in queue order off the caller's
 * thread. Each task holds the shared lock around its database access and then calls its callback
 * on the queue thread. releaseTaskQueue drops the queue, and getTaskQueue builds a new one on the
 * next async call.
 */
package com.galmeto.kkcommon.message.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.db.CountingDbHelper;
import com.galmeto.kkcommon.struct.BaseNode;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.TaskQueueThread;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;

@NBSInstrumented
public abstract class MessageDbHelper extends CountingDbHelper {

	private static final String TAG = MessageDbHelper.class.getSimpleName();

	protected String tableName;

	/**
	 * Created eagerly but set to null by releaseTaskQueue, so go through getTaskQueue, which
	 * rebuilds it.
	 */
	protected TaskQueueThread taskQueue = new TaskQueueThread();

	private TaskQueueThread getTaskQueue() {
		if (taskQueue == null) {
			taskQueue = new TaskQueueThread();
		}
		return taskQueue;
	}

	/**
	 * Guards database access in the queued tasks, including the subclass ones.
	 */
	protected Object lock = new Object();

	public MessageDbHelper(Context context) {
		// All subclasses open this same file, so their tables sit side by side and share one
		// version number.
		super(context, "message.db", null, 5);
	}

	public void asyncLoadMessages(LoadCallback callback, long userId, long time, int limit) {
		DebugLog.warn(TAG, "asyncLoadMessage :" + userId);

		// Without a callback the loaded rows would have nowhere to go, so nothing is queued.
		if (callback == null) {
			return;
		}

		getTaskQueue().enqueue(new AsyncLoadTask(callback, userId, time, limit));
	}

	/**
	 * Reads the field once, calls cancelAll on that queue and drops it; the next async call builds
	 * a fresh queue through getTaskQueue.
	 */
	public void releaseTaskQueue() {
		TaskQueueThread q = taskQueue;
		if (q != null) {
			q.cancelAll();

			taskQueue = null;
		}
	}

	public interface LoadCallback {

		void onLoaded(ArrayList<BaseNode> nodes);
	}

	protected abstract ArrayList<BaseNode> loadMessages(long userId, long time, int limit);

	protected abstract boolean deleteByUser(long userId);

	protected abstract boolean deleteMessage(long userId, long timestamp);

	protected abstract boolean saveMessages(ArrayList<BaseNode> nodes);

	protected abstract void createTable(SQLiteDatabase db);

	@Override
	public void onCreate(SQLiteDatabase db) {
		DebugLog.warn(TAG, "onCreate " + db);
		createTable(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onDowngrade(db, oldVersion, newVersion);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DebugLog.error(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		// Each step falls through to the next until newVersion is reached
		int version = oldVersion;
		// Starts at the case for oldVersion and falls through, adding one column per step; a
		// failed ALTER is logged and skipped so the later steps still run. Example from 1 to 5:
		// the steps add sex, target and group_id and bring version to 4, then case 4 sees 4 + 1
		// equal to 5 and skips onMigrate. From 1 to 2 it stops after the first step. From 4 to 6,
		// or from 5 upward, onMigrate is called.
		switch (oldVersion) {
		case 1: {
			db.beginTransaction();
			try {
				NBSSQLiteInstrumentation.execSQL(db,"ALTER TABLE msg_secretary ADD COLUMN sex INTEGER");
				db.setTransactionSuccessful();
			} catch (Throwable th) {
				DebugLog.debug(TAG, th.getMessage());
				th.printStackTrace();
			} finally {
				db.endTransaction();
			}
			version++;
			if (version == newVersion) {
				break;
			}
		}
		case 2: {
			db.beginTransaction();
			try {
				NBSSQLiteInstrumentation.execSQL(db,"ALTER TABLE msg_dynamic ADD COLUMN target INTEGER(64)");
				db.setTransactionSuccessful();
			} catch (Throwable th) {
				DebugLog.debug(TAG, th.getMessage());
				th.printStackTrace();
			} finally {
				db.endTransaction();
			}
			version++;
			if (version == newVersion) {
				break;
			}
		}
		case 3: {
			db.beginTransaction();
			try {
				NBSSQLiteInstrumentation.execSQL(db,"ALTER TABLE message_sheet ADD COLUMN group_id INTEGER(64)");
				db.setTransactionSuccessful();
			} catch (Throwable th) {
				DebugLog.debug(TAG, th.getMessage());
				th.printStackTrace();
			} finally {
				db.endTransaction();
			}
			version++;
			if (version == newVersion) {
				break;
			}
		}
		case 4: {
			if (version + 1 != newVersion) {
				onMigrate(db, oldVersion, newVersion);
			}
			break;
		}
		case 5: {
			onMigrate(db, oldVersion, newVersion);
			break;
		}
		}

		DebugLog.warn(TAG, "onUpgrade ok");
	}

	protected void onMigrate(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 默认不做任何处理，子类可重写
	}

	/**
	 * 删除指定用户相关的所有消息纪录。
	 * 
	 * @param userId
	 */
	public void asyncDeleteByUser(DeleteCallback callback, long userId) {
		getTaskQueue().enqueue(new DeleteUserTask(callback, userId));
	}

	/**
	 * Runs deleteByUser under the lock, then reports the result on the queue thread; with a null
	 * callback the report is skipped.
	 */
	class DeleteUserTask extends TaskQueueThread.Task2 {

		private long userId;

		private DeleteCallback callback;

		public DeleteUserTask(DeleteCallback callback, long userId) {
			this.userId = userId;
			this.callback = callback;
		}

		@Override
		public void execute() {
			boolean bRet = false;

			synchronized (MessageDbHelper.this.lock) {
				bRet = deleteByUser(userId);
			}

			if (callback != null) {
				callback.onResult(bRet);
			}
		}
	}

	public interface DeleteCallback {

		void onResult(boolean bSuccess);
	}

	public void asyncDeleteMessage(DeleteCallback callback, long userId, long timestamp) {
		getTaskQueue().enqueue(new DeleteMessageTask(callback, userId, timestamp));
	}

	/**
	 * Follows the same flow as DeleteUserTask, but removes one message through the subclass's
	 * deleteMessage.
	 */
	class DeleteMessageTask extends TaskQueueThread.Task2 {

		private long timestamp;

		private DeleteCallback callback;

		private long userId;

		DeleteMessageTask(DeleteCallback callback, long userId, long timestamp) {
			this.timestamp = timestamp;
			this.userId = userId;
			this.callback = callback;
		}

		@Override
		public void execute() {
			boolean bRet = false;
			synchronized (MessageDbHelper.this.lock) {
				bRet = deleteMessage(userId, timestamp);
			}

			if (callback != null) {
				callback.onResult(bRet);
			}
		}
	}

	/**
	 * Runs on the caller's thread without taking the lock. COUNT(*) always yields one row, so the
	 * result of moveToFirst is not checked; 0 is returned when no database is available.
	 */
	public int countMessages(long userId) {
		SQLiteDatabase db = getReadableDatabase();
		if (db == null) {
			DebugLog.debug(TAG, "load local message but getReadableDatabase null");
			return 0;
		}

		String sql = "SELECT COUNT(*) FROM " + tableName + " WHERE account_userid = " + userId;
		Cursor cursor = NBSSQLiteInstrumentation.rawQuery(db,sql,null);

		cursor.moveToFirst();
		int nRet = cursor.getInt(0);
		cursor.close();

		releaseDatabase(db);

		return nRet;
	}

	/**
	 * Returns null when the cursor has no column of that name.
	 */
	protected String getStringColumn(Cursor cursor, String name) {
		String value = null;

		int index = cursor.getColumnIndex(name);
		if (index >= 0) {
			value = cursor.getString(index);
		}

		return value;
	}

	/**
	 * Returns -1 for an absent column, which callers cannot tell apart from a stored -1.
	 */
	protected int getIntColumn(Cursor cursor, String name) {
		int value = -1;

		int index = cursor.getColumnIndex(name);
		if (index >= 0) {
			value = cursor.getInt(index);
		}

		return value;
	}

	/**
	 * Long variant of getIntColumn, with the same -1 for an absent column.
	 */
	protected long getLongColumn(Cursor cursor, String name) {
		long value = -1;

		int index = cursor.getColumnIndex(name);
		if (index >= 0) {
			value = cursor.getLong(index);
		}

		return value;
	}

	class AsyncLoadTask extends TaskQueueThread.Task2 {

		private long userId;

		private int limit;

		private long time;

		private LoadCallback callback;

		public AsyncLoadTask(LoadCallback callback, long userId, long time, int limit) {
			this.userId = userId;
			this.limit = limit;
			this.time = time;
			this.callback = callback;
		}

		@Override
		public void execute() {
			ArrayList<BaseNode> nodes = null;
			DebugLog.verbose("hsw", "get msg info time = " + time);

			// The callback receives whatever loadMessages returned, which can be null when the
			// subclass could not open the database.
			synchronized (MessageDbHelper.this.lock) {
				nodes = loadMessages(userId, time, limit);
			}

			if (callback != null) {
				callback.onLoaded(nodes);
			}
		}

	}

	public void asyncSaveMessages(SaveCallback callback, ArrayList<BaseNode> nodes) {
		DebugLog.warn(TAG, "asynUpdateMessage:" + nodes);
		getTaskQueue().enqueue(new SaveMessagesTask(nodes, callback));
	}

	class SaveMessagesTask extends TaskQueueThread.Task2 {
		private ArrayList<BaseNode> list;

		private SaveCallback callback;

		/**
		 * Copies the caller's list so that later changes to it do not reach the queued save.
		 */
		public SaveMessagesTask(ArrayList<BaseNode> nodes, SaveCallback callback) {
			// 拷贝的是一个有序集合
			list = new ArrayList<BaseNode>(nodes);
			this.callback = callback;
		}

		@Override
		public void execute() {
			boolean bRet = false;

			synchronized (MessageDbHelper.this.lock) {
				bRet = saveMessages(list);
			}

			if (callback != null) {
				callback.onResult(bRet, list);
			}
			// The copy is cleared after the callback returns, so a receiver that keeps the list
			// must copy it first.
			list.clear();
		}
	}

	/**
	 * Marks every unread row of the current user as read; the user id is taken from CommonSetting
	 * when the task runs, not when it is queued. An SQLException rolls the update back and is only
	 * printed.
	 */
	@NBSInstrumented
	class MarkAllReadTask extends TaskQueueThread.Task2 {

		@Override
		public void execute() {
			synchronized (MessageDbHelper.this.lock) {
				SQLiteDatabase db = getWritableDatabase();
				if (db == null) {
					return;
				}

				db.beginTransaction();
				try {
					ContentValues values = new ContentValues();
					values.put("read_flag", 1);

					NBSSQLiteInstrumentation.update(db,tableName, values, "account_userid=? and read_flag=?", new String[] { String.valueOf(CommonSetting.getInstance().getCurrentUserId()), String.valueOf(0) });
					db.setTransactionSuccessful();
				} catch (SQLException e1) {
					e1.printStackTrace();
				} finally {
					db.endTransaction();
				}

				releaseDatabase(db);
			}
		}
	}

	/**
	 * This callback is invoked from the task queue, not from the caller's
	 * message loop. UI-related work has to be dispatched by the receiver.
	 */
	public interface SaveCallback {

		void onResult(boolean bSuccess, ArrayList<BaseNode> nodes);
	}

	/**
	 * Takes no callback, so completion is never reported.
	 */
	public void asyncMarkAllRead() {
		getTaskQueue().enqueue(new MarkAllReadTask());
	}
}
