/*
 * Keeps posts ("dynamic" rows) and their media files ("dynamic_pic" rows, linked by did) in a
 * local SQLite database, each carrying a status code. insertDynamic stores a post with status 0
 * and one or more media rows with status 0. updatePicUrl stores a media file's url and sets status
 * 4, which queryPics reports as isRemote. updateNewsId stores the post's newsid and sets status 3,
 * and getPendingNews lists posts in status 0, 3 or 5. deleteDynamic removes a post together with
 * its media rows in one transaction.
 */
package com.galmeto.meshow.discovery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galmeto.kkcommon.db.CountingDbHelper;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.struct.MsgEntry;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class DynamicPublishDbHelper extends CountingDbHelper {

	private final static String TAG = DynamicPublishDbHelper.class.getSimpleName();
	/**
	 * Table names; the raw SQL strings below also spell them out literally, so a rename has to
	 * change both.
	 */
	private final static String DYNAMIC = "dynamic";
	private final static String PIC = "dynamic_pic";
	
	public DynamicPublishDbHelper(Context context) {
		// Database file "dynamic_publish", schema version 1; onUpgrade is empty, so raising the
		// version would leave existing tables unchanged.
		super(context, "dynamic_publish", null, 1);
	}

	@Override
	public synchronized void onCreate(SQLiteDatabase db) {
		try {
			StringBuilder builder = new StringBuilder();
			StringBuilder pic = new StringBuilder();
			db.beginTransaction();
			String sql = "";
			// Every column but id is declared without a type, so SQLite keeps each value in
			// whatever type ContentValues supplies.
			builder.append(" create table ").append(DYNAMIC).append("(");
			// INTEGER PRIMARY KEY aliases the rowid, so the value insert() returns is this id,
			// which the updates and deletes below match on.
			builder.append(" id INTEGER PRIMARY KEY,");// 0
			builder.append("userid").append(",");// 1//动态作者ID
			builder.append("newsid").append(",");// 2//动态id
			builder.append("content").append(",");// 3//内容
			builder.append("topic").append(",");// 4//话题
			builder.append("newstype").append(",");// 5//动态类型
			builder.append("mediaddur").append(",");// 6//媒体时长
			builder.append("mediaurl").append(",");// 7//多媒体地址
			builder.append("mediatype").append(",");// 8//多媒体类型
			builder.append("time").append(",");// 9
			builder.append("status").append(");");// 10
			sql = builder.toString();
			// db is declared as SQLiteDatabase, so any non-null db takes the instrumented branch;
			// the same pattern repeats for every statement here.
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(sql);
			} else {
				NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, sql);
			}
			
			pic.append(" create table ").append(PIC).append("(");
			pic.append(" id INTEGER PRIMARY KEY,");// 0
			pic.append("path").append(",");// 1//图片路径
			pic.append("url").append(",");// 2//图片地址
			pic.append("status").append(",");// 3//状态
			pic.append("did").append(");");// 4//所属动态id
			
			
			DebugLog.verbose(TAG, "sql =" + builder.toString());
			DebugLog.verbose(TAG, "sql =" + pic.toString());
			
			sql = pic.toString();
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(sql);
			} else {
				NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, sql);
			}
			
			// userid leads the index, matching the userid and status filters that queryNews
			// applies.
			sql = "create index if not exists idx_dynamic on dynamic(userid,newsid,status)";
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(sql);
			} else {
				NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, sql);
			}
			// Serves both the did lookup in getPicsByDynamicId and the delete by did in
			// deleteDynamic.
			sql = "create index if not exists idx_dynamic_pic on dynamic_pic(did,status)";
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(sql);
			} else {
				NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, sql);
			}

			// Reached only if all four statements succeed; otherwise the SQLException is only
			// logged and endTransaction rolls back, leaving no tables.
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			DebugLog.verbose(TAG, "sql = error =" + e.toString());
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	/**
	 * Returns -1 when the cursor has no such column; readString gives null and readLong gives -1
	 * in the same case.
	 */
	protected int readInt(Cursor cursor, String key) {
		int i = cursor.getColumnIndex(key);
		if (i >= 0)
			return cursor.getInt(i);
		return -1;
	}
	protected String readString(Cursor cursor, String key) {
		int i = cursor.getColumnIndex(key);
		if (i >= 0)
			return cursor.getString(i);
		return null;
	}
	
	protected long readLong(Cursor cursor, String key) {
		int i = cursor.getColumnIndex(key);
		if (i >= 0)
			return cursor.getLong(i);
		return -1;
	}
	
	public synchronized List<DynamicMediaItem> getPicsByDynamicId(Long did) {
        // did is concatenated into the SQL; a null did gives "did=null", which matches no rows.
        return queryPics("did="+did);
    }
	
	
	/**
	 * Stores the media file's url and sets status 4. Returns true whenever no SQLException is
	 * thrown, including when no row has picID.
	 */
	public synchronized boolean updatePicUrl(Long picID, String url)
        {
            SQLiteDatabase db = getWritableDatabase();
            if (db == null)
                return false;

            db.beginTransaction();
            boolean ret = false;
            try
            {
                ContentValues cv = new ContentValues();
                cv.put("url", url);
                // Status 4 is the value queryPics maps to isRemote.
                cv.put("status", 4);
                String[] whereArgs = { String.valueOf(picID) };
                if (!(db instanceof SQLiteDatabase)) {
    				db.update(PIC, cv, "id=?", whereArgs);
    			} else {
    				NBSSQLiteInstrumentation.update((SQLiteDatabase)db, PIC, cv, "id=?", whereArgs);
    			}

                db.setTransactionSuccessful();
                ret = true;
            }
            catch (SQLException localSQLException)
            {
            }
            finally
            {
                db.endTransaction();
            }

            releaseDatabase(db);
            return ret;
        }
	
	public synchronized boolean updateNewsId(Long id, long newsId)
    {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null)
            return false;

        db.beginTransaction();
        boolean ret = false;
        try
        {
            ContentValues cv = new ContentValues();
            // Status 3 keeps the post in the set that getPendingNews returns.
            cv.put("status", 3);
            cv.put("newsid", newsId);
            String[] whereArgs = { String.valueOf(id) };
            if (!(db instanceof SQLiteDatabase)) {
				db.update(DYNAMIC, cv, "id=?", whereArgs);
			} else {
				NBSSQLiteInstrumentation.update((SQLiteDatabase)db, DYNAMIC, cv, "id=?", whereArgs);
			}

            db.setTransactionSuccessful();
            ret = true;
        }
        catch (SQLException localSQLException)
        {
        }
        finally
        {
            db.endTransaction();
        }

        releaseDatabase(db);
        return ret;
    }
	
	/**
	 * Overwrites only the status of the post row with this id; true means no SQLException, not
	 * that a row matched.
	 */
	public synchronized boolean updateStatus(Long id, int newsStatus)
    {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null)
            return false;

        db.beginTransaction();
        boolean ret = false;
        try
        {
            ContentValues cv = new ContentValues();
            cv.put("status", newsStatus);
            String[] whereArgs = { String.valueOf(id) };
            if (!(db instanceof SQLiteDatabase)) {
				db.update(DYNAMIC, cv, "id=?", whereArgs);
			} else {
				NBSSQLiteInstrumentation.update((SQLiteDatabase)db, DYNAMIC, cv, "id=?", whereArgs);
			}

            db.setTransactionSuccessful();
            ret = true;
        }
        catch (SQLException localSQLException)
        {
        }
        finally
        {
            db.endTransaction();
        }

        releaseDatabase(db);
        return ret;
    }
	
	
	
	/**
	 * where is raw SQL appended to the query, so callers must build it from trusted values;
	 * returns null only when no database is available.
	 */
	private List<DynamicMediaItem> queryPics(String where)
    {
        
        SQLiteDatabase db = getReadableDatabase();
        if (db == null)
            return null;
        ArrayList<DynamicMediaItem> items = new ArrayList<DynamicMediaItem>();
        Cursor cursor = null;
        // "1=1" lets the optional clause be appended with a plain " and ", and an empty where
        // returns every media row.
        String sql = "select * from dynamic_pic where 1=1 ";
        if (!TextUtils.isEmpty(where)) {
        	sql += " and " + where;
        }
        
        if (!(db instanceof SQLiteDatabase)) {
        cursor = db.rawQuery(sql, null);
        } else {
        cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db, sql, null);
        }
        
        for (boolean b = cursor.moveToFirst(); b; b = cursor.moveToNext())
        {
            DynamicMediaItem item = new DynamicMediaItem();
            item.localPath = readString(cursor, "path");
            item.remotePath = readString(cursor,"url");
            item.sourceId = readLong(cursor, "id");
            Long did = readLong(cursor, "did");
            // status 4: url has been filled in
            item.isRemote = readInt(cursor, "status") == 4;
            items.add(item);
        }
        cursor.close();
        releaseDatabase(db);
        return items;
    }
	/**
	 * Builds "(status=0 or status = 3 or status = 5)".
	 */
	public synchronized List<PublishItem> getPendingNews(Long userId)
    {
        String selection = "(status=" + 0 + " or status = " + 3 + " or status = " + 5+ ")";
        return queryNews(userId, selection);
    }
	
	private List<PublishItem> queryNews(Long userId, String where)
    {
        
        SQLiteDatabase db = getReadableDatabase();
        if (db == null)
            return null;
        ArrayList<PublishItem> messages = new ArrayList<PublishItem>();
        Cursor cursor = null;
        // For userId 7 this becomes "... WHERE (status=0 or ...) and userid = 7 order by id desc",
        // newest post first; a null userId gives "userid = null", which matches nothing.
        String sql = " SELECT * FROM dynamic WHERE " + where + " and userid = " + userId + " order by id desc";
        
        if (!(db instanceof SQLiteDatabase)) {
        cursor = db.rawQuery(sql, null);
        } else {
        cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db, sql, null);
        }
        
        
        for (boolean b = cursor.moveToFirst(); b; b = cursor.moveToNext())
        {
            PublishItem msg = new PublishItem();
            UserNews userReport = new UserNews();
            
            userReport.mediaType = readInt(cursor, "mediatype");
            // Taken from the argument, not read from the row; the query has already restricted
            // rows to this user.
            userReport.userId = userId;
            userReport.topic = readString(cursor, "topic");
            userReport.content = readString(cursor, "content");
            userReport.newsType = readInt(cursor, "newstype");
            userReport.newsId = readLong(cursor, "newsid");
            MsgEntry media = new MsgEntry();
            media.url = readString(cursor, "mediaurl");
            // The media duration column is carried in MsgEntry.count.
            media.count = readInt(cursor, "mediaddur");
            userReport.mediaSource = media;
            
            msg.news=userReport;
            msg.id = readLong(cursor, "id");
            msg.status = readInt(cursor, "status");
            msg.time = readLong(cursor, "time");
            messages.add(msg);
        }
        cursor.close();
        releaseDatabase(db);
        return messages;
    }
	/**
	 * Returns the new post row id, or -1 when no database is available. mediaType 1 needs a
	 * non-null pics list; any other type needs a non-null mediaSource. Post and media rows share
	 * one transaction.
	 */
	public synchronized Long insertDynamic(PublishItem msg,List<DynamicMediaItem> pics)
	{
		Long id =(long) -1;

		SQLiteDatabase writableDatabase = getWritableDatabase();
		if (writableDatabase == null)
			return id;
		writableDatabase.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			//赋值
			cv.put("content", msg.news.content);
			cv.put("topic", msg.news.topic);
			cv.put("mediatype", msg.news.mediaType);
			cv.put("newstype", msg.news.newsType);
			cv.put("userid", msg.news.userId);
			cv.put("time", msg.time);
			// For mediaType 1 the post row has no mediaurl; its files are kept only as media rows.
			if (msg.news.mediaType != 1)
				cv.put("mediaurl", msg.news.mediaSource.url);
			cv.put("status", 0);
			if (!(writableDatabase instanceof SQLiteDatabase)) {
				// "id" is the null-column hack, so insert works even if cv had no columns.
				id = writableDatabase.insert(DYNAMIC, "id", cv);
			} else {
				id = NBSSQLiteInstrumentation.insert((SQLiteDatabase)writableDatabase, DYNAMIC, "id", cv);
			}
			
			if (msg.news.mediaType == 1) {

				DebugLog.verbose("hsw", "insert dynamic id=" + id + " width " + pics.size() + " file");
				for (int i = 0; i<pics.size(); i++){
					
					cv = new ContentValues();
		            cv.put("path", pics.get(i).localPath);
		            cv.put("status", 0);
		            // Links each media row to the post through the id just returned.
		            cv.put("did", id);
		            Long ret;
		            if (!(writableDatabase instanceof SQLiteDatabase)) {
		            	ret = writableDatabase.insert(PIC, null, cv);
					} else {
						ret = NBSSQLiteInstrumentation.insert((SQLiteDatabase)writableDatabase, PIC, null, cv);
					}
					// The caller's item gets its media row id, which is the picID later passed to
					// updatePicUrl.
					pics.get(i).sourceId = ret;
				}
			} else {
				
				DebugLog.verbose("hsw", "insert dynamic id=" + id + " width 1 file");
				cv = new ContentValues();
				// For other media types the single media row's path holds mediaSource.url.
				cv.put("path", msg.news.mediaSource.url);
				cv.put("status", 0);
				cv.put("did",id);
				Long ret;
				 if (!(writableDatabase instanceof SQLiteDatabase)) {
		            	ret = writableDatabase.insert(PIC, null, cv);
					} else {
						ret = NBSSQLiteInstrumentation.insert((SQLiteDatabase)writableDatabase, PIC, null, cv);
					}
				 // The media row id is kept in mediaSource.timestamp.
				 msg.news.mediaSource.timestamp = ret;
			}
			writableDatabase.setTransactionSuccessful();
		} catch (SQLException localSQLException) {
		} finally {
			writableDatabase.endTransaction();
		}
		
		releaseDatabase(writableDatabase);
		return id;
	}
	
	/**
	 * Deletes the first of this user's posts whose newsid equals id, e.g. newsid 42 → delete that
	 * post row and its media rows.
	 */
	public boolean deleteByNewsId(Long userId, Long id) {
		try {
			List<PublishItem> list = queryNews(userId, "newsid" + "=" + id);
			if (list != null)
				deleteDynamic(list.get(0).id);
			return true;
		} catch (Exception e) {
		}
		return false;
	}
	
	public boolean deleteDynamic(Long dynamicId) {

		SQLiteDatabase db = getReadableDatabase();
		if (db == null)
			return false;
		try {
			db.beginTransaction();
			// Both deletes share one transaction, so a post and its media rows go together or not
			// at all.
			String sql = "delete from " + DYNAMIC + " where id = " + dynamicId;
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(sql);
			} else {
				NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, sql);
			}
			sql = "delete from " + PIC + " where did = " + dynamicId;
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(sql);
			} else {
				NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, sql);
			}
			db.setTransactionSuccessful();
			// The finally block still runs after this return, committing the transaction and
			// releasing the database.
			return true;
		} catch (Exception e) {
		} finally {
			db.endTransaction();
			releaseDatabase(db);
		}
		return false;
	}

}
