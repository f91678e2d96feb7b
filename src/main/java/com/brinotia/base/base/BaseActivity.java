package com.brinotia.base.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.brinotia.base.ad.video.VideoAdManager;
import com.brinotia.base.util.ActivityManager;

/**
 * Base of every screen: sets the layout, keeps a main-thread handler, the video ad manager and one
 * loading dialog, and registers the screen with ActivityManager while it lives.
 */
public abstract class BaseActivity extends Activity {

    protected Activity activity;
    protected Context context;
    protected VideoAdManager videoManager;
    /**
     * Messages sent here are handed to handleMsg on the main thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleMsg(msg);
        }
    };
    private Dialog loadingDialog;

    protected abstract int getContentView();

    /**
     * Full screen hides the status bar; the action bar stays.
     */
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * Runs before the window is set up, e.g. to colour the status bar.
     */
    protected void initTheme() {
    }

    /**
     * Receives the messages sent to handler.
     */
    public void handleMsg(Message msg) {
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        context = this;
        initTheme();
        if (isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        videoManager = new VideoAdManager(this);
        ActivityManager.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        disMissLoadingDialog();
        ActivityManager.removeActivity(this);
        super.onDestroy();
    }

    public void startToActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Shows the one loading dialog of this screen; a second call while it shows does nothing.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void disMissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Sets the screen's title.
     */
    public void setHeaderText(String text) {
        setTitle(text);
    }

    public String getStringResource(int id) {
        return getString(id);
    }

    /**
     * Sets the visibility of the view with this id, if the layout has one.
     */
    public void changeVisibility(int viewId, int visibility) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
