package com.brinotia.base.component;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brinotia.game.R;

/**
 * Hands a text and a link to the system share sheet.
 */
public class ShareDialog {

    private final Activity activity;
    private final String title;
    private final String content;
    private final String url;

    /**
     * Shares the app itself: its name and its page in the app market.
     */
    public ShareDialog(Activity activity) {
        this(activity, activity.getString(R.string.app_name),
                "推荐一个好用的应用《" + activity.getString(R.string.app_name) + "》",
                "market://details?id=" + activity.getPackageName());
    }

    public ShareDialog(Activity activity, String title, String content, String url) {
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.url = url;
    }

    public ShareDialog(Activity activity, String text) {
        this(activity, activity.getString(R.string.app_name), text, null);
    }

    /**
     * Shares the text the view shows.
     */
    public ShareDialog(Activity activity, TextView textView) {
        this(activity, textView.getText().toString());
    }

    public void show() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, url == null ? content : content + "\n" + url);
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
