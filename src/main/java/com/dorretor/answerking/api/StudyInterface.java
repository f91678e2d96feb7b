package com.dorretor.answerking.api;

import com.brinotia.base.model.BaseResponse;
import com.brinotia.timeline.model.result.TimelineMessageCommentResult;
import com.dorretor.answerking.model.MonthlyAnswerAmount;
import com.dorretor.answerking.question.model.OnlineQuestion;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 题库处理
 *
 */
public interface StudyInterface {

    /**
     * 添加题目评论
     */
    @POST("api/study/online/question/comment/add")
    Call<BaseResponse> commentOnlineQuestions(@Body Map<String, String> commentInfo);

    /**
     * 删除题目收藏
     */
    @GET("api/study/content/collection/delete")
    Call<BaseResponse> deleteFav(@Query("deviceId") String deviceId, @Query("contentUuid") String contentUuid);

    /**
     * 删除题目评论
     */
    @POST("api/study/online/question/comment/delete")
    Call<BaseResponse> deleteOnlineQuestionComment(@Body Map<String, String> commentInfo);

    /**
     * 举报题目评论
     */
    @POST("api/study/online/question/comment/alert")
    Call<BaseResponse> escalateOnlineQuestionComment(@Body Map<String, String> commentInfo);

    /**
     * 获取答题统计数量
     */
    @GET("api/answerking/statistic/get")
    Call<BaseResponse<MonthlyAnswerAmount>> fetchMonthlyAnswerAmount(@Query("deviceId") String deviceId);

    /**
     * 获取题目评论列表
     */
    @GET("api/study/online/question/comment/list")
    Call<BaseResponse<TimelineMessageCommentResult>> fetchOnlineQuestionComment(@Query("deviceId") String deviceId, @Query("compareTime") String compareTime, @Query("messageUuid") String messageUuid);

    /**
     * 获取错题题库
     *
     * @param deviceId
     */
    @GET("api/study/content/error")
    Call<BaseResponse<List<OnlineQuestion>>> fetchQuestionError(@Query("deviceId") String deviceId, @Query("pageSize") int pageSize, @Query("currentPage") int currentPage, @Query("grade") int grade, @Query("keMu") int keMu);

    /**
     * 获取题目收藏列表
     */
    @GET("api/study/content/collection/list")
    Call<BaseResponse<List<OnlineQuestion>>> fetchQuestionFavorite(@Query("deviceId") String deviceId, @Query("pageSize") int pageSize, @Query("currentPage") int currentPage, @Query("grade") int grade, @Query("keMu") int keMu);

    /**
     * 获取答题的历史题目
     *
     * @param deviceId
     */
    @GET("api/study/content/history")
    Call<BaseResponse<List<OnlineQuestion>>> fetchQuestionHistory(@Query("deviceId") String deviceId, @Query("pageSize") int pageSize, @Query("currentPage") int currentPage, @Query("grade") int grade, @Query("keMu") int keMu);

    /**
     * 查询题库内容列表
     */
    @POST("api/study/content/list")
    Call<BaseResponse<List<OnlineQuestion>>> fetchQuestions(@Body Map<String, String> queryInfo);

    /**
     * 按题目UUID查询题目列表
     */
    @POST("api/study/content/list/uuid")
    Call<BaseResponse<List<OnlineQuestion>>> fetchQuestionsById(@Query("deviceId") String deviceId, @Query("questionUuids") String questionUuids);

    /**
     * 更新/新增错题某个状态
     *
     * @param questionError
     */
    @POST("api/study/error/update")
    Call<BaseResponse> reportError(@Body Map<String, String> questionError);

    /**
     * 更新/新增题目收藏状态
     */
    @POST("api/study/content/collection/update")
    Call<BaseResponse<Boolean>> reportFav(@Body Map<String, String> favoriteInfo);

    /**
     * 上报数量
     */
    @POST("api/answerking/statistic/update")
    Call<BaseResponse> reportStatistic(
            @Body Map<String, String> statisticInfo);
}
