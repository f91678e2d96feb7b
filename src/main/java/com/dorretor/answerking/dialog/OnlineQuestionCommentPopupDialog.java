/*
 * Offers delete and report actions for one comment on an online question, in a popup whose layout
 * comes from getLayoutId. The delete button appears only for the comment's author, the message's
 * author or an admin with the MSG role, with authors matched by device id; the report button is
 * always wired. Tapping either one dismisses the popup first. Delete then asks for confirmation
 * and sends the request, and a successful reply goes back through the listener with type 4.
 */
package com.dorretor.answerking.dialog;

import android.app.Activity;
import android.view.View;

import com.brinotia.GameApplication;
import com.brinotia.base.api.AiwordCallback;
import com.brinotia.base.component.AiwordDialog;
import com.brinotia.base.component.CommonActionDialogView;
import com.brinotia.base.interfaces.CallbackListener;
import com.brinotia.base.model.BaseResponse;
import com.brinotia.base.model.UserMetaData;
import com.brinotia.timeline.model.TimelineMessage;
import com.brinotia.timeline.model.TimelineMessageComment;
import com.brinotia.timeline.view.TimelineMessageViewHelper;
import com.dorretor.answerking.R;
import com.dorretor.answerking.api.HttpUrlConfig;
import com.dorretor.answerking.api.StudyInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 在线题库对于评论的操作
 */

public class OnlineQuestionCommentPopupDialog extends CommonActionDialogView {

    protected TimelineMessageComment circleMessageComment;
    protected CallbackListener<TimelineMessageComment> listener;

    public OnlineQuestionCommentPopupDialog(Activity context, TimelineMessage timelineMessage, TimelineMessageComment circleMessageComment, CallbackListener<TimelineMessageComment> listener) {
        super(context);
        this.circleMessageComment = circleMessageComment;
        this.listener = listener;
        final UserMetaData user = GameApplication.getInstance().getCurrentUser();
        // A null comment or message simply skips its own ownership check; the admin check alone
        // can still reveal the delete button.
        if ((circleMessageComment != null && user.getDeviceId().equals(circleMessageComment.getDeviceId())) ||
                (timelineMessage != null && user.getDeviceId().equals(timelineMessage.getDeviceId())) ||
                user.isAdmin("MSG")) {
            // The delete button gets its click handler only when it is made visible.
            this.conentView.findViewById(R.id.btn_action_delete).setVisibility(View.VISIBLE);
            this.conentView.findViewById(R.id.btn_action_delete).setOnClickListener(this);
        }
        this.conentView.findViewById(R.id.btn_action_report).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dismissing first means the popup is already closed when the confirmation or report
        // dialog opens.
        this.dismiss();
        if (view.getId() == R.id.btn_action_delete) {
            AiwordDialog.showDialog(context, context.getString(R.string.dialog_title),
                    "删除后将不可恢复，你确定要删除吗？", context.getString(R.string.system_ok), context.getString(R.string.system_cancel), null, new AiwordDialog.DialogListener() {
                        @Override
                        public void submit() {
                            deleteCircleMessageComment();
                        }
                    });
        } else if (view.getId() == R.id.btn_action_report) {
            // Passes the comment's message uuid, type 2 and a copy of the comment text with a
            // fixed prefix to the shared report dialog.
            TimelineMessageViewHelper.showEscalateDialog(context, this.circleMessageComment.getMessageUuid(), 2, "[举报评论]" + this.circleMessageComment.getContent());
        }
    }

    /**
     * Sends the message uuid, the comment uuid and the current user's device id to the rank
     * server. Only onSuccess is handled here, and only a successful response reaches the listener.
     */
    private void deleteCircleMessageComment() {
        UserMetaData user = GameApplication.getInstance().getCurrentUser();
        Map<String, String> params = new HashMap<>();
        params.put("messageUuid", this.circleMessageComment.getMessageUuid());
        params.put("commentUuid", this.circleMessageComment.getCommentUuid());
        params.put("deviceId", user.getDeviceId());
        HttpUrlConfig.buildRankServer().create(StudyInterface.class).deleteOnlineQuestionComment(params).enqueue(new AiwordCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (response.isSuccess() && listener != null) {
                    listener.select(circleMessageComment, 4);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_dialog_online_question_comment_action;
    }
}
