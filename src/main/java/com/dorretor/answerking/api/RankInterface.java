/*
 * Declares Retrofit endpoints for syncing player data and reading leaderboards; each method
 * returns a Call that the caller must execute or enqueue. Both POST methods send the app name as
 * the {app} path segment and carry a request body. Lookups by device, QQ or union id put the id in
 * the path. Under Retrofit rules, paths starting with "/" resolve from the base URL's host root,
 * while "answerking/..." paths resolve relative to the base URL's path.
 */
package com.dorretor.answerking.api;

import com.brinotia.base.model.BaseResponse;
import com.dorretor.answerking.model.InfoBean;
import com.dorretor.answerking.model.SingleGameDataRequest;
import com.dorretor.answerking.model.UserMainDataRequest;
import com.dorretor.answerking.model.UserRankModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit creates the implementation at runtime. Each payload arrives wrapped in BaseResponse,
 * e.g. List<UserRankModel> for queryRankList, where deviceId and rankType are sent as query
 * strings.
 */
public interface RankInterface {

    /**
     * 上传用户信息
     */
    @POST("/api/{app}/user/info/update")
    Call<BaseResponse> syncUserData(@Path("app") String app, @Body UserMainDataRequest request);

    /**
     * 上传用户单场游戏得分
     */
    @POST("/api/{app}/user/game/update")
    Call<BaseResponse> syncSingleGameData(@Path("app") String app, @Body SingleGameDataRequest request);

    /**
     * 获取用户游戏数据
     *
     * @param deviceId
     */
    @GET("answerking/user/info/{deviceId}")
    Call<BaseResponse<InfoBean>> getUserInfo(@Path("deviceId") String deviceId, @Query("myId") String myId);

    /**
     * 获取用户游戏数据,QQID获取
     *
     * @param qqId
     */
    @GET("answerking/user/info/qqId/{qqId}")
    Call<BaseResponse<InfoBean>> getUserInfoByQQId(@Path("qqId") String qqId);

    /**
     * 获取用户游戏数据,unionId获取
     *
     * @param unionId
     */
    @GET("answerking/user/info/unionId/{unionId}")
    Call<BaseResponse<InfoBean>> getUserInfoByUnionId(@Path("unionId") String unionId);

    /**
     * 删除用户游戏数据
     *
     * @param deviceId
     */
    @GET("answerking/user/info/delete/{deviceId}")
    Call<BaseResponse<InfoBean>> deleteUserInfo(@Path("deviceId") String deviceId);

    /**
     * query ranking result.
     */
    @GET("/api/answerking/statistic/rank")
    Call<BaseResponse<List<UserRankModel>>> queryRankList(@Query("deviceId") String deviceId,
                                                          @Query("rankType") String rankType);
}
