/*
 * Pages through question history as swipeable cards. loadData asks for one page, using compareTime
 * as a cursor and an optional subject filter. processResult appends the page to questionItemList
 * and the card adapter, then the cursor returned by the server is kept for the next request.
 * Selecting a page refreshes the favorite indicator and, near the end, fetches more; picking a
 * subject resets the list, adapter and cursor. The favorite button reports to the server and shows
 * the state it returns.
 */
package com.dorretor.answerking.baike.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brinotia.base.api.AiwordCallback;
import com.brinotia.base.interfaces.CallbackListener;
import com.brinotia.base.model.BaseResponse;
import com.brinotia.base.util.ToastUtil;
import com.dorretor.answerking.R;
import com.dorretor.answerking.activity.MyBaseActivity;
import com.dorretor.answerking.api.HttpUrlConfig;
import com.dorretor.answerking.baike.adapter.QuestionCardAdapter;
import com.dorretor.answerking.baike.api.BaikeInterface;
import com.dorretor.answerking.baike.model.BaikeItem;
import com.dorretor.answerking.baike.model.BaikeQuestionResult;
import com.dorretor.answerking.dialog.SelectPointDialog;
import com.dorretor.answerking.model.Constants;
import com.dorretor.answerking.service.SyncDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学答题的历史记录页面
 *
 */
public class BaikeQuestionStatisticHistoryActivity extends MyBaseActivity {

    protected ViewPager mViewPager;
    protected ImageView ivQuestionAction;
    protected ImageView ivFavorite;
    protected LinearLayout llFavorite;
    protected TextView tvFavorite;
    protected QuestionCardAdapter mCardAdapter;
    protected List<BaikeItem> questionItemList;

    /**
     * Index into Constants.BAIKE_TITLE; -1 means all subjects.
     */
    protected int point = -1;
    private String compareTime;
    /**
     * True while a page request is on its way, so that no second request with the same
     * compareTime starts.
     */
    private boolean loading;

    /**
     * Called by SelectPointDialog with the chosen subject index, which restarts the history under
     * the new filter.
     */
    protected CallbackListener<Integer> onPointSelected = (selected, index) -> {
        point = selected;
        resetQuestions();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    protected void initData() {
        // A null cursor makes the first request start from the beginning.
        compareTime = null;
        loadData();
    }

    protected void loadData() {
        // Only the first page shows a dialog; later pages load while the user keeps swiping.
        if (questionItemList == null || questionItemList.size() <= 0) {
            showLoadingDialog();
        }

        String deviceId = SyncDataService.getInstance().getInfoBean(getApplicationContext()).getDeviceId();

        String pointFilter = null;
        // An index outside the title table sends no filter, e.g. point -1 sends null and so all
        // subjects.
        if (point >= 0 && point < Constants.BAIKE_TITLE.length) {
            pointFilter = Constants.BAIKE_TITLE[point];
        }

        // Set before enqueue and cleared in both callbacks, so loadMore holds off until this reply
        // arrives.
        loading = true;
        HttpUrlConfig.buildRankServer().create(BaikeInterface.class).fetchBaikeFavoriteHistory(deviceId, compareTime, pointFilter)
                .enqueue(new AiwordCallback<BaseResponse<BaikeQuestionResult>>() {
                    @Override
                    public void onSuccess(BaseResponse<BaikeQuestionResult> response) {
                        loading = false;
                        processResult(response.getResult().getMessages());
                        // Read after the items are handled, so the next loadData continues from
                        // where this page ended.
                        compareTime = response.getResult().getCompareTime();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        loading = false;
                        disMissLoadingDialog();
                        ToastUtil.showSystemLongToast(getApplicationContext(), "加载失败：" + errorMsg);
                    }
                });
    }

    protected void processResult(List<BaikeItem> items) {
        disMissLoadingDialog();
        if (questionItemList == null) {
            questionItemList = new ArrayList<>();
        }

        // The list and adapter take items in the same order, so a pager position indexes
        // questionItemList directly, as showFavorite and showFavQuestion do.
        questionItemList.addAll(items);

        // 添加到卡片中演示
        for (BaikeItem item : items) {
            mCardAdapter.addCardItem(item);
        }
        mCardAdapter.notifyDataSetChanged();

        if (questionItemList.size() > 0) {
            changeVisibility(R.id.tv_baike_empty, View.GONE);
        } else {
            changeVisibility(R.id.tv_baike_empty, View.VISIBLE);
        }

        showFavorite();
    }

    protected void initView() {
        llFavorite = findViewById(R.id.ll_question_action);
        ivFavorite = findViewById(R.id.iv_question_favorite);
        tvFavorite = findViewById(R.id.tv_question_favroite);

        mViewPager = findViewById(R.id.vp_content);

        mCardAdapter = new QuestionCardAdapter(BaikeQuestionStatisticHistoryActivity.this);

        mViewPager.setAdapter(mCardAdapter);
        // Keeps three pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager can report a position beyond the loaded items; only known items update
                // the indicator or drive paging.
                if (questionItemList != null && questionItemList.size() > position) {
                    showFavorite();
                    loadMore(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    protected void showFavorite() {
        int currentItem = mViewPager.getCurrentItem();
        // Guards against the pager pointing past the list, such as right after a reset.
        if (questionItemList == null || currentItem >= questionItemList.size()) {
            return;
        }

        BaikeItem baikeItem = questionItemList.get(currentItem);
        if (baikeItem.isCollection()) {
            ivFavorite.setImageResource(R.drawable.icon_fav_question_black);
            tvFavorite.setText("已收藏");
        } else {
            ivFavorite.setImageResource(R.drawable.icon_unfav_question_black);
            tvFavorite.setText("收藏");
        }
    }

    protected void loadMore(int position) {
        // Fetches the next page once the user reaches one of the last two items. For example, with
        // 10 items, positions 8 and 9 trigger a load, unless one is still on its way.
        if (!loading && position >= (questionItemList.size() - 2)) {
            loadData();
        }
    }

    /**
     * 当页面信息变化后，重新加载问题
     */
    protected void resetQuestions() {
        // A fresh list and adapter drop the old cards, so the pager shows only the newly filtered
        // pages.
        questionItemList = new ArrayList<>();

        mCardAdapter = new QuestionCardAdapter(BaikeQuestionStatisticHistoryActivity.this);
        mViewPager.setAdapter(mCardAdapter);

        compareTime = null;
        showLoadingDialog();
        initData();

        TextView tvPoint = findViewById(R.id.tv_kemu_filter);
        // Shows "全部科目" when no subject is chosen, else that subject's title.
        tvPoint.setText(point < 0 ? "全部科目" : Constants.BAIKE_TITLE[point]);
    }

    public void changePoint(View view) {
        new SelectPointDialog(activity, onPointSelected).show();
    }

    public void showFavQuestion(View view) {

        int currentItem = mViewPager.getCurrentItem();
        if (questionItemList == null || currentItem >= questionItemList.size()) {
            return;
        }

        BaikeItem question = questionItemList.get(currentItem);

        String deviceId = SyncDataService.getInstance().getInfoBean(activity).getDeviceId();

        Map<String, String> params = new HashMap<>();
        // Both uuid keys carry the same question uuid.
        params.put("contentUuid", question.getUuid());
        params.put("deviceId", deviceId);
        params.put("baiKeUuid", question.getUuid());
        params.put("baiKeCategory", question.getPoint());

        HttpUrlConfig.buildRankServer().create(BaikeInterface.class).reportFav(params).enqueue(new AiwordCallback<BaseResponse<Boolean>>() {
            @Override
            public void onSuccess(BaseResponse<Boolean> response) {
                // Stores the state the server returns instead of flipping it locally. showFavorite
                // then reads whichever card is current, which may differ if the user swiped
                // meanwhile.
                question.setCollection(response.getResult());
                showFavorite();
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_baike_history;
    }
}
