/*
 * Shows a ranking for one of three periods (day, month, all time), with a header giving the
 * current user's own rank and a text the user can share. A period button sets rankPeriod and calls
 * refreshRank, which marks the chosen button and then either reuses that period's stored list or
 * requests it through queryRankList. A response is used only if the period has not changed in the
 * meantime. It then becomes rankList, is stored for its period, and showMyRank pushes it into the
 * adapter and fills the header. The user is found in each list by matching the device id returned
 * by getUserKey.
 */
package com.dorretor.answerking.baike.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotia.GameApplication;
import com.brinotia.base.api.AiwordCallback;
import com.brinotia.base.component.ShareDialog;
import com.brinotia.base.config.BaseUrlConfig;
import com.brinotia.base.model.BaseResponse;
import com.brinotia.base.model.UserMetaData;
import com.brinotia.base.util.GlideUtils;
import com.brinotia.base.util.ToastUtil;
import com.brinotia.game.common.model.RankPeriod;
import com.dorretor.answerking.R;
import com.dorretor.answerking.activity.MyBaseActivity;
import com.dorretor.answerking.adapter.AnswerRankAdapter;
import com.dorretor.answerking.baike.api.BaikeInterface;
import com.dorretor.answerking.dialog.AnswerUserDialog;
import com.dorretor.answerking.model.UserRankModel;

import java.util.List;

import retrofit2.Call;

/**
 * 学答题榜单额页面
 *
 */
public class BaikeQuestionRankActivity extends MyBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * 用户头像是否缺失的key
     */
    public static final String KEY_AVATAR_MISSING = "KEY_AVATAR_MISSING";

    private Button btnDay;
    private Button btnMonth;
    private Button btnTotal;

    private AnswerRankAdapter rankAdapter;

    private TextView tvMyRankMsg;

    private TextView tvMyRankScore;

    private UserMetaData userMetaData;

    private ImageView ivMyAvatar;

    private UserRankModel myInfo;

    /**
     * The period now shown. It stays null until initData sets DAY, so the adapter built in
     * initView starts with no period.
     */
    private RankPeriod rankPeriod;
    /**
     * The list currently on screen, pointing at one of the three per-period lists below.
     * getRankDesc and onItemClick read it.
     */
    private List<UserRankModel> rankList;

    /**
     * Per-period lists kept for the life of the activity. Switching back to a period whose list is
     * filled shows it without a new request.
     */
    private List<UserRankModel> allRankList;
    private List<UserRankModel> monthRankList;
    private List<UserRankModel> dayRankList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Reads the current user once and keeps it in userMetaData. initView calls this first, so
     * showPersonal can rely on userMetaData being set.
     */
    private String getUserKey() {
        if (userMetaData == null) {
            userMetaData = GameApplication.getInstance().getCurrentUser();
        }
        return userMetaData.getDeviceId();
    }

    private void initView() {
        setHeaderText("赛季排行");

        btnDay = findViewById(R.id.btn_rank_day);
        btnMonth = findViewById(R.id.btn_rank_month);
        btnTotal = findViewById(R.id.btn_rank_total);

        // Built before initData runs, so the list and period passed here are still null;
        // showMyRank supplies both later through update.
        rankAdapter = new AnswerRankAdapter(getApplicationContext(), rankList, rankPeriod, getUserKey());

        ListView lvRank = findViewById(R.id.lv_rank);
        lvRank.setAdapter(rankAdapter);
        lvRank.setOnItemClickListener(this);

        ivMyAvatar = findViewById(R.id.ib_user_avatar);
        tvMyRankMsg = findViewById(R.id.tv_myrank_msg);
        tvMyRankScore = findViewById(R.id.tv_myrank_score);
    }

    private void initData() {
        rankPeriod = RankPeriod.DAY;
        refreshRank();
    }

    /**
     * 显示今日排行数据
     *
     * @param view
     */
    public void showRankDay(View view) {
        rankPeriod = RankPeriod.DAY;
        refreshRank();
    }

    /**
     * 显示本月排名
     */
    public void showRankMonth(View view) {
        rankPeriod = RankPeriod.MONTH;
        refreshRank();
    }

    /**
     * 显示总排名
     */
    public void showRankTotal(View view) {
        rankPeriod = RankPeriod.ALL;
        refreshRank();
    }

    /**
     * Builds the share text from the selected period and the user's rank in rankList. For a day
     * rank of 3 it ends with "今日排行：3，一起来挑战吧！".
     */
    private String getRankDesc() {
        String shareDesc = "我在《" + getStringResource(R.string.app_name) + "》";

        if (rankPeriod == RankPeriod.DAY) {
            shareDesc += "今日排行：";
        } else if (rankPeriod == RankPeriod.MONTH) {
            shareDesc += "本月排行：";
        } else {
            shareDesc += "总排行：";
        }

        // Stays 0 when the list is null or lacks the user, and the share text then shows 0
        // literally. The loop has no break, so the last matching row wins.
        int myRank = 0;

        if (rankList != null) {
            for (UserRankModel info : rankList) {
                if (getUserKey().equals(info.getDeviceId())) {
                    myRank = info.getRank();
                }
            }
        }
        shareDesc += myRank;

        shareDesc += "，一起来挑战吧！";

        return shareDesc;
    }

    /**
     * 查看个人信息
     *
     * @param view
     */
    public void showPersonal(View view) {
        GameApplication.getInstance().showUserDetail(this, userMetaData.getDeviceId());
    }

    public void shareApp(View view) {
        ShareDialog dialog = new ShareDialog(this, getRankDesc());
        dialog.show();
    }

    private void refreshRank() {
        refreshView();
        refreshData();
    }

    private void refreshView() {
        btnDay.setSelected(rankPeriod == RankPeriod.DAY);
        btnTotal.setSelected(rankPeriod == RankPeriod.ALL);
        btnMonth.setSelected(rankPeriod == RankPeriod.MONTH);
    }

    private void refreshData() {

        // Shown on both paths; showMyRank or onFailed closes it.
        showLoadingDialog();

        switch (rankPeriod) {
            case DAY:
                // An empty list counts as not loaded, so a period whose last result was empty is
                // requested again.
                if (dayRankList != null && dayRankList.size() > 0) {
                    rankList = dayRankList;
                    showMyRank();
                    return;
                }
                break;
            case MONTH:
                if (monthRankList != null && monthRankList.size() > 0) {
                    rankList = monthRankList;
                    showMyRank();
                    return;
                }
                break;
            case ALL:
                if (allRankList != null && allRankList.size() > 0) {
                    rankList = allRankList;
                    showMyRank();
                    return;
                }
                break;
        }

        // Captures the period this request is for, so the callback can tell whether the user
        // switched periods before the reply arrived.
        final RankPeriod period = rankPeriod;
        queryRankList(getUserKey(), rankPeriod.name()).enqueue(new AiwordCallback<BaseResponse<List<UserRankModel>>>() {

            @Override
            public void onSuccess(BaseResponse<List<UserRankModel>> response) {
                // Another period has been chosen meanwhile: its list is the one to show and file.
                if (period != rankPeriod) {
                    return;
                }

                // A null or empty result is still stored for the period below, and because of the
                // size check above it will be requested again on the next visit.
                rankList = response.getResult();
                showMyRank();

                // The list is filed under the period that is current, the one it was asked for.
                switch (rankPeriod) {
                    case DAY:
                        dayRankList = rankList;
                        break;
                    case MONTH:
                        monthRankList = rankList;
                        break;
                    case ALL:
                        allRankList = rankList;
                        break;
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                disMissLoadingDialog();
                // Concatenating with "" turns a null message into the text "null" rather than
                // failing.
                ToastUtil.showSystemLongToast(
                        getApplicationContext(),
                        "" + errorMsg);
            }
        });
    }

    /**
     * The rank request for one period. AnswerRankActivity overrides it with the online-answer
     * ranking.
     */
    protected Call<BaseResponse<List<UserRankModel>>> queryRankList(String deviceId, String rankType) {
        // The period goes to the server as its enum constant name, e.g. RankPeriod.MONTH is sent
        // as "MONTH".
        return BaseUrlConfig.buildRankServer().create(BaikeInterface.class).queryRankList(deviceId, rankType);
    }

    private void showMyRank() {
        // Closed before the empty check, so the dialog also goes away when there is nothing to
        // show.
        disMissLoadingDialog();

        if (rankList == null || rankList.size()<=0){
            return;
        }

        rankAdapter.update(rankList,rankPeriod);
        // Fetched anew for the avatar. The match below still uses the device id from getUserKey.
        UserMetaData user = GameApplication.getInstance().getCurrentUser();

        // If this list lacks the user, the header shows the user as not on the board.
        myInfo = null;
        for (UserRankModel info : rankList) {
            if (getUserKey().equals(info.getDeviceId())) {
                myInfo = info;
                break;
            }
        }

        if (myInfo == null) {
            // A blank model stands in for a user who is not on the board, so the two text lines
            // below need no null check.
            myInfo = new UserRankModel();
        }

        GlideUtils.setCircleImage(this, ivMyAvatar, user.getAvatar(), R.drawable.icon_head_default4);

        // A rank of 0 reads "未上榜"; any other rank is printed, e.g. rank 5 gives "我的排名：5".
        tvMyRankMsg.setText("我的排名：" + ((myInfo.getRank() == 0) ? "未上榜" : myInfo.getRank()));
        // Shows the total followed by 题, e.g. 12 gives "12题".
        tvMyRankScore.setText(String.valueOf(myInfo.getTotal()) + "题");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (rankAdapter != null) {
            // Redraws the current rows only; nothing is requested again.
            rankAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (rankList == null) {
            return;
        }
        // The row comes from the adapter at the clicked position, not from rankList, whose check
        // above only guards against no list being loaded yet.
        UserRankModel userRankModel = (UserRankModel) rankAdapter.getItem(position);
        new AnswerUserDialog(BaikeQuestionRankActivity.this, userRankModel).show();
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_rank_baike;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }
}
