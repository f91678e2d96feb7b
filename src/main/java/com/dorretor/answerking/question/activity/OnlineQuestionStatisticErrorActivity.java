/*
 * Mistake book screen: it keeps the parent's pager, filters and comment UI and changes only where
 * the questions come from, the wrong-question endpoint. The call uses the parent's shared page,
 * grade and subject state, so paging and filter resets work as they do in the history screen.
 */
package com.dorretor.answerking.question.activity;

import com.brinotia.base.api.AiwordCallback;
import com.brinotia.base.model.BaseResponse;
import com.brinotia.base.util.ToastUtil;
import com.dorretor.answerking.api.HttpUrlConfig;
import com.dorretor.answerking.api.StudyInterface;
import com.dorretor.answerking.question.model.OnlineQuestion;
import com.dorretor.answerking.service.SyncDataService;

import java.util.List;

import retrofit2.Call;

/**
 * 错题本
 */
public class OnlineQuestionStatisticErrorActivity extends OnlineQuestionStatisticHistoryActivity {
    @Override
    protected void loadData() {
        String deviceId = SyncDataService.getInstance().getInfoBean(getApplicationContext()).getDeviceId();
        StudyInterface studyInterface = HttpUrlConfig.buildRankServer().create(StudyInterface.class);
        // page starts at 1, goes up through loadMore, and resets to 1 in resetQuestions; grade and
        // kemu hold the current filter values.
        Call<BaseResponse<List<OnlineQuestion>>> call = studyInterface.fetchQuestionError(deviceId, PAGE_SIZE, page, grade, kemu);
        call.enqueue(new AiwordCallback<BaseResponse<List<OnlineQuestion>>>() {
            @Override
            public void onSuccess(BaseResponse<List<OnlineQuestion>> response) {
                // The parent's processResult dismisses the loading dialog, appends the cards and
                // sets page to 0 on a short page.
                processResult(response.getResult());
            }

            @Override
            public void onFailed(String msg) {
                // Closes any loading dialog left open, for example the one shown by
                // resetQuestions.
                disMissLoadingDialog();
                ToastUtil.showSystemLongToast(getApplicationContext(), "加载失败：" + msg);
            }
        });
    }
}
