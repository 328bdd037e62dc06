/*
 * Declares the calls that check whether albums are collected, add or remove a collected album, and
 * page through a user's collected albums. All three are stateless Retrofit methods, so paging
 * state such as offset and updatedAt lives with the caller, which passes it on every request.
 */
package com.jaltalor.platform.http.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import com.jaltalor.platform.http.bean.history.CheckResponse;
import com.jaltalor.platform.http.bean.history.SubscribeAlbumsResponse;
import com.jaltalor.platform.http.bean.history.SubscribeStatusResponse;
import com.jaltalor.rxcore.Observable;

public interface SubscribeApi {

    /**
     * 查询 专辑 是Boolean 否已收藏
     */
    @GET("api/jaltalor/deviceBaseData/albums")
    Observable<SubscribeStatusResponse> hasSubscribeAlbum(@Query("ids") String ids,
                                                          @Query("uid") String uid);

    /**
     * 收藏和取消收藏
     */
    @POST("api/jaltalor/profile/subscribeAddOrDelete")
    @FormUrlEncoded
    Observable<CheckResponse> subscribeAddOrDelete(@Field("clientOsType") int clientOsType,
                                                   @Field("deviceId") String deviceId,
                                                   @Field("packId") String packId,
                                                   @Field("accessToken") String accessToken,
                                                   @Field("operationType") int operationType,
                                                   @Field("albumId") String albumId);


    /**
     * 批量读取已收藏专辑
     */
    @GET("api/jaltalor/profile/subscribeGetAlbumsByUid?containsPaid=true")
    Observable<SubscribeAlbumsResponse> subscribeGetAlbumsByUid(@Query("clientOsType") int clientOsType,
                                                                @Query("deviceId") String deviceId,
                                                                @Query("packId") String packId,
                                                                @Query("accessToken") String accessToken,
                                                                @Query("updatedAt") long updatedAt,
                                                                @Query("offset") int offset);
}
