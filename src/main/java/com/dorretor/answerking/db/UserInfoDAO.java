/*
 * Stores and reads a single user profile in the local SQLite info table, mapping between InfoBean
 * fields and the columns that UserInfoDBHelper defines. Reads take the first row of the table.
 * Writes update every row, because they pass no where clause, and fall back to an insert only when
 * the table is empty, so the table holds one profile row. generateUser builds the column values
 * for both update and insert, so it and getUserInfo must cover the same columns. Callers share one
 * helper through getInstance.
 */
package com.dorretor.answerking.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorretor.answerking.model.InfoBean;

/**
 * 用于 info 表数据处理
 */
public class UserInfoDAO {

    private UserInfoDBHelper dbHelper;

    private static UserInfoDAO instance;

    /**
     * Lazily creates one shared DAO on the first call; the context passed on later calls is
     * ignored, because the first one already built the helper.
     */
    public static UserInfoDAO getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoDAO(context);
        }
        return instance;
    }

    public UserInfoDAO(Context context) {
        this.dbHelper = new UserInfoDBHelper(context);
    }

    /**
     * Returns the first row of the table as an InfoBean, or null when the table is empty; columns
     * are looked up by name, so their order in the schema does not matter.
     */
    public InfoBean getUserInfo() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query(UserInfoDBHelper.TABLE_USERINFO, null, null, null, null, null, null);
        InfoBean result = null;
        if (cursor.moveToNext()) {
            result = new InfoBean();
            result.setGold(cursor.getInt(cursor.getColumnIndex(UserInfoDBHelper.KEY_GOLD)));
            result.setNickName(cursor.getString(cursor.getColumnIndex(UserInfoDBHelper.KEY_NICK_NAME)));
            result.setAvatar(cursor.getString(cursor.getColumnIndex(UserInfoDBHelper.KEY_AVATAR)));
            result.setUnionId(cursor.getString(cursor.getColumnIndex(UserInfoDBHelper.KEY_UNION_ID)));
            result.setAdminRoles(cursor.getString(cursor.getColumnIndex(UserInfoDBHelper.KEY_ADMIN_ROLES)));
            result.setComment(cursor.getString(cursor.getColumnIndex(UserInfoDBHelper.KEY_COMMENT)));
            result.setDeviceId(cursor.getString(cursor.getColumnIndex(UserInfoDBHelper.KEY_DEVICE_ID)));
            result.setCityId(cursor.getInt(cursor.getColumnIndex(UserInfoDBHelper.KEY_CITY)));
            result.setSex(cursor.getInt(cursor.getColumnIndex(UserInfoDBHelper.KEY_SEX)));
        }
        cursor.close();
        return result;
    }

    /**
     * Null selection arguments make the update apply to every row. When no row changed,
     * getUserInfo checks whether the table is empty and the profile is inserted instead; the
     * returned flag still reports only whether the update changed a row, so a first save returns
     * false.
     */
    public boolean updateUserInfo(InfoBean user) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        boolean result = false;
        if (database != null) {
            if (database.update(UserInfoDBHelper.TABLE_USERINFO, generateUser(user), null, null) > 0) {
                result = true;
            }
        }
        if (!result) {
            if (getUserInfo() == null) {
                insertUser(user);
            }
        }
        return result;
    }


    public boolean insertUser(InfoBean user) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        boolean result = false;
        if (database != null) {
            // insert returns the new row id, or -1 on failure, so a positive id means the row was
            // written.
            result = database.insert(UserInfoDBHelper.TABLE_USERINFO, null, generateUser(user)) > 0;
        }
        return result;
    }

    public void deleteUser() {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.execSQL("delete from " + UserInfoDBHelper.TABLE_USERINFO);
        database.close();
    }

    /**
     * Every field is written, so an update overwrites the whole stored profile, not just the
     * fields that changed.
     */
    private ContentValues generateUser(InfoBean user) {
        ContentValues values = new ContentValues();
        values.put(UserInfoDBHelper.KEY_GOLD, user.getGold());
        values.put(UserInfoDBHelper.KEY_NICK_NAME, user.getNickName());
        values.put(UserInfoDBHelper.KEY_AVATAR, user.getAvatar());
        values.put(UserInfoDBHelper.KEY_UNION_ID, user.getUnionId());
        values.put(UserInfoDBHelper.KEY_ADMIN_ROLES, user.getAdminRoles());
        values.put(UserInfoDBHelper.KEY_COMMENT, user.getComment());
        values.put(UserInfoDBHelper.KEY_DEVICE_ID, user.getDeviceId());
        values.put(UserInfoDBHelper.KEY_CITY, user.getCityId());
        values.put(UserInfoDBHelper.KEY_SEX, user.getSex());
        return values;
    }

    public void closeDB() {
        this.dbHelper.close();
    }
}
