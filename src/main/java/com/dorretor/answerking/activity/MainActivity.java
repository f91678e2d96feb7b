/*
 * Home screen that shows the user's avatar, nickname and chosen grade, a grid of subjects for that
 * grade, and this month's answer totals fetched from the rank server. The selected grade id is
 * read from SettingDao, written back when the grade dialog picks a new one, and drives both the
 * grade label and the adapter's subject list through initUser. Tapping a subject stores it in kemu
 * and opens the answer screen with the grade id and subject as extras. Pull-to-refresh refetches
 * only the answer totals, while onResume re-runs initUser.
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

public class MainActivity extends MyBaseActivity {
    /**
     * Subject value taken from the adapter for the last tapped grid item; sent as param_2.
     */
    private int kemu;
    /**
     * Id of a SelectGradeDialog.UserGrade; sent as param_1 and persisted under the selected-grade
     * setting key.
     */
    private int gradeId;
    private KemuItemAdapter adapter;

    protected SwipeRefreshLayout mSwipeRefresh;
    private WrapContentGridView gvKemu;
    /**
     * Time of the first back press in the two-press exit; 0 means no press is pending.
     */
    private long currentTime = 0;

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSwipeRefresh = findViewById(R.id.swipe_refresh_layout);
        mSwipeRefresh.setOnRefreshListener(() -> {
            // The spinner is cleared at once rather than when the request finishes, so it never
            // waits on the network.
            mSwipeRefresh.setRefreshing(false);
            initAnswerAmount();
        });


        OnlineQuestion.Grade grade = OnlineQuestion.Grade.getById(SelectGradeDialog.UserGrade.getById(gradeId).getGrade());
        // initUser calls adapter.update, so the adapter must exist before initUser runs below.
        adapter = new KemuItemAdapter(this, grade.getKemus());

        gvKemu = findViewById(R.id.wcgv_online_question_kemu);
        gvKemu.setAdapter(adapter);
        gvKemu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                kemu = adapter.getKemu(position);
                startQuestionActivity(OnlineQuestionAnswerActivity.class);
            }
        });

        // Falls back to 9 when no grade has been saved.
        gradeId = SettingDao.getInstance(this).getIntValue(Constants.KEY_SEETING_SELECTED_GRADE_ID, 9);


        // Sets the grade label and replaces the grid's subjects using the gradeId just loaded.
        initUser();

        initAnswerAmount();
    }

    protected void initAnswerAmount() {
        InfoBean infoBean = SyncDataService.getInstance().getInfoBean(this);

        // The device id from the synced info selects whose monthly totals are fetched; the call is
        // asynchronous and only onSuccess is handled.
        HttpUrlConfig.buildRankServer().create(StudyInterface.class).fetchMonthlyAnswerAmount(infoBean.getDeviceId()).enqueue(new AiwordCallback<BaseResponse<MonthlyAnswerAmount>>() {
            @Override
            public void onSuccess(BaseResponse<MonthlyAnswerAmount> baseResponse) {
                MonthlyAnswerAmount result = baseResponse.getResult();
                // A response without a result leaves the three counters showing what they held
                // before.
                if (result == null) {
                    return;
                }
                ((TextView) findViewById(R.id.tv_answer_right)).setText(String.valueOf(result.getTotalRight()));
                ((TextView) findViewById(R.id.tv_answer_amount)).setText(String.valueOf(result.getTotalAnswer()));
                ((TextView) findViewById(R.id.tv_answer_right_rate)).setText(result.getRightRate());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the synced profile and grade each time the screen returns to the foreground.
        initUser();
    }

    protected void startQuestionActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        // Receivers must read the grade id and subject under these same keys.
        intent.putExtra("param_1", gradeId);
        intent.putExtra("param_2", kemu);
        startActivity(intent);
    }

    protected void initUser() {
        ImageView ivAvatar = findViewById(R.id.iv_main_user_avatar);
        TextView tvNickname = findViewById(R.id.tv_main_user_nickname);

        InfoBean infoBean = SyncDataService.getInstance().getInfoBean(this);
        GlideUtils.setCircleImage(this, ivAvatar, infoBean.getAvatar(), R.drawable.image_holder);
        tvNickname.setText(infoBean.getNickName());

        TextView tvUserGrade = findViewById(R.id.tv_user_grade);
        SelectGradeDialog.UserGrade userGrade = SelectGradeDialog.UserGrade.getById(gradeId);
        tvUserGrade.setText(userGrade.getName());

        // The UserGrade maps to an OnlineQuestion.Grade through getGrade, and that grade's
        // subjects replace the grid contents.
        OnlineQuestion.Grade grade = OnlineQuestion.Grade.getById(userGrade.getGrade());
        adapter.update(grade.getKemus());
    }

    public void showSetting(View view) {
        startToActivity(UserSettingActivity.class);
    }

    public void selectGrade(View view) {
        // The callback updates the field, saves it as a string, then redraws through initUser; the
        // answer totals are not refetched.
        new SelectGradeDialog(this, (grade, position) -> {
            gradeId = grade.getId();
            SettingDao.getInstance(activity).saveSetting(Constants.KEY_SEETING_SELECTED_GRADE_ID, String.valueOf(gradeId));
            initUser();
        }).show();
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back must be pressed twice within two seconds to exit
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            // With currentTime at 0 the first press always shows the toast; a second press 1500 ms
            // later reaches the else branch, while one 2500 ms later restarts the window instead.
            if ((System.currentTimeMillis() - currentTime) > 2000) {
                ToastUtil.showSystemLongToast(getApplicationContext(), "连续点击两次退出");
                currentTime = System.currentTimeMillis();
                return true;
            } else {
                // Stops the sync service and both music players before finishing, then the event
                // still goes to the superclass.
                SyncDataService.getInstance().destroy();
                BgMusicPlayUtil.destoryPlayer(activity);
                BgMusicPlayUtil.destoryPlayServer(activity);
                // Clears the pending press so a later instance of the timing starts fresh.
                currentTime = 0;
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
