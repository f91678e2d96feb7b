/*
 * Home screen listing question categories: it shows the local user's avatar and nickname, a grid
 * of categories, and overall answer totals fetched from the rank server for this device. onCreate
 * wires the pull-to-refresh and grid click handlers, then loads the profile and the totals, while
 * onResume reloads only the profile. Buttons open the settings, error, history, favorite and rank
 * screens. The back key needs two presses within two seconds to tear down shared services and
 * close.
 */
package com.dorretor.answerking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brinotia.base.api.AiwordCallback;
import com.brinotia.base.component.WrapContentGridView;
import com.brinotia.base.model.BaseResponse;
import com.brinotia.base.player.BgMusicPlayUtil;
import com.brinotia.base.util.GlideUtils;
import com.brinotia.base.util.ToastUtil;
import com.dorretor.answerking.R;
import com.dorretor.answerking.adapter.BaikeItemAdapter;
import com.dorretor.answerking.api.HttpUrlConfig;
import com.dorretor.answerking.baike.activity.BaikeQuestionAnswerActivity;
import com.dorretor.answerking.baike.activity.BaikeQuestionRankActivity;
import com.dorretor.answerking.baike.activity.BaikeQuestionStatisticFavoriteActivity;
import com.dorretor.answerking.baike.api.BaikeInterface;
import com.dorretor.answerking.baike.model.BaikeTotalReport;
import com.dorretor.answerking.model.Constants;
import com.dorretor.answerking.model.InfoBean;
import com.dorretor.answerking.question.activity.OnlineQuestionStatisticErrorActivity;
import com.dorretor.answerking.question.activity.OnlineQuestionStatisticHistoryActivity;
import com.dorretor.answerking.service.SyncDataService;

/**
 * 
 * 首页
 * 
 */
public class MainBaikeActivity extends MyBaseActivity {
	protected SwipeRefreshLayout mSwipeRefresh;
	private BaikeItemAdapter baikeAdapter;
	private WrapContentGridView gvCategory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mSwipeRefresh = findViewById(R.id.swipe_refresh_layout);
		// The spinner is stopped at once, before the request returns, and refresh only re-requests
		// the totals, not the profile.
		mSwipeRefresh.setOnRefreshListener(() -> {
            mSwipeRefresh.setRefreshing(false);
            initAnswerAmount();
        });
		
		baikeAdapter = new BaikeItemAdapter(this);
		gvCategory = findViewById(R.id.wcgv_baike_question_category);
		gvCategory.setAdapter(baikeAdapter);
		
		// The clicked position indexes Constants.BAIKE_TITLE directly, so the adapter's item order
		// must match that array and it must not show more items than the array holds.
		gvCategory.setOnItemClickListener((parent, view, position, id) -> {
			Intent intent = new Intent(MainBaikeActivity.this, BaikeQuestionAnswerActivity.class);
			intent.putExtra("param_1", Constants.BAIKE_TITLE[position]);
			startActivity(intent);
		});
		// The profile is loaded here and again in onResume, so on first launch it is filled twice.
		initUser();
		initAnswerAmount();
	}
	
	/**
	 * Requests the totals for the device id of the locally held user; the three text views are
	 * written only when a result arrives, so a null result leaves the previous numbers showing.
	 */
	protected void initAnswerAmount() {
    	final InfoBean user = SyncDataService.getInstance().getInfoBean(MainBaikeActivity.this);
    	HttpUrlConfig.buildRankServer().create(BaikeInterface.class)
    	.fetchBaikeTotalReport(user.getDeviceId())
    	.enqueue(new AiwordCallback<BaseResponse<BaikeTotalReport>>() {
			@Override
			public void onSuccess(BaseResponse<BaikeTotalReport> response) {
				BaikeTotalReport result = response.getResult();
				if(result == null) return ;
				((TextView) findViewById(R.id.tv_answer_right)).setText(String.valueOf(result.getTotalRight()));
				((TextView) findViewById(R.id.tv_answer_amount)).setText(String.valueOf(result.getTotalNum()));
				((TextView) findViewById(R.id.tv_answer_right_rate)).setText(result.getRightRate());
			}
    	});		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the user on every return to the foreground so profile changes made on other
		// screens show up; the totals are not refreshed here.
		initUser();
	}
	
	@Override
	protected int getContentView() {
		return R.layout.activity_main_baike;
	}
	
	/**
	 * Opens the given screen with no extras.
	 */
	protected void startQuestionActivity(Class<?> claz) {
		Intent intent = new Intent(MainBaikeActivity.this, claz);
		startActivity(intent);
	}
	
	protected void initUser() {
		ImageView ivAvatar = findViewById(R.id.iv_main_user_avatar);
		TextView tvNickName = findViewById(R.id.tv_main_user_nickname);
		final InfoBean user = SyncDataService.getInstance().getInfoBean(MainBaikeActivity.this);
		GlideUtils.setCircleImage(this, ivAvatar, user.getAvatar(), R.drawable.image_holder);
		tvNickName.setText(user.getNickName());
	}
	
	public void showSetting(View view) {
		startToActivity(UserSettingActivity.class);
	}
	
	public void showError(View view) {
		startToActivity(OnlineQuestionStatisticErrorActivity.class);
	}
	
	public void showHistory(View view) {
		startToActivity(OnlineQuestionStatisticHistoryActivity.class);
	}
	
	public void showFavorite(View view) {
		startToActivity(BaikeQuestionStatisticFavoriteActivity.class);
	}
	
	public void showRank(View view) {
		startToActivity(BaikeQuestionRankActivity.class);
	}
	
	/**
	 * Time of the last back press that showed the exit toast; 0 means no pending press, so the
	 * first press always shows the toast.
	 */
	private long currentTime = 0;
    
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if (( keyCode == KeyEvent.KEYCODE_BACK )&& ( event.getAction() == KeyEvent.ACTION_DOWN )){  
        	// Example: a press at t=10000 ms finds 10000 − 0 > 2000, so it shows the toast and
        	// stores 10000; a second press at 11500 ms finds 1500 and exits, while one at 12500 ms
        	// finds 2500 and shows the toast again.
        	if((System.currentTimeMillis()-currentTime)>2000){  
        		ToastUtil.showSystemLongToast(getApplicationContext(), "连续点击两次退出");
                currentTime = System.currentTimeMillis();  
                return true;
            } else {
            	// The shared sync service and the background music player and service are torn
            	// down before finishing; currentTime is reset and the event still falls through to
            	// super.onKeyDown.
            	SyncDataService.getInstance().destroy();
				BgMusicPlayUtil.destoryPlayer(activity);
				BgMusicPlayUtil.destoryPlayServer(activity);
				currentTime = 0;
            	finish();
            }
        }  
        return super.onKeyDown(keyCode, event);
    }

}
