/*
 * Declares the calls that upload, delete and read a user's playback history, and that fetch an
 * album's track list given a track id. The batch upload and delete take the whole batch as one
 * string in playHistoryRecords, so the caller must serialize the records before calling. The user
 * is identified by the uid, accessToken, packId, deviceId and clientOsType fields sent alongside
 * it.
 */
package com.jaltalor.platform.http.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import com.jaltalor.platform.http.bean.extra.ExtraResponse;
import com.jaltalor.platform.http.bean.history.HistoryResponse;
import com.jaltalor.platform.http.bean.xmlyres.album.AlbumTrackListResponse;
import com.jaltalor.rxcore.Observable;

/**
 * Both batch posts share one field list and differ only in path, and both force a utf-8 form
 * content type. The history read by uid sends no uid at all: it passes only client type, device,
 * pack id and access token as query parameters. Its result is typed as Object, so callers receive
 * whatever the converter produces and must inspect it themselves. In the last method the Java
 * parameter currentId travels under the query name trackId, and a null albumId or currentId simply
 * drops that parameter from the URL.
 */
public interface PlayHistoryApi {

    /**
     * 批量上传 断点历史
     */
    @POST("api/jaltalor/profile/playHistoryBatchUpload")
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    Observable<ExtraResponse> playHistoryBatchUpload(@Field("playHistoryRecords") String playHistoryRecords,
                                                    @Field("uid") String uid,
                                                    @Field("accessToken") String accessToken,
                                                    @Field("packId") String packId,
                                                    @Field("deviceId") String deviceId,
                                                    @Field("clientOsType") int clientOsType);

    /**
     * 批量删除断点历史
     */
    @POST("api/jaltalor/profile/playHistoryBatchDelete")
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    Observable<ExtraResponse> playHistoryBatchDelete(@Field("playHistoryRecords") String playHistoryRecords,
                                                     @Field("uid") String uid,
                                                     @Field("accessToken") String accessToken,
                                                     @Field("packId") String packId,
                                                     @Field("deviceId") String deviceId,
                                                     @Field("clientOsType") int clientOsType);

    /**
     * 根据uid获取播放历史
     */
    @GET("api/jaltalor/profile/playHistoryGetByUid")
    Observable<Object> playHistoryGetByUid(@Query("clientOsType") int clientOsType,
                                           @Query("deviceId") String deviceId,
                                           @Query("packId") String packId,
                                           @Query("accessToken") String accessToken);

    /**
     * 播放历史
     */
    @POST("api/jaltalor/deviceBaseData/getPlayHistoryAlbumsByUid")
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    Observable<HistoryResponse> getPlayHistoryAlbumsByUid(@Field("accessToken") String accessToken,
                                                          @Field("categoryId") int categoryId);


    /**
     * 喜马接口根据专辑id获取相关节目
     *
     * @param albumId   专辑id
     * @param currentId 当前id
     */
    @GET("api/jaltalor/baseData/tracksGetLastPlayTracks")
    Observable<AlbumTrackListResponse> tracksGetLastPlayTracks(@Query("albumId") String albumId,
                                                     @Query("trackId") String currentId);
}
