/*
 * Settings screen built on the account-settings screen: it fills the profile header, labels how
 * the account is bound, and replaces the parent's unbind and logout actions. Account deletion runs
 * through two checkable confirmation dialogs and then a server delete request. Only a successful
 * response leads to logout, which opens login and clears the local user.
 */
package com.dorretor.answerking.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.GameApplication;
import com.brinotia.base.activity.AboutActivity;
import com.brinotia.base.activity.FeedbackActivity;
import com.brinotia.base.api.AiwordCallback;
import com.brinotia.base.component.AiwordDialog;
import com.brinotia.base.component.ShareDialog;
import com.brinotia.base.model.BaseResponse;
import com.brinotia.base.model.UserMetaData;
import com.brinotia.base.util.ActivityManager;
import com.brinotia.base.util.GlideUtils;
import com.brinotia.base.util.MarketUtils;
import com.brinotia.base.util.StringUtil;
import com.brinotia.base.util.ToastUtil;
import com.brinotia.user.activity.AccountSettingActivity;
import com.brinotia.user.db.BasicUserDao;
import com.dorretor.answerking.MyApplication;
import com.dorretor.answerking.R;
import com.dorretor.answerking.api.HttpUrlConfig;
import com.dorretor.answerking.api.RankInterface;
import com.dorretor.answerking.model.InfoBean;
import com.dorretor.answerking.service.SyncDataService;

public class UserSettingActivity extends AccountSettingActivity {
	public void showFeedback(View view) {
		startToActivity(FeedbackActivity.class);
	}
	public void showLike(View view) {
		MarketUtils.showMarket(this, MyApplication.getInstance().getPackageName());
	}
	public void aboutUs(View view) {
		startToActivity(AboutActivity.class);
	}
	public void shareApp(View view) {
		new ShareDialog(this).show();
	}
	
	@Override
	protected void initUser() {
		final UserMetaData user = GameApplication.getInstance().getCurrentUser();
		ImageView ivAvatar = findViewById(R.id.iv_user_avatar);
		GlideUtils.setCircleImage(this, ivAvatar, user.getAvatar(), R.drawable.icon_head_default4);
		
		TextView tvNickName = findViewById(R.id.tv_user_name);
		tvNickName.setText(user.getNickName());
		
		TextView tvBinded = findViewById(R.id.tv_user_wechat);
		// Checks run in order: an empty id shows unbound, a "UID" prefix shows QQ, an "AIWORD_"
		// prefix shows local login, and anything else, such as "ab12", shows WeChat.
		if(StringUtil.isEmpty(user.getUnionId())) {
			tvBinded.setText("未绑定");
		} else if(user.getUnionId().startsWith("UID")) {
			tvBinded.setText("已绑定QQ");
		} else if(user.getUnionId().startsWith("AIWORD_")){
			tvBinded.setText("本机登录");
		} else {
			tvBinded.setText("已绑定微信");
		}
		
		// Stores the current device id, nickname and avatar in BasicUserDao each time the header
		// is filled.
		BasicUserDao.getInstance().saveOrUpdate(user.getDeviceId(), user.getNickName(), user.getAvatar());
		
	}
	
	@Override
	protected void checkBinded() {
		AiwordDialog.showDialog(this, 
			getString(R.string.dialog_title), 
			"注销账号后，您的信息将从服务器删除，所有答题数据将无法找回，你确定要注销账号吗？", 
			"确定", "取消", null, new AiwordDialog.DialogListener() {
			@Override
			public void submit() {
				// On confirm, the union id is set to null through the sync service and this screen
				// closes.
				GameApplication.getInstance().getSyncService().changeUnionId(null);
				UserSettingActivity.this.finish();
			}
		});
	}
	
	public void showDelete(View view) {
		AiwordDialog.showCheckableDialog(this, "注销提示", 
				"注销账号后，您的所有答题数据将被删除且无法找回，是否确认注销账号？", 
				"确定", "取消", "确认注销并删除此账号", null, new AiwordDialog.DialogListener() {
			@Override
			public void submit() {
				UserSettingActivity.this.deleteDoubleConfirm();
			}
			
			// Inside the listener, this is the listener itself, so this.submit() runs the no-arg
			// submit above and opens the second dialog; without the tick, a toast is shown and the
			// dialog stays open.
			@Override
			public void submit(Dialog dialog, boolean checked) {
				if(!checked) {
					ToastUtil.showSystemLongToast(getApplicationContext(), "请勾选确认注销");
					return;
				}
				this.submit();
				dialog.dismiss();
			}
		});
	}
	
	private void deleteDoubleConfirm() {
		AiwordDialog.showCheckableDialog(this, "再次注销确认", 
				"请再次确认，注销后所有数据将被删除且无法找回。", 
				"确定注销", "我再想想", "确认删除此账号", null, new AiwordDialog.DialogListener() {
			@Override
			public void submit() {
				// The delete request uses the device id of the locally held user, and logout runs
				// only when the response reports success.
				InfoBean user = SyncDataService.getInstance().getInfoBean(UserSettingActivity.this.getApplicationContext());
				HttpUrlConfig.buildRankServer()
				.create(RankInterface.class)
				.deleteUserInfo(user.getDeviceId())
				.enqueue(new AiwordCallback<BaseResponse<InfoBean>>() {
					@Override
					public void onSuccess(BaseResponse<InfoBean> response) {
						if(response.isSuccess()) {
							UserSettingActivity.this.logout();
						}
					}
				});
			}
			
			@Override
			public void submit(Dialog dialog, boolean checked) {
				if(!checked) {
					ToastUtil.showSystemLongToast(getApplicationContext(), "请勾选确认注销");
					return;
				}
				// Here this.submit() starts the server delete, and the dialog is dismissed right
				// after, without waiting for the reply.
				this.submit();
				dialog.dismiss();
			}
		});
		
	}
	
	protected void logout() {
		// Login is started with FLAG_ACTIVITY_CLEAR_TOP before the local user is deleted and
		// ActivityManager finishes the open activities.
		Intent intent = new Intent(UserSettingActivity.this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		SyncDataService.getInstance().deleteUser(getApplicationContext());
		ActivityManager.finishAllActivity();
	}
	
	/**
	 * Overrides the parent's logout so it uses this screen's logout flow.
	 */
	@Override
	public void showLogout(View view) {
		logout();
	}
	
}
