/*
 * Keeps one process-wide InfoBean for the local user. It loads the bean lazily from UserInfoDAO
 * and builds a guest profile with a fresh random device id when none is stored. Profile changes go
 * through updateUserInfo, which stores the bean and then pushes the main profile fields to the
 * rank server. Gold changes are stored directly and sent as a separate GOLD game-data record. The
 * cached infoBean is the shared state: destroy and deleteUser clear it so that the next
 * getInfoBean reloads from storage, and refreshUser replaces it with the server copy.
 */
package com.dorretor.answerking.service;

import android.content.Context;

import com.brinotia.base.api.AiwordCallback;
import com.brinotia.base.api.EmptyCallback;
import com.brinotia.base.interfaces.IntegerListener;
import com.brinotia.base.model.BaseResponse;
import com.brinotia.base.model.UserMetaData;
import com.brinotia.base.util.AppUtils;
import com.brinotia.base.util.StringUtil;
import com.brinotia.base.util.TextUtils;
import com.brinotia.base.util.ToastUtil;
import com.brinotia.base.util.UUIDUtils;
import com.brinotia.user.listener.SyncUserService;
import com.dorretor.answerking.MyApplication;
import com.dorretor.answerking.R;
import com.dorretor.answerking.api.HttpUrlConfig;
import com.dorretor.answerking.api.RankInterface;
import com.dorretor.answerking.db.UserInfoDAO;
import com.dorretor.answerking.model.InfoBean;
import com.dorretor.answerking.model.SingleGameDataRequest;
import com.dorretor.answerking.model.UserMainDataRequest;

/**
 * @desc 用户数据本地及远程同步处理
 */
public class SyncDataService implements SyncUserService {

    private static SyncDataService instance;

    private InfoBean infoBean;

    public static SyncDataService getInstance() {
        if (instance == null) {
            synchronized (SyncDataService.class) {
                // The second check inside the lock stops two threads that both saw null at the
                // first check from each creating an instance.
                if (instance == null) {
                    instance = new SyncDataService();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the cache when it is set; otherwise it reads storage. Only a newly built guest is
     * saved and synced, through updateUserInfo. That method assigns the cache before syncMain
     * calls back into getInfoBean, so the nested call returns the cached bean instead of building
     * a second guest.
     */
    public InfoBean getInfoBean(Context context) {
        if (infoBean != null) {
            return infoBean;
        }
        infoBean = UserInfoDAO.getInstance(context).getUserInfo();
        boolean isNew = false;
        if (infoBean == null) {
            // 构造默认用户信息
            infoBean = new InfoBean();
            infoBean.setGold(0);
            infoBean.setDeviceId(UUIDUtils.generateUUID());
            infoBean.setNickName("游客");
            isNew = true;
        }
        if (isNew) {
            updateUserInfo(context, infoBean);
        }
        return infoBean;
    }

    public void updateUserInfo(Context context, InfoBean userInfo) {
        this.infoBean = userInfo;
        UserInfoDAO.getInstance(context).updateUserInfo(infoBean);
        // The local write happens before the network sync, so the stored copy is updated even if
        // the request fails.
        syncMain(context);
    }

    /**
     * 同步用户基本信息
     *
     * @param context
     */
    public void syncMain(Context context) {
        infoBean = getInfoBean(context);
        UserMainDataRequest req = new UserMainDataRequest();
        req.setDeviceId(infoBean.getDeviceId());
        req.setVersion(AppUtils.getVersionCode(context));
        req.setAvatar(infoBean.getAvatar());
        req.setNickName(infoBean.getNickName());
        req.setComment(infoBean.getComment());
        req.setUnionId(infoBean.getUnionId());
        req.setCityId(infoBean.getCityId());
        req.setSex(infoBean.getSex());
        req.setIdentifier(UUIDUtils.getInstallationId(context));
        // The app key here comes from the config_app_key string resource, while syncGameData uses
        // MyApplication's key. The response is discarded through EmptyCallback.
        HttpUrlConfig.buildRankServer().create(RankInterface.class).syncUserData(context.getString(R.string.config_app_key), req).enqueue(new EmptyCallback());
    }

    public void syncGold(Context context) {
        infoBean = getInfoBean(context);
        // Sends the current total, not a delta, with subtype 0.
        syncGameData("GOLD", 0, infoBean.getGold());
    }

    public void deleteUser(Context context) {
        UserInfoDAO.getInstance(context).deleteUser();
        // Clearing the cache after the stored row is deleted means the next getInfoBean finds no
        // user and builds a new guest with a new device id.
        destroy();
    }

    public void destroy() {
        infoBean = null;
    }

    @Override
    public void syncGameData(String type, int subType, int goldAmount) {
        infoBean = getInfoBean(MyApplication.getContext());
        SingleGameDataRequest req = new SingleGameDataRequest();
        req.setDeviceId(infoBean.getDeviceId());
        req.setType(type);
        req.setLevel(subType);
        req.setAmount(goldAmount);
        req.setVersion(AppUtils.getVersionCode(MyApplication.getContext()));
        // The token comes from the same goldAmount value that is sent as amount, encrypted with
        // TextUtils.encrypt, so both fields describe the same number.
        req.setToken(TextUtils.encrypt("YOUR_ENCRYPTION_KEY", String.valueOf(goldAmount)));
        req.setIdentifier(UUIDUtils.getInstallationId(MyApplication.getContext()));
        HttpUrlConfig.buildRankServer().create(RankInterface.class).syncSingleGameData(MyApplication.getInstance().getKey(), req).enqueue(new AiwordCallback<BaseResponse>() {
            @Override
            public void onFailed(String error) {
                super.onFailed(error);
                // Only failures reach the user, as a long toast with the error text; success is
                // ignored.
                ToastUtil.showSystemLongToast(MyApplication.getContext(), error);
            }

            @Override
            public void onSuccess(BaseResponse data) {
            }
        });
    }

    public void refreshUser(Context context, IntegerListener listener) {
        if (context == null) {
            return;
        }
        // Reads storage, not the cache. A missing row or an empty device id clears the cache and
        // reports 0 to the listener without sending any request.
        infoBean = UserInfoDAO.getInstance(context).getUserInfo();
        if (infoBean == null || StringUtil.isEmpty(infoBean.getDeviceId())) {
            infoBean = null;
            if (listener != null) {
                listener.select(0);
            }
            return;
        }
        HttpUrlConfig.buildRankServer().create(RankInterface.class).getUserInfo(infoBean.getDeviceId(), null).enqueue(new AiwordCallback<BaseResponse<InfoBean>>() {
            @Override
            public void onFailed(String error) {
                if (listener != null) {
                    listener.select(0);
                }
            }

            @Override
            public void onSuccess(BaseResponse<InfoBean> data) {
                if (data != null && data.isSuccess()) {
                    // A successful reply with a valid bean replaces both the cache and the stored
                    // row. The listener is called only on the paths that yield 0.
                    infoBean = data.getResult();
                    if (infoBean == null || StringUtil.isEmpty(infoBean.getDeviceId())) {
                        infoBean = null;
                        if (listener != null) {
                            listener.select(0);
                        }
                        return;
                    }
                    UserInfoDAO.getInstance(context).updateUserInfo(infoBean);
                } else {
                    if (listener != null) {
                        listener.select(0);
                    }
                }
            }
        });
    }

    @Override
    public void changeMetadata(UserMetaData metaData) {
        if (infoBean == null) {
            infoBean = getInfoBean(MyApplication.getContext());
        }
        infoBean.setNickName(metaData.getNickName());
        infoBean.setAvatar(metaData.getAvatar());
        infoBean.setComment(metaData.getComment());
        infoBean.setCityId(metaData.getCityId());
        infoBean.setSex(metaData.getSex());
        // Admin and forbidden roles are copied along with the visible profile fields, and then the
        // whole bean is stored and synced.
        infoBean.setAdminRoles(metaData.getAdminRoles());
        infoBean.setForbiddenRoles(metaData.getForbiddenRoles());
        updateUserInfo(MyApplication.getContext(), infoBean);
    }

    @Override
    public void changeName(String name) {
        if (infoBean == null) {
            infoBean = getInfoBean(MyApplication.getContext());
        }
        infoBean.setNickName(name);
        updateUserInfo(MyApplication.getContext(), infoBean);
    }

    @Override
    public void changeAvatar(String avatar) {
        if (infoBean == null) {
            infoBean = getInfoBean(MyApplication.getContext());
        }
        infoBean.setAvatar(avatar);
        updateUserInfo(MyApplication.getContext(), infoBean);
    }

    @Override
    public void changeComment(String comment) {
        if (infoBean == null) {
            infoBean = getInfoBean(MyApplication.getContext());
        }
        infoBean.setComment(comment);
        updateUserInfo(MyApplication.getContext(), infoBean);
    }

    @Override
    public void changeUnionId(String unionId) {
        if (infoBean == null) {
            infoBean = getInfoBean(MyApplication.getContext());
        }
        infoBean.setUnionId(unionId);
        updateUserInfo(MyApplication.getContext(), infoBean);
    }

    @Override
    public void deleteLocalUser() {
        // Only the stored row is removed. Unlike deleteUser, this keeps the cached infoBean in
        // memory, and getInfoBean keeps returning it.
        UserInfoDAO.getInstance(MyApplication.getContext()).deleteUser();
    }

    @Override
    public void changeGold(int gold, String userChannel) {
        if (infoBean == null) {
            infoBean = getInfoBean(MyApplication.getContext());
        }
        // The amount is a delta added to the cached total and clamped at zero: a total of 30 with
        // gold -50 gives -20, which is stored as 0.
        infoBean.setGold(infoBean.getGold() + gold);
        if (infoBean.getGold() < 0) {
            infoBean.setGold(0);
        }
        // The bean is stored directly instead of through updateUserInfo, so the profile sync is
        // skipped and only the GOLD record is sent.
        UserInfoDAO.getInstance(MyApplication.getContext()).updateUserInfo(infoBean);
        syncGold(MyApplication.getContext());
    }

    @Override
    public void changeGold(int gold) {
        changeGold(gold, null);
    }
}
