package com.brinotia.user.activity;

import android.os.Bundle;
import android.view.View;

import com.brinotia.GameApplication;
import com.brinotia.base.base.BaseActivity;
import com.brinotia.base.util.ActivityManager;
import com.brinotia.game.R;

/**
 * Account settings: the user's avatar, name and binding, and logout. The app's subclass fills in
 * the user and handles the other rows of the layout.
 */
public abstract class AccountSettingActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_account_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText("设置");
        initUser();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initUser();
    }

    /**
     * Shows the current user; runs on create and on every resume.
     */
    protected void initUser() {
        // Nothing to show here: the app's settings screen fills in its user.
    }

    /**
     * Handles a tap on the binding row.
     */
    protected void checkBinded() {
        // No binding to manage here: the app's settings screen decides what the row does.
    }

    public void showBinded(View view) {
        checkBinded();
    }

    /**
     * Deletes the local user and closes every screen.
     */
    public void showLogout(View view) {
        GameApplication.getInstance().getSyncService().deleteLocalUser();
        ActivityManager.finishAllActivity();
    }
}
