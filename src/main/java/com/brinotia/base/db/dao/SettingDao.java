package com.brinotia.base.db.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in SharedPreferences; every value is saved as a string.
 */
public class SettingDao {

    private static final String PREFS_NAME = "aiword_setting";
    private static SettingDao instance;

    private final Context appContext;
    private final SharedPreferences preferences;

    private SettingDao(Context appContext) {
        this.appContext = appContext;
        this.preferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Made anew when the application changes, so it never holds a stale one.
     */
    public static synchronized SettingDao getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new SettingDao(appContext);
        }
        return instance;
    }

    /**
     * The saved value read as an int; def when it is missing or not a number.
     */
    public int getIntValue(String key, int def) {
        String value = preferences.getString(key, null);
        if (value == null) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public void saveSetting(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
