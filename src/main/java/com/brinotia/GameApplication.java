package com.brinotia;

import android.app.Activity;
import android.app.Application;

import com.brinotia.base.model.UserMetaData;
import com.brinotia.user.listener.SyncUserService;

/**
 * The application the library parts talk to: the current user, its sync service and the user
 * detail screen come from the app's subclass.
 */
public abstract class GameApplication extends Application {

    private static GameApplication instance;

    /**
     * The running application, set in onCreate.
     */
    public static GameApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The user signed in on this device.
     */
    public abstract UserMetaData getCurrentUser();

    /**
     * Keeps the local user and the server in step.
     */
    public abstract SyncUserService getSyncService();

    /**
     * Shows the profile of the user with this device id.
     */
    public abstract void showUserDetail(Activity activity, String deviceId);
}
