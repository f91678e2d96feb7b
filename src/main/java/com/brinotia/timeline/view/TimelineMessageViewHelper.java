/*
 * Reports a timeline message or comment to the server. showEscalateDialog asks for confirmation,
 * and only its submit callback calls escalate. escalate posts the message uuid, report type,
 * report text and the current user's device id to the rank server's escalate endpoint. The outcome
 * is shown to the user as a long toast.
 */
package com.brinotia.timeline.view;

import android.app.Activity;

import com.brinotia.GameApplication;
import com.brinotia.base.api.AiwordCallback;
import com.brinotia.base.component.AiwordDialog;
import com.brinotia.base.config.BaseUrlConfig;
import com.brinotia.base.model.BaseResponse;
import com.brinotia.base.util.ToastUtil;
import com.brinotia.game.R;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Actions on timeline messages that need no view of their own.
 */
public class TimelineMessageViewHelper {

    /**
     * Retrofit interface for the one report call; a fresh instance is created from buildRankServer
     * for each report.
     */
    interface EscalateInterface {
        @POST("api/timeline/message/escalate")
        Call<BaseResponse<Object>> escalate(@Body Map<String, Object> body);
    }

    /**
     * Asks to confirm, then reports the message to the server and toasts the outcome.
     *
     * @param type    what is reported, e.g. 2 for a comment
     * @param content the report text
     */
    public static void showEscalateDialog(Activity activity, String messageUuid, int type, String content) {
        AiwordDialog.showDialog(activity, activity.getString(R.string.dialog_title), "确定要举报吗？",
                activity.getString(R.string.system_ok), activity.getString(R.string.system_cancel), null,
                new AiwordDialog.DialogListener() {
                    @Override
                    public void submit() {
                        // The request is sent only when the user confirms; cancelling sends
                        // nothing.
                        escalate(activity, messageUuid, type, content);
                    }
                });
    }

    private static void escalate(Activity activity, String messageUuid, int type, String content) {
        Map<String, Object> body = new HashMap<>();
        body.put("messageUuid", messageUuid);
        body.put("type", type);
        body.put("content", content);
        // The reporter is always the current user, read when the request is built.
        body.put("deviceId", GameApplication.getInstance().getCurrentUser().getDeviceId());
        BaseUrlConfig.buildRankServer().create(EscalateInterface.class).escalate(body)
                .enqueue(new AiwordCallback<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        // A reply the server marks as failed still arrives in onSuccess, so both
                        // outcomes are toasted here.
                        ToastUtil.showSystemLongToast(activity, response.isSuccess() ? "举报成功" : "举报失败");
                    }

                    @Override
                    public void onFailed(String msg) {
                        // The base callback's failure handling runs first, then the failure toast.
                        super.onFailed(msg);
                        ToastUtil.showSystemLongToast(activity, "举报失败");
                    }
                });
    }
}
