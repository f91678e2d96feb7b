/*
 * A popup of actions for one OnlineQuestion: report an error or share it. Any button press
 * dismisses the popup first. Report opens an input dialog, and its text is posted asynchronously
 * to the rank server along with the question's uuid and grade. Share opens a ShareDialog with a
 * share-page URL built from the question's uuid.
 */
package com.dorretor.answerking.question.view;

import android.app.Activity;
import android.view.View;

import com.brinotia.base.component.CommonActionDialogView;
import com.brinotia.base.component.InputDialog;
import com.brinotia.base.component.ShareDialog;
import com.brinotia.base.interfaces.CallbackListener;
import com.brinotia.base.model.BaseResponse;
import com.brinotia.base.util.ToastUtil;
import com.dorretor.answerking.R;
import com.dorretor.answerking.api.HttpUrlConfig;
import com.dorretor.answerking.api.StudyInterface;
import com.dorretor.answerking.question.model.OnlineQuestion;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnlineQuestionActionDialogView extends CommonActionDialogView {

    private OnlineQuestion onlineQuestion;

    public OnlineQuestionActionDialogView(Activity activity, OnlineQuestion onlineQuestion) {
        super(activity);
        this.onlineQuestion = onlineQuestion;
        // Both buttons route to this object's onClick, which picks the action by view id.
        conentView.findViewById(R.id.btn_action_report).setOnClickListener(this);
        conentView.findViewById(R.id.btn_action_share).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_online_question_action;
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the action runs, so it closes whichever button was
        // pressed.
        dismiss();
        switch (v.getId()) {
            case R.id.btn_action_report:
                escalateOnlineQuestion();
                break;
            case R.id.btn_action_share:
                // The literal QID in the URL template is replaced with the question's uuid.
                String url = "http://share.example:18082/admin_study/client/headking/share.html?uuid=QID".replaceAll("QID", onlineQuestion.getUuid());
                String appName = context.getString(R.string.app_name);
                new ShareDialog(context, appName + "-同步答题", "我在《" + appName + "》发现一道宝藏题目，你知道答案吗？", url).show();
                break;
            default:
                break;
        }
    }

    private void escalateOnlineQuestion() {
        InputDialog dialog = new InputDialog(this.context, "错误反馈", "如果你发现本题有错误，请告诉我们，我们会认真核对。", new CallbackListener<String>() {
            @Override
            public void select(String selected, int position) {
                // The text the user typed becomes the report comment.
                sendError(selected);
            }
        });
        dialog.show();
    }

    private void sendError(String comment) {
        Map<String, String> maps = new HashMap<>();
        maps.put("comment", comment);
        maps.put("studyId", onlineQuestion.getUuid());
        maps.put("grade", String.valueOf(onlineQuestion.getGrade()));
        // The study type is always sent as "2" for these reports.
        maps.put("studytype", "2");
        StudyInterface studyService = HttpUrlConfig.buildRankServer().create(StudyInterface.class);
        Call<BaseResponse> call = studyService.reportError(maps);
        // The request runs asynchronously. Retrofit calls onResponse for any HTTP reply, including
        // error codes, so the thank-you toast appears for those too. onFailure covers only network
        // or conversion failures.
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                ToastUtil.showSystemLongToast(context, "感谢您的反馈，我们会尽快核对题目。");
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                ToastUtil.showSystemLongToast(context, "提交失败了，请重试。");
            }
        });
    }

}
