/*
 * Declares the Retrofit endpoints the quiz feature calls: checking, listing and toggling
 * favourites, error reports, question fetch, statistic updates, the rank list and overall totals.
 * POST calls send a string map as the request body, and GET calls pass query parameters. Each
 * returns a Call wrapped in BaseResponse that the caller must enqueue or execute.
 */
package com.dorretor.answerking.baike.api;

import com.brinotia.base.model.BaseResponse;
import com.dorretor.answerking.baike.model.BaikeItem;
import com.dorretor.answerking.baike.model.BaikeQuestionResult;
import com.dorretor.answerking.baike.model.BaikeTotalReport;
import com.dorretor.answerking.model.UserRankModel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BaikeInterface {

    @GET("api/study/baike/collection/check")
    Call<BaseResponse> checkFav(@Query("deviceId") String deviceId, @Query("contentUuid") String contentUuid);

    @GET("api/study/baike/collection/list")
    Call<BaseResponse<BaikeQuestionResult>> fetchBaikeFavoriteHistory
            (@Query("deviceId") String deviceId,
             @Query("compareTime") String time, @Query("baiKeCategory") String category);


    @POST("api/study/baike/collection/update")
    Call<BaseResponse<Boolean>> reportFav(@Body Map<String, String> param);


    @POST("api/study/baike/error/update")
    Call<BaseResponse> reportError(@Body Map<String, String> param);


    /**
     * The returned list is the kind of data fed to QuestionCardAdapter.addCardItem.
     */
    @POST("api/study/baike/list")
    Call<BaseResponse<List<BaikeItem>>> fetchBaikeQuestions(@Body Map<String, String> param);

    @POST("api/answerking/baike/statistic/update")
    Call<BaseResponse> reportStatistic(@Body Map<String, String> param);

    /**
     * Unlike the other paths, this one starts with a slash, so Retrofit resolves it against the
     * host root and drops any path segment in the base URL.
     */
    @GET("/api/answerking/baike/statistic/rank")
    Call<BaseResponse<List<UserRankModel>>> queryRankList(@Query("deviceId") String deviceId, @Query("rankType") String rankType);

    /**
     * 获取百科题目总展示情况
     */
    @GET("api/answerking/baike/statistic/get")
    Call<BaseResponse<BaikeTotalReport>> fetchBaikeTotalReport(@Query("deviceId") String deviceId);
}
