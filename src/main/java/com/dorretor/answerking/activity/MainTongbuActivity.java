/*
 * Home screen for grade-based practice: it shows the user's profile, the chosen grade, a grid of
 * that grade's kemu items, and monthly answer totals for this device from the rank server. The
 * selected grade id lives in the gradeId field, which is loaded from SettingDao in onCreate and
 * changed and saved through the grade dialog. initUser turns it into a kemu list and refreshes the
 * grid. A grid click passes gradeId and the clicked kemu as param_1 and param_2 to the answering
 * screen, and back needs two presses within two seconds to close.
 */
package com.dorretor.answerking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brinotia.base.api.AiwordCallback;
import com.brinotia.base.component.WrapContentGridView;
import com.brinotia.base.db.dao.SettingDao;
import com.brinotia.base.model.BaseResponse;
import com.brinotia.base.player.BgMusicPlayUtil;
import com.brinotia.base.util.GlideUtils;
import com.brinotia.base.util.ToastUtil;
import com.dorretor.answerking.R;
import com.dorretor.answerking.adapter.KemuItemAdapter;
import com.dorretor.answerking.api.HttpUrlConfig;
import com.dorretor.answerking.api.StudyInterface;
import com.dorretor.answerking.dialog.SelectGradeDialog;
import com.dorretor.answerking.model.Constants;
import com.dorretor.answerking.model.InfoBean;
import com.dorretor.answerking.model.MonthlyAnswerAmount;
import com.dorretor.answerking.question.activity.OnlineQuestionAnswerActivity;
import com.dorretor.answerking.question.activity.OnlineQuestionStatisticErrorActivity;
import com.dorretor.answerking.question.activity.OnlineQuestionStatisticFavoriteActivity;
import com.dorretor.answerking.question.activity.OnlineQuestionStatisticHistoryActivity;
import com.dorretor.answerking.question.model.OnlineQuestion;
import com.dorretor.answerking.service.SyncDataService;

/**
 * 
 * 首页
 * 
 */
public class MainTongbuActivity extends MyBaseActivity {
	protected SwipeRefreshLayout mSwipeRefresh;
	private KemuItemAdapter adapter;
	private WrapContentGridView gvKemu;
	/**
	 * Id of a SelectGradeDialog.UserGrade, defaulting to 9 when nothing is saved; it is mapped to
	 * a grade and then to that grade's kemu list.
	 */
	private int gradeId;
	/**
	 * Kemu of the last clicked grid item; it stays 0 until the first click, and
	 * startQuestionActivity also passes it.
	 */
	private int kemu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mSwipeRefresh = findViewById(R.id.swipe_refresh_layout);
		// The spinner stops at once, and refresh only re-requests the monthly totals.
		mSwipeRefresh.setOnRefreshListener(() -> {
            mSwipeRefresh.setRefreshing(false);
            initAnswerAmount();
        });
		
		// gradeId is not loaded yet here; initUser() refreshes the subjects afterwards
		OnlineQuestion.Grade grade = OnlineQuestion.Grade.getById(SelectGradeDialog.UserGrade.getById(gradeId).getGrade());
		
		// The adapter must exist before initUser runs below, since initUser pushes the grade's
		// kemu list into it through adapter.update.
		adapter = new KemuItemAdapter(this, grade.getKemus());
		gvKemu = findViewById(R.id.wcgv_online_question_kemu);
		gvKemu.setAdapter(adapter);
		
		gvKemu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stored in the field before the intent is built, so later startQuestionActivity
				// calls reuse the same kemu.
				kemu = adapter.getKemu(position);
				Intent intent = new Intent(MainTongbuActivity.this, OnlineQuestionAnswerActivity.class);
				intent.putExtra("param_1", gradeId);
				intent.putExtra("param_2", kemu);
				startActivity(intent);
			}
		});
		
		SettingDao settings = SettingDao.getInstance(this);
		// This is read after the click listener is set, which works because the listener reads the
		// field only when an item is clicked.
		gradeId = settings.getIntValue(Constants.KEY_SEETING_SELECTED_GRADE_ID, 9);
		
		initUser();
		initAnswerAmount();
	}
	
	/**
	 * Fetches the monthly totals for the local user's device id; a null result leaves the three
	 * text views unchanged.
	 */
	protected void initAnswerAmount() {
    	final InfoBean user = SyncDataService.getInstance().getInfoBean(MainTongbuActivity.this);
    	HttpUrlConfig.buildRankServer().create(StudyInterface.class)
    	.fetchMonthlyAnswerAmount(user.getDeviceId())
    	.enqueue(new AiwordCallback<BaseResponse<MonthlyAnswerAmount>>() {
			@Override
			public void onSuccess(BaseResponse<MonthlyAnswerAmount> response) {
				MonthlyAnswerAmount result = response.getResult();
				if(result == null) return ;
				((TextView) findViewById(R.id.tv_answer_right)).setText(String.valueOf(result.getTotalRight()));
				((TextView) findViewById(R.id.tv_answer_amount)).setText(String.valueOf(result.getTotalAnswer()));
				((TextView) findViewById(R.id.tv_answer_right_rate)).setText(result.getRightRate());
			}
    	});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the foreground re-reads the profile and re-derives the grade label and
		// the kemu list from gradeId.
		initUser();
	}
	
	@Override
	protected int getContentView() {
		return R.layout.activity_main_tongbu;
	}
	
	protected void startQuestionActivity(Class<?> claz) {
		Intent intent = new Intent(MainTongbuActivity.this, claz);
		intent.putExtra("param_1", gradeId);
		intent.putExtra("param_2", kemu);
		startActivity(intent);
	}
	
	protected void initUser() {
		ImageView ivAvatar = findViewById(R.id.iv_main_user_avatar);
		TextView tvNickName = findViewById(R.id.tv_main_user_nickname);
		final InfoBean user = SyncDataService.getInstance().getInfoBean(MainTongbuActivity.this);
		GlideUtils.setCircleImage(this, ivAvatar, user.getAvatar(), R.drawable.image_holder);
		tvNickName.setText(user.getNickName());
		
		TextView tvGrade = findViewById(R.id.tv_user_grade);
		// gradeId goes through two lookups: UserGrade.getById gives the label and a grade value,
		// and OnlineQuestion.Grade.getById turns that value into the kemu list for the grid.
		SelectGradeDialog.UserGrade selectedGrade = SelectGradeDialog.UserGrade.getById(gradeId);
		tvGrade.setText(selectedGrade.getName());
		
		OnlineQuestion.Grade grade = OnlineQuestion.Grade.getById(selectedGrade.getGrade());
		adapter.update(grade.getKemus());
	}
	
	public void showSetting(View view) {
		startToActivity(UserSettingActivity.class);
	}
	
	public void selectGrade(View view) {
		// On a pick, the field is updated first, then saved as a string under the same key
		// onCreate reads, and then initUser redraws the label and the grid.
		SelectGradeDialog dialog = new SelectGradeDialog(this, (grade, position) -> {
			gradeId = grade.getId();
			SettingDao settings = SettingDao.getInstance(activity);
			settings.saveSetting(Constants.KEY_SEETING_SELECTED_GRADE_ID, String.valueOf(gradeId));
			
			initUser();
		});
		dialog.show();
	}
	
	public void showError(View view) {
		startToActivity(OnlineQuestionStatisticErrorActivity.class);
	}
	
	public void showHistory(View view) {
		startToActivity(OnlineQuestionStatisticHistoryActivity.class);
	}
	
	public void showFavorite(View view) {
		startToActivity(OnlineQuestionStatisticFavoriteActivity.class);
	}
	
	public void showRank(View view) {
		startToActivity(AnswerRankActivity.class);
	}
	
	private long currentTime = 0;
    
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if (( keyCode == KeyEvent.KEYCODE_BACK )&& ( event.getAction() == KeyEvent.ACTION_DOWN )){  
        	// The first press, or one coming more than 2000 ms after the last toast, only warns
        	// and consumes the event.
        	if((System.currentTimeMillis()-currentTime)>2000){  
        		ToastUtil.showSystemLongToast(getApplicationContext(), "连续点击两次退出");
                currentTime = System.currentTimeMillis();  
                return true;
            } else {
            	// A second press within the window tears down the shared services and music,
            	// resets the timer, finishes, and falls through to super.onKeyDown.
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
