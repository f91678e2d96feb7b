package com.dorretor.answerking.activity;

import android.view.View;

import com.dorretor.answerking.R;
import com.dorretor.answerking.model.InfoBean;
import com.dorretor.answerking.service.SyncDataService;

/**
 * 登录页面：本机登录
 */
public class LoginActivity extends MyBaseActivity {

    /**
     * 本机登录：logout deleted the local user, so this makes a new guest, marks it as a local
     * login ("AIWORD_" + deviceId, which the settings screen labels 本机登录) and opens the main
     * screen.
     */
    public void loginLocal(View view) {
        SyncDataService.getInstance().destroy();
        InfoBean user = SyncDataService.getInstance().getInfoBean(this);
        SyncDataService.getInstance().changeUnionId("AIWORD_" + user.getDeviceId());
        startToActivity(MainActivity.class);
        finish();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }
}
