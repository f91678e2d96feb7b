/*
 * Creates and opens the local user_info.db3 SQLite database at schema version 1, and holds the
 * table and column names that UserInfoDAO uses for its queries and writes.
 */
package com.dorretor.answerking.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserInfoDBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "user_info.db3";

    /* 用户数据表单 */
    public static final String TABLE_USERINFO = "info";
    public static final String KEY_GOLD = "gold";
    public static final String KEY_UNION_ID = "union_id";
    public static final String KEY_NICK_NAME = "nick_name";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_ADMIN_ROLES = "adminRoles";
    public static final String KEY_COMMENT = "comment";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_CITY = "user_city";
    public static final String KEY_SEX = "user_sex";

    public UserInfoDBHelper(Context context) {
        // A null factory means the default cursor factory is used; onUpgrade runs only when this
        // version number rises above the one stored in the database file.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is first created. City and sex default to 0 when a row
        // is inserted without them, while the other columns default to null.
        db.execSQL("create table " + TABLE_USERINFO + "(" + KEY_GOLD + " integer, "
                + KEY_CITY + " integer default 0,"
                + KEY_SEX + " integer default 0,"
                + KEY_NICK_NAME + " varchar(255), "
                + KEY_AVATAR + " varchar(255), "
                + KEY_UNION_ID + " varchar(255), "
                + KEY_COMMENT + " varchar(255), "
                + KEY_ADMIN_ROLES + " varchar(255), "
                + KEY_DEVICE_ID + " varchar(255))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
