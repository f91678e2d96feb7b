/*
 * Shows question explanations in the history screen's card pager, with the grade and subject
 * filter bar hidden. Questions come either as a serialized list in the launching intent, opening
 * at a given card, or else from a single fetch by the "param_1" id. Both paths end in the parent's
 * processResult, which fills the pager. Loading more pages is turned off, so only the questions
 * loaded at the start are shown.
 */
package com.dorretor.answerking.question.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.brinotia.base.api.AiwordCallback;
import com.brinotia.base.model.BaseResponse;
import com.brinotia.base.util.StringUtil;
import com.brinotia.base.util.ToastUtil;
import com.dorretor.answerking.R;
import com.dorretor.answerking.api.HttpUrlConfig;
import com.dorretor.answerking.api.StudyInterface;
import com.dorretor.answerking.question.model.OnlineQuestion;
import com.dorretor.answerking.service.SyncDataService;

import java.util.List;

import retrofit2.Call;

/**
 * 题目解析
 */
public class OnlineQuestionExplainActivity extends OnlineQuestionStatisticHistoryActivity {
    public static final String KEY_QALIST = "key_qalist";

    @Override
    protected void initView() {
        super.initView();
        // This screen shows a fixed set of questions, so the grade and subject filters are hidden.
        LinearLayout llFilter = findViewById(R.id.ll_question_filter);
        llFilter.setVisibility(View.GONE);

        setHeaderText("题目解析");
    }

    @Override
    protected void initData() {
        // A missing extra gives null here, and the code then falls through to loading by id.
        List<OnlineQuestion> questions = (List<OnlineQuestion>)getIntent().getSerializableExtra(KEY_QALIST);
        if(questions != null && questions.size() > 0){
            processResult(questions);
            // The card index is applied after processResult has added the cards, so the pager
            // already has that page.
            int index = getIntent().getIntExtra("param_2", 0);
            mViewPager.setCurrentItem(index);
            // Return here so a question list passed in the intent is not also fetched again by id.
            return;
        }

        String id = getIntent().getStringExtra("param_1");
        if(StringUtil.isEmpty(id)){
            // The toast uses the application context, so it still shows while this screen is
            // closing.
            this.finish();
            ToastUtil.showSystemLongToast(getApplicationContext(), "参数错误");
            return;
        }
        showLoadingDialog();
        String deviceId = SyncDataService.getInstance().getInfoBean(getApplicationContext()).getDeviceId();
        StudyInterface studyInterface = HttpUrlConfig.buildRankServer().create(StudyInterface.class);
        Call<BaseResponse<List<OnlineQuestion>>> call = studyInterface.fetchQuestionsById(deviceId, id);
        call.enqueue(new AiwordCallback<BaseResponse<List<OnlineQuestion>>> () {

            @Override
            public void onSuccess(BaseResponse<List<OnlineQuestion>> response) {
                disMissLoadingDialog();
                // processResult dismisses the loading dialog again, which is harmless.
                processResult(response.getResult());
            }

            @Override
            public void onFailed(String msg) {
                super.onFailed(msg);
                ToastUtil.showSystemLongToast(getApplicationContext(), "题目不存在");
                disMissLoadingDialog();
                // A failed fetch leaves nothing to show, so the screen closes.
                finish();
            }
        });
    }

    /**
     * Left empty because the parent's version calls initData, which here would read the intent
     * again and add the same questions a second time.
     */
    @Override
    protected void loadMore(int position) {
    }
}
