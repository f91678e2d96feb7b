/*
 * Shows the action sheet for one comment on an online question. The constructor decides whether
 * the delete button appears. A tap closes the sheet and routes to delete or report. Each action
 * sends the message UUID, the comment UUID and this device's id to the rank server through
 * StudyInterface. Delete asks for confirmation first and, once the server reports success, hands
 * the comment back to the listener; report is sent at once and only shows a toast. The cached
 * InfoBean from SyncDataService supplies both the device id and the admin check.
 */
package com.dorretor.answerking.question.view;

import android.app.Activity;
import android.view.View;

import com.brinotia.base.api.AiwordCallback;
import com.brinotia.base.component.AiwordDialog;
import com.brinotia.base.component.CommonActionDialogView;
import com.brinotia.base.interfaces.CallbackListener;
import com.brinotia.base.model.BaseResponse;
import com.brinotia.base.util.ToastUtil;
import com.brinotia.timeline.model.TimelineMessageComment;
import com.dorretor.answerking.R;
import com.dorretor.answerking.api.HttpUrlConfig;
import com.dorretor.answerking.api.StudyInterface;
import com.dorretor.answerking.model.InfoBean;
import com.dorretor.answerking.service.SyncDataService;

import java.util.HashMap;
import java.util.Map;

public class OnlineQuestionCommentActionDialogView extends CommonActionDialogView {

    protected TimelineMessageComment timelineMessageComment;
    protected CallbackListener<TimelineMessageComment> listener;

    public OnlineQuestionCommentActionDialogView(Activity context, TimelineMessageComment timelineMessageComment,
            CallbackListener<TimelineMessageComment> listener) {
        super(context);
        this.timelineMessageComment = timelineMessageComment;
        this.listener = listener;
        // Delete is made visible only to the comment's author (same device id as the local user)
        // or to a user with the "MSG" admin role; otherwise the button keeps the visibility the
        // layout gives it. Example: a comment from a different device, seen by a user without that
        // role, shows no delete button.
        InfoBean infoBean = SyncDataService.getInstance().getInfoBean(context);
        if ((timelineMessageComment != null && infoBean.getDeviceId().equals(timelineMessageComment.getDeviceId()))
                || infoBean.isAdmin("MSG")) {
            conentView.findViewById(R.id.btn_action_delete).setVisibility(View.VISIBLE);
            conentView.findViewById(R.id.btn_action_delete).setOnClickListener(this);
        }
        conentView.findViewById(R.id.btn_action_report).setOnClickListener(this);
        // Reply is hidden in every case, so report, and delete when allowed, are the only actions.
        conentView.findViewById(R.id.btn_action_reply).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The sheet closes before either branch runs, so the confirmation dialog or the toast
        // appears after the sheet is gone.
        dismiss();
        switch (v.getId()) {
            case R.id.btn_action_delete:
                AiwordDialog.showDialog(context, context.getString(R.string.dialog_title), "删除后将不可恢复，你确定要删除吗？",
                        context.getString(R.string.system_ok), context.getString(R.string.system_cancel), null,
                        new AiwordDialog.DialogListener() {
                            @Override
                            public void submit() {
                                deleteOnlineQuestionComment();
                            }
                        });
                break;
            case R.id.btn_action_report:
                escalateOnlineQuestionComment();
                break;
        }
    }

    /**
     * If the request fails or the server answers with isSuccess() false, nothing happens locally.
     * The caller learns of a deletion only through the listener call.
     */
    private void deleteOnlineQuestionComment() {
        InfoBean infoBean = SyncDataService.getInstance().getInfoBean(context);
        Map<String, String> map = new HashMap<>();
        map.put("messageUuid", timelineMessageComment.getMessageUuid());
        map.put("commentUuid", timelineMessageComment.getCommentUuid());
        map.put("deviceId", infoBean.getDeviceId());
        HttpUrlConfig.buildRankServer().create(StudyInterface.class).deleteOnlineQuestionComment(map)
                .enqueue(new AiwordCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        if (result.isSuccess()) {
                            if (listener != null) {
                                // 4: comment deleted
                                listener.select(timelineMessageComment, 4);
                            }
                        }
                    }
                });
    }

    private void escalateOnlineQuestionComment() {
        InfoBean infoBean = SyncDataService.getInstance().getInfoBean(context);
        Map<String, String> map = new HashMap<>();
        map.put("messageUuid", timelineMessageComment.getMessageUuid());
        map.put("commentUuid", timelineMessageComment.getCommentUuid());
        map.put("deviceId", infoBean.getDeviceId());
        // The report text is fixed and says that users cannot yet enter their own report content.
        map.put("content", "暂不支持用户输入举报内容。");
        HttpUrlConfig.buildRankServer().create(StudyInterface.class).escalateOnlineQuestionComment(map)
                .enqueue(new AiwordCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        if (result.isSuccess()) {
                            ToastUtil.showSystemLongToast(context, "举报成功");
                        }
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_online_question_comment_action;
    }
}
