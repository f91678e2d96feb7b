package com.brinotia.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UUIDUtils {

    private static final String PREFS_NAME = "aiword_installation";
    private static final String KEY_INSTALLATION_ID = "installation_id";

    /**
     * A random UUID without dashes, 32 hex digits.
     */
    public static String generateUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * A random id made on first use and kept for as long as the app stays installed.
     */
    public static synchronized String getInstallationId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY_INSTALLATION_ID, null);
        if (id == null) {
            id = generateUUID();
            preferences.edit().putString(KEY_INSTALLATION_ID, id).apply();
        }
        return id;
    }
}
