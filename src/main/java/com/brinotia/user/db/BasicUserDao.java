/*
 * Caches other users' names and avatars in a one-table SQLite database, keyed by device id.
 * getInstance hands out one shared object and compares its stored context with
 * GameApplication.getInstance. When the two differ, it closes the old helper and builds a new one.
 * saveOrUpdate writes through that helper, which creates the database file and table on the first
 * write.
 */
package com.brinotia.user.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brinotia.GameApplication;

/**
 * Local cache of other users' names and avatars, by device id.
 */
public class BasicUserDao {

    private static final String DB_NAME = "basic_user.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "basic_user";

    private static BasicUserDao instance;

    private final Context appContext;
    private final SQLiteOpenHelper helper;

    private BasicUserDao(Context appContext) {
        this.appContext = appContext;
        this.helper = new SQLiteOpenHelper(appContext, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // device_id is the primary key, which is what lets CONFLICT_REPLACE turn a second
                // save for the same id into a replacement.
                db.execSQL("CREATE TABLE " + TABLE + " (device_id TEXT PRIMARY KEY, nick_name TEXT, avatar TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Made anew when the application changes, so it never writes through a stale one.
     */
    public static synchronized BasicUserDao getInstance() {
        Context appContext = GameApplication.getInstance();
        // The check compares references: an equal but different application object still triggers
        // a rebuild.
        if (instance == null || instance.appContext != appContext) {
            if (instance != null) {
                // The old helper's database connection is closed before the new one replaces it.
                instance.helper.close();
            }
            instance = new BasicUserDao(appContext);
        }
        return instance;
    }

    /**
     * Stores the user, replacing the row of the same device id.
     */
    public void saveOrUpdate(String deviceId, String nickName, String avatar) {
        ContentValues values = new ContentValues();
        values.put("device_id", deviceId);
        values.put("nick_name", nickName);
        values.put("avatar", avatar);
        // A replace rewrites the whole row, so saving with a null avatar stores NULL over an
        // avatar saved earlier.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
