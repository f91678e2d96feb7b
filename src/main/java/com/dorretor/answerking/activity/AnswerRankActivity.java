/*
 * Online-quiz ranking screen: it keeps the whole baike rank page and overrides only the request
 * that loads the list.
 */
package com.dorretor.answerking.activity;

import com.brinotia.base.model.BaseResponse;
import com.dorretor.answerking.api.HttpUrlConfig;
import com.dorretor.answerking.api.RankInterface;
import com.dorretor.answerking.baike.activity.BaikeQuestionRankActivity;
import com.dorretor.answerking.model.UserRankModel;

import java.util.List;

import retrofit2.Call;

/**
 * 在线答题排行：与百科排行同一页面，排行数据来自在线答题统计。
 */
public class AnswerRankActivity extends BaikeQuestionRankActivity {

    @Override
    protected Call<BaseResponse<List<UserRankModel>>> queryRankList(String deviceId, String rankType) {
        // Asks the rank server's RankInterface for the list, given this device id and the rank
        // type the parent page passes in.
        return HttpUrlConfig.buildRankServer().create(RankInterface.class).queryRankList(deviceId, rankType);
    }
}
