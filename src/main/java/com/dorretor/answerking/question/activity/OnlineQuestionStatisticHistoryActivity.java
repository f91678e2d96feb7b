/*
 * Question history screen, also the base of the mistake, favorite and explanation screens: a
 * ViewPager of question cards loaded page by page from the server, a bottom bar with favorite and
 * comment count for the current card, and a comment panel. questionItemList and mCardAdapter are
 * appended together in the same order, so the pager's current item also indexes the list. page is
 * the next page to request, and 0 means the last page has arrived. Subclasses replace loadData or
 * initData and processResult. onCreate must run initView before initData.
 */
package com.dorretor.answerking.question.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brinotia.base.api.AiwordCallback;
import com.brinotia.base.component.AiwordEmptyView;
import com.brinotia.base.interfaces.CallbackListener;
import com.brinotia.base.model.BaseResponse;
import com.brinotia.base.util.StringUtil;
import com.brinotia.base.util.ToastUtil;
import com.brinotia.timeline.model.TimelineMessageComment;
import com.brinotia.timeline.model.result.TimelineMessageCommentResult;
import com.dorretor.answerking.R;
import com.dorretor.answerking.activity.MyBaseActivity;
import com.dorretor.answerking.adapter.OnlineQuestionCommentAdapter;
import com.dorretor.answerking.api.HttpUrlConfig;
import com.dorretor.answerking.api.StudyInterface;
import com.dorretor.answerking.dialog.SelectGradeDialog;
import com.dorretor.answerking.dialog.SelectKemuDialog;
import com.dorretor.answerking.model.InfoBean;
import com.dorretor.answerking.question.adapter.OnlineQuestionExplainAdapter;
import com.dorretor.answerking.question.model.OnlineQuestion;
import com.dorretor.answerking.question.view.OnlineQuestionActionDialogView;
import com.dorretor.answerking.service.SyncDataService;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 历史记录
 */
public class OnlineQuestionStatisticHistoryActivity extends MyBaseActivity {
    /**
     * A response with fewer items than this is treated as the last page. page, next to it, starts
     * at 1 and is set to 0 once that happens.
     */
    protected static final int PAGE_SIZE = 20;
    //默认第一页
    protected int page = 1;
    //题目列表
    protected List<OnlineQuestion> questionItemList;

    private RecyclerView listView;
    private SmartRefreshLayout smartRefreshLayout;
    private TextView tvCommentAmount;
    /**
     * Comments of the current question. The same list object is given to the comment adapter and
     * is changed in place by loadComment and dataCallback.
     */
    private List<TimelineMessageComment> commentList = new ArrayList<>();
    protected OnlineQuestionCommentAdapter adapter;

    //年级
    protected int grade = 0;
    //科目
    protected int kemu = 0;

    // 评论分页标记
    private String compareTime;

    //控件
    protected TextView tvFavorite;
    protected ImageView ivFavorite;
    protected LinearLayout llFavorite;
    protected EditText etComment;
    protected ImageView ivQuestionAction;
    protected Button btnSend;
    /**
     * Its current item doubles as the index into questionItemList in every handler below, each of
     * which checks the bound first.
     */
    protected ViewPager mViewPager;
    /**
     * Replaced with a fresh instance by resetQuestions when a filter changes.
     */
    protected OnlineQuestionExplainAdapter mCardAdapter;
    /**
     * Saves the chosen subject id and reloads the questions from page 1 with it.
     */
    protected CallbackListener<Integer> onKemuSelected = (selected, index) -> {
        kemu = selected;
        resetQuestions();
    };
    /**
     * Action 4 is handled as a comment deletion. Every entry with the same comment uuid is
     * removed, which also covers duplicates, and the current question's count is lowered by one.
     */
    private CallbackListener<TimelineMessageComment> dataCallback = new CallbackListener<TimelineMessageComment>() {
        @Override
        public void select(TimelineMessageComment item, int action) {
            if(action == 4){
                List<TimelineMessageComment> delList = new ArrayList<>();
                for(TimelineMessageComment comment : commentList){
                    if(comment.getCommentUuid().equals(item.getCommentUuid())){
                        delList.add(comment);
                    }
                }
                commentList.removeAll(delList);
                adapter.update(commentList);

                // The panel only lists the current card's comments, so the count is taken off the
                // question on the current page.
                int index = mViewPager.getCurrentItem();
                if(questionItemList == null || index >= questionItemList.size()){
                    return;
                }
                OnlineQuestion onlineQuestion = questionItemList.get(index);
                onlineQuestion.setCommentSize(onlineQuestion.getCommentSize() - 1);
                showFavorite();
            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.activity_question_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView creates mViewPager and mCardAdapter, which the loading code uses, so it has to
        // run first.
        initView();
        initData();
    }

    protected void initData() {
        // Once page is 0 the last page has already loaded, so no further request is made.
        if(page <= 0){
            return;
        }
        loadData();
    }

    protected void loadData(){
        showLoadingDialog();
        String deviceId = SyncDataService.getInstance().getInfoBean(getApplicationContext()).getDeviceId();

        StudyInterface studyInterface = HttpUrlConfig.buildRankServer().create(StudyInterface.class);
        // grade and kemu of 0 are sent as is. resetQuestions labels 0 as all grades or all
        // subjects.
        Call<BaseResponse<List<OnlineQuestion>>> call = studyInterface.fetchQuestionHistory(deviceId, PAGE_SIZE, page, grade, kemu);
        call.enqueue(new AiwordCallback<BaseResponse<List<OnlineQuestion>>>() {
            @Override
            public void onSuccess(BaseResponse<List<OnlineQuestion>> response) {
                processResult(response.getResult());
            }

            @Override
            public void onFailed(String msg) {
                disMissLoadingDialog();
                ToastUtil.showSystemLongToast(getApplicationContext(), "加载失败：" + msg);
            }
        });
    }

    /**
     * Dismisses the dialog, appends to the list and the pager, and updates the bar. A null or
     * empty response adds nothing.
     */
    protected void processResult(List<OnlineQuestion> datas){
        disMissLoadingDialog();
        if(questionItemList == null){
            questionItemList = new ArrayList<>();
        }

        LinearLayout llQuestionBar = findViewById(R.id.ll_question_bar);
        // The question bar is hidden only if nothing was ever loaded, so an empty last page keeps
        // the earlier cards usable.
        if(datas == null || datas.size() <= 0){
            if(questionItemList.size() <= 0){
                llQuestionBar.setVisibility(View.GONE);
            }
            return;
        }

        // Adding to the list and to the adapter in the same order keeps pager index and list index
        // matched.
        questionItemList.addAll(datas);
        llQuestionBar.setVisibility(View.VISIBLE);
        for(OnlineQuestion tempQuestion : datas) {
            mCardAdapter.addCardItem(tempQuestion);
        }
        mCardAdapter.notifyDataSetChanged();
        showFavorite();

        // Example with PAGE_SIZE 20: 20 returned keeps page as is so loadMore can ask for more,
        // and 13 returned sets page to 0.
        if(datas.size() < PAGE_SIZE){
            page = 0;
        }
    }

    /**
     * The send button and the favorite area share the bar. Typed text shows send, and an empty box
     * shows favorite.
     */
    private void showInput(boolean showSend){
        if(showSend){
            btnSend.setVisibility(View.VISIBLE);
            llFavorite.setVisibility(View.GONE);
        }else{
            btnSend.setVisibility(View.GONE);
            llFavorite.setVisibility(View.VISIBLE);
        }
    }

    protected void initView() {
        ivQuestionAction = findViewById(R.id.iv_question_action);
        // No popup opens before the questions have loaded, because the index check fails.
        ivQuestionAction.setOnClickListener(view -> {
            int index = mViewPager.getCurrentItem();
            if(questionItemList == null || index >= questionItemList.size()){
                return;
            }
            OnlineQuestionActionDialogView popupView = new OnlineQuestionActionDialogView(this, questionItemList.get(index));
            popupView.showPopupWindow(ivQuestionAction, 0, -20);
        });

        etComment = findViewById(R.id.et_comment_content);
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(StringUtil.isEmpty(s.toString())){
                    showInput(false);
                }else{
                    showInput(true);
                }
            }
        });

        btnSend = findViewById(R.id.btn_send_question_comment);
        llFavorite = findViewById(R.id.ll_question_action);
        ivFavorite = findViewById(R.id.iv_question_favorite);
        tvFavorite = findViewById(R.id.tv_question_favroite);

        mViewPager = findViewById(R.id.vp_content);
        mCardAdapter = new OnlineQuestionExplainAdapter(this);
        mViewPager.setAdapter(mCardAdapter);
        // Keeps three pages on each side of the current card built.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page first updates the bar for it, then may request the next page.
                if(questionItemList == null || questionItemList.size() <= position){
                    return;
                }
                showFavorite();
                loadMore(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Comment panel list. Its adapter gets commentList and dataCallback, so deletions come
        // back through that callback.
        listView = findViewById(R.id.rv_circle_message_comments);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new OnlineQuestionCommentAdapter(activity, null, commentList, dataCallback);
        adapter.setEmptyView(AiwordEmptyView.buildEmptyView(getApplicationContext(), 0, "暂无讨论", null));
        listView.setAdapter(adapter);

        smartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(activity).setSpinnerStyle(SpinnerStyle.Scale));
        // Only load-more is enabled. Each pull asks for the next comment page from the compareTime
        // cursor.
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadComment());
        smartRefreshLayout.setEnableRefresh(false);

        tvCommentAmount = findViewById(R.id.tv_comment_amount);
    }

    /**
     * Updates the favorite icon, the label and the comment badge for the current card. Example:
     * 150 comments shows "99", and 0 hides the badge.
     */
    protected void showFavorite(){
        int currentIndex = mViewPager.getCurrentItem();
        if(questionItemList == null || currentIndex >= questionItemList.size()){
            return;
        }
        OnlineQuestion onlineQuestion = questionItemList.get(currentIndex);
        if(onlineQuestion.isMyCollection()){
            ivFavorite.setImageResource(R.drawable.icon_fav_question_black);
            tvFavorite.setText("已收藏");
        }else{
            ivFavorite.setImageResource(R.drawable.icon_unfav_question_black);
            tvFavorite.setText("收藏");
        }

        if(onlineQuestion.getCommentSize() > 0){
            tvCommentAmount.setText(String.valueOf((onlineQuestion.getCommentSize() <= 99) ? onlineQuestion.getCommentSize() : 99));
            tvCommentAmount.setVisibility(View.VISIBLE);
        }else{
            tvCommentAmount.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the next page when the user reaches one of the last two cards. Example: 20 loaded
     * and page 1, then landing on index 18 gives 18 >= 18, so page becomes 2 and initData loads
     * it.
     */
    protected void loadMore(int position){
        if(position >= questionItemList.size() - 2){
            if(page > 0){
                page += 1;
                initData();
            }
        }
    }

    /**
     * Starts over after a filter change. It builds a new list and a new adapter so the old cards
     * go away, loads page 1 again and updates both filter labels.
     */
    protected void resetQuestions(){
        questionItemList = new ArrayList<>();
        mCardAdapter = new OnlineQuestionExplainAdapter(this);
        mViewPager.setAdapter(mCardAdapter);

        page = 1;
        showLoadingDialog();
        initData();

        TextView tvGrade = findViewById(R.id.tv_grade_filter);
        // 0 means no grade filter; any other value is looked up for its display name.
        tvGrade.setText((grade == 0) ? "全部年级" : OnlineQuestion.Grade.getById(grade).getName());
        TextView tvKemu = findViewById(R.id.tv_kemu_filter);
        tvKemu.setText((kemu == 0) ? "全部科目" : OnlineQuestion.Kemu.getById(kemu).getName());
    }

    /**
     * Posts the typed text as a comment on the current card's question.
     */
    public void sendComment(View view){
        int currentIndex = mViewPager.getCurrentItem();
        if(questionItemList == null || currentIndex >= questionItemList.size()){
            return;
        }
        String content = etComment.getText().toString();
        if(StringUtil.isEmpty(content)){
            ToastUtil.showSystemLongToast(getApplicationContext(), "评论不能为空。");
            return;
        }
        // Disabled until the call returns, so one tap sends one comment. It is enabled again on
        // success and on failure.
        btnSend.setEnabled(false);
        OnlineQuestion onlineQuestion = questionItemList.get(currentIndex);
        Map<String, String> data = new HashMap<>();
        InfoBean infoBean = SyncDataService.getInstance().getInfoBean(getApplicationContext());
        data.put("messageUuid", onlineQuestion.getUuid());
        data.put("deviceId", infoBean.getDeviceId());
        data.put("avatar", infoBean.getAvatar());
        data.put("nickName", infoBean.getNickName());
        data.put("content", content);

        StudyInterface studyInterface = HttpUrlConfig.buildRankServer().create(StudyInterface.class);
        Call<BaseResponse> call = studyInterface.commentOnlineQuestions(data);
        call.enqueue(new AiwordCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                btnSend.setEnabled(true);
                if (response.isSuccess()) {
                    // The count shown is raised locally without fetching the question again.
                    onlineQuestion.setCommentSize(onlineQuestion.getCommentSize() + 1);
                    etComment.setText(null);
                    etComment.clearFocus();
                    showInput(false);
                    showFavorite();

                    // From the first page again, where the new comment is.
                    compareTime = null;
                    loadComment();
                }
            }

            @Override
            public void onFailed(String msg) {
                btnSend.setEnabled(true);
                ToastUtil.showSystemLongToast(getApplicationContext(), "讨论失败：" + msg);
            }
        });
    }

    /**
     * Takes the grade from the dialog's choice and reloads from page 1. The subject filter is
     * kept.
     */
    public void changeGrade(View view) {
        new SelectGradeDialog(activity, (t, index) -> {
            grade = t.getGrade();
            resetQuestions();
        }).show();
    }

    public void changeKemu(View view) {
        // The chosen subject reaches onKemuSelected, which reloads the questions.
        new SelectKemuDialog(activity, onKemuSelected, grade).show();
    }

    /**
     * The Boolean returned by the server becomes the question's favorite state, so the same button
     * adds and removes it.
     */
    public void showFavQuestion(View view) {
        int index = mViewPager.getCurrentItem();
        if(questionItemList == null || index >= questionItemList.size()){
            return;
        }
        OnlineQuestion onlineQuestion = questionItemList.get(index);
        String deviceId = SyncDataService.getInstance().getInfoBean(activity).getDeviceId();

        Map<String, String> data = new HashMap<>();
        data.put("school", String.valueOf(onlineQuestion.getSchool()));
        data.put("contentUuid", onlineQuestion.getUuid());
        data.put("grade", String.valueOf(onlineQuestion.getGrade()));
        data.put("keMu", String.valueOf(onlineQuestion.getKeMu()));
        data.put("deviceId", deviceId);

        StudyInterface studyInterface = HttpUrlConfig.buildRankServer().create(StudyInterface.class);
        Call<BaseResponse<Boolean>> call = studyInterface.reportFav(data);
        call.enqueue(new AiwordCallback<BaseResponse<Boolean>>() {
            @Override
            public void onSuccess(BaseResponse<Boolean> response) {
                onlineQuestion.setMyCollection(response.getResult());
                showFavorite();
            }
        });
    }

    /**
     * Loads one page of comments for the current card. A null compareTime gets the first page, and
     * the compareTime in the response is kept as the cursor for the next page.
     */
    private void loadComment(){
        int index = mViewPager.getCurrentItem();
        if(questionItemList == null || index >= questionItemList.size()){
            return;
        }
        OnlineQuestion onlineQuestion = questionItemList.get(index);
        InfoBean infoBean = SyncDataService.getInstance().getInfoBean(activity);
        StudyInterface studyInterface = HttpUrlConfig.buildRankServer().create(StudyInterface.class);
        Call<BaseResponse<TimelineMessageCommentResult>> call = studyInterface
                .fetchOnlineQuestionComment(infoBean.getDeviceId(), compareTime, onlineQuestion.getUuid());
        call.enqueue(new AiwordCallback<BaseResponse<TimelineMessageCommentResult>>() {
            @Override
            public void onSuccess(BaseResponse<TimelineMessageCommentResult> response) {
                // A first-page load replaces the list, while later pages are appended to it.
                if(StringUtil.isEmpty(compareTime)){
                    commentList.clear();
                }
                commentList.addAll(response.getResult().getComments());
                compareTime = response.getResult().getCompareTime();
                adapter.update(commentList);

                // Stops the footer's spinner after a load-more pull.
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    public void closeComment(View view) {
        changeVisibility(R.id.ll_comment_dialog, View.GONE);
    }

    public void showQuestionComment(View view) {
        changeVisibility(R.id.ll_comment_dialog, View.VISIBLE);
        // Resets the cursor so the panel always opens on the first page for the current question.
        compareTime = null;
        loadComment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open comment panel and consumes the key. Otherwise the default handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            LinearLayout llCommentDialog = findViewById(R.id.ll_comment_dialog);
            if(llCommentDialog.getVisibility() == View.VISIBLE){
                llCommentDialog.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
