/*
 * Favorites screen built on the history screen: it fetches the saved questions page by page with
 * the current filters. It marks each returned question as collected before handing the list on, so
 * the favorite button shows the saved state.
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
 * 我的收藏
 */
public class OnlineQuestionStatisticFavoriteActivity extends OnlineQuestionStatisticHistoryActivity {

    @Override
    protected void loadData() {
        showLoadingDialog();
        String deviceId = SyncDataService.getInstance().getInfoBean(getApplicationContext()).getDeviceId();

        StudyInterface studyInterface = HttpUrlConfig.buildRankServer().create(StudyInterface.class);
        // Same arguments as the history fetch, so the filters and page counter work unchanged.
        Call<BaseResponse<List<OnlineQuestion>>> call = studyInterface.fetchQuestionFavorite(deviceId, PAGE_SIZE, page, grade, kemu);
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
     * Sets the flag before calling super, because super.processResult calls showFavorite and that
     * reads the flag for the current card.
     */
    @Override
    protected void processResult(List<OnlineQuestion> list) {
        for (OnlineQuestion onlineQuestion : list) {
            onlineQuestion.setMyCollection(true);
        }
        super.processResult(list);
    }
}
