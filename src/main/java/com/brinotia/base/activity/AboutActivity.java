/*
 * Fills a screen's title and two labels once at creation: the app name from resources and a
 * version line built from the installed package.
 */
package com.brinotia.base.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.brinotia.base.base.BaseActivity;
import com.brinotia.base.util.AppUtils;
import com.brinotia.game.R;

/**
 * 关于我们: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first because BaseActivity's onCreate sets the layout; before it, findViewById
        // returns null and setText would throw.
        super.onCreate(savedInstanceState);
        setHeaderText("关于我们");
        ((TextView) findViewById(R.id.tv_about_name)).setText(getString(R.string.app_name));
        ((TextView) findViewById(R.id.tv_about_version)).setText("版本 " + AppUtils.getVersionName(this));
    }
}
