package com.galmeto.bangim.cache;

import com.galmeto.bangim.cache.db.ConversationDbHelper;
import com.galmeto.kkcommon.KKCommonApplication;

public class DatabaseHolder {

    static ConversationDbHelper database;

    /**
     * Nulling the field makes the next getDatabase() build a new helper. Exceptions from close()
     * are ignored and leave the field set.
     */
    public static void closeDatabase() {
        try {
            if (database != null) {
                database.close();
                database = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Created lazily from the application instance on first use, or after closeDatabase().
     */
    public static ConversationDbHelper getDatabase() {
        if (database == null) {
            database = new ConversationDbHelper(KKCommonApplication.getInstance());
        }
        return database;
    }

}
