/*
 * Checks the typed feedback and hands it to a mail app through a mailto intent, with the app name
 * in the subject; the screen sends nothing itself.
 */
package com.brinotia.base.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brinotia.base.base.BaseActivity;
import com.brinotia.base.util.StringUtil;
import com.brinotia.base.util.ToastUtil;
import com.brinotia.game.R;

/**
 * 意见反馈: the text is handed to a mail app, addressed to R.string.feedback_email.
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText("意见反馈");
    }

    public void sendFeedback(View view) {
        String content = ((EditText) findViewById(R.id.et_feedback_content)).getText().toString();
        // Blank input, including spaces only, stops here with a toast, so a mail app is never
        // opened with no text.
        if (StringUtil.isEmpty(content)) {
            ToastUtil.showSystemLongToast(this, "请输入反馈内容");
            return;
        }
        // ACTION_SENDTO with a mailto URI reaches only apps that handle mailto links.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + "-意见反馈");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // With no such app, startActivity throws ActivityNotFoundException; catching it shows a
        // toast instead of crashing.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showSystemLongToast(this, "未找到邮件应用");
        }
    }
}
