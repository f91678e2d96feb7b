/*
 * Connects the app's user handling to GameApplication: both the current user and the sync service
 * come from the SyncDataService singleton. showUserDetail fetches another user from the rank
 * server and shows that user in a dialog. getInstance casts the shared GameApplication, so it
 * throws ClassCastException if that instance is not a MyApplication.
 */
package com.dorretor.answerking;

import android.app.Activity;
import android.content.Context;

import com.brinotia.GameApplication;
import com.brinotia.base.api.AiwordCallback;
import com.brinotia.base.model.BaseResponse;
import com.brinotia.base.util.ToastUtil;
import com.dorretor.answerking.api.HttpUrlConfig;
import com.dorretor.answerking.api.RankInterface;
import com.dorretor.answerking.dialog.AnswerUserDialog;
import com.dorretor.answerking.model.InfoBean;
import com.dorretor.answerking.model.UserRankModel;
import com.dorretor.answerking.service.SyncDataService;

/**
 * 应用入口：当前用户、用户同步服务及用户详情
 */
public class MyApplication extends GameApplication {

    /**
     * The instance GameApplication.onCreate stores, so null before the application is created.
     */
    public static MyApplication getInstance() {
        return (MyApplication) GameApplication.getInstance();
    }

    public static Context getContext() {
        // The same object as getInstance, returned as a Context.
        return getInstance();
    }

    /**
     * The app's key on the rank server, the {app} segment of the user endpoints.
     */
    public String getKey() {
        // Read from the string resources on each call.
        return getString(R.string.config_app_key);
    }

    /**
     * The current user; a guest is created and synced when there is none yet.
     */
    @Override
    public InfoBean getCurrentUser() {
        // Passes this application as the context, so no activity is held.
        return SyncDataService.getInstance().getInfoBean(this);
    }

    @Override
    public SyncDataService getSyncService() {
        return SyncDataService.getInstance();
    }

    /**
     * 用户详情：从服务器取该用户信息，显示在用户详情对话框中；失败时提示服务器的消息。
     */
    @Override
    public void showUserDetail(Activity activity, String deviceId) {
        // The viewer's own id is sent along with the id being looked up.
        String myId = getCurrentUser().getDeviceId();
        // The request is enqueued, so the dialog or toast appears later on the callback, not
        // before this method returns.
        HttpUrlConfig.buildRankServer().create(RankInterface.class).getUserInfo(deviceId, myId).enqueue(new AiwordCallback<BaseResponse<InfoBean>>() {
            @Override
            public void onSuccess(BaseResponse<InfoBean> response) {
                InfoBean info = response.getResult();
                // A reply with success false, or one with no user in it, goes to onFailed, so the
                // user sees the server's message instead of an empty dialog.
                if (!response.isSuccess() || info == null) {
                    onFailed(response.getMsg());
                    return;
                }
                // Only the four profile fields are copied; rank and total stay 0, which
                // UserRankModel reads as not ranked.
                UserRankModel model = new UserRankModel();
                model.setDeviceId(info.getDeviceId());
                model.setNickName(info.getNickName());
                model.setAvatar(info.getAvatar());
                model.setComment(info.getComment());
                new AnswerUserDialog(activity, model).show();
            }

            @Override
            public void onFailed(String msg) {
                super.onFailed(msg);
                // Concatenating with "" makes a null message show as the text "null" instead of
                // passing null to the toast.
                ToastUtil.showSystemLongToast(activity, "" + msg);
            }
        });
    }
}
