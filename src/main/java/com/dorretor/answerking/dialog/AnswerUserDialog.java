/*
 * Shows a dialog without a title bar that holds one ranked user's avatar, nickname and comment,
 * taken from the UserRankModel passed at construction, and closes when its action button is
 * tapped.
 */
package com.dorretor.answerking.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brinotia.base.util.GlideUtils;
import com.brinotia.base.util.StringUtil;
import com.dorretor.answerking.R;
import com.dorretor.answerking.model.UserRankModel;

/**
 * 用户详情对话框
 */

public class AnswerUserDialog extends Dialog {

    private UserRankModel userInfo;

    public AnswerUserDialog(@NonNull Activity context, UserRankModel userInfo) {
        super(context);
        this.userInfo = userInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_user_detail);
        initViews();
    }

    private void initViews() {
        ImageView ivAvatar = findViewById(R.id.tv_user_avatar);
        // Loads the avatar cropped to a circle, with the bundled default head image shown as the
        // placeholder.
        GlideUtils.setCircleImage(getContext(), ivAvatar, userInfo.getAvatar(), R.drawable.icon_head_default4);
        ((TextView) findViewById(R.id.tv_user_nickname)).setText(userInfo.getNickName());
        // An empty comment leaves the layout's own text in the description view.
        if (!StringUtil.isEmpty(userInfo.getComment())) {
            ((TextView) findViewById(R.id.tv_user_desc)).setText(userInfo.getComment());
        }
        findViewById(R.id.btn_ad_action).setOnClickListener(v -> AnswerUserDialog.this.dismiss());
    }
}
