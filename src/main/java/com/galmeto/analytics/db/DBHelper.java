/*
 * Opens or creates the SQLite file kk_analytics.db at version AnalyticsConfig.DB_VERSION, creating
 * the single kk_analytics table when the file is new.
 */
package com.galmeto.analytics.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galmeto.analytics.AnalyticsConfig;

public class DBHelper extends SQLiteOpenHelper {
    private String TAG = DBHelper.class.getSimpleName();

    public DBHelper(Context context) {
        super(context, "kk_analytics.db", null, AnalyticsConfig.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // batchSend defaults to 1 and timeStamp to CURRENT_TIMESTAMP, but
            // DBAccessor.insertData supplies both values, so rows it writes never use these
            // defaults.
            String createTable = "create table if not exists kk_analytics(id INTEGER primary key autoincrement,eventType TEXT,data TEXT,batchSend INTEGER DEFAULT 1,timeStamp TimeStamp NOT NULL DEFAULT CURRENT_TIMESTAMP);";
            db.execSQL(createTable);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs the two versions, so raising DB_VERSION keeps the existing table unchanged.
        // Edits to the CREATE statement reach only fresh installs.
        com.galmeto.analytics.utils.Log.v(TAG, "===============>>newVersion" + newVersion + "|oldVersion" + oldVersion);
    }
}
