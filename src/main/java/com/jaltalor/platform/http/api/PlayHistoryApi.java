package com.jaltalor.platform.http.api;

import com.jaltalor.a.c.c_2;
import com.jaltalor.a.c.e_2;
import com.jaltalor.a.c.f_2;
import com.jaltalor.a.c.k;
import com.jaltalor.a.c.o;
import com.jaltalor.a.c.t;
import com.jaltalor.platform.http.bean.extra.ExtraResponse;
import com.jaltalor.platform.http.bean.history.HistoryResponse;
import com.jaltalor.platform.http.bean.xmlyres.album.AlbumTrackListResponse;
import com.jaltalor.rxcore.Observable;

/**
 * Play-history endpoints. playHistoryRecords is one String, so the caller must serialize the whole
 * batch before upload or delete. Both batch calls share the same identity fields (uid,
 * accessToken, packId, deviceId, clientOsType), and a mismatch between them targets another user's
 * history. playHistoryGetByUid takes no uid and returns Observable<Object>, so the caller must
 * convert the result itself. In tracksGetLastPlayTracks, the Java parameter currentId is sent as
 * trackId.
 */
public interface PlayHistoryApi {

    /**
     * 批量上传 断点历史
     */
    @o(a = "api/jaltalor/profile/playHistoryBatchUpload")
    @e_2
    @k(a = "Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    Observable<ExtraResponse> playHistoryBatchUpload(@c_2(a = "playHistoryRecords") String playHistoryRecords,
                                                    @c_2(a = "uid") String uid,
                                                    @c_2(a = "accessToken") String accessToken,
                                                    @c_2(a = "packId") String packId,
                                                    @c_2(a = "deviceId") String deviceId,
                                                    @c_2(a = "clientOsType") int clientOsType);

    /**
     * 批量删除断点历史
     */
    @o(a = "api/jaltalor/profile/playHistoryBatchDelete")
    @e_2
    @k(a = "Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    Observable<ExtraResponse> playHistoryBatchDelete(@c_2(a = "playHistoryRecords") String playHistoryRecords,
                                                     @c_2(a = "uid") String uid,
                                                     @c_2(a = "accessToken") String accessToken,
                                                     @c_2(a = "packId") String packId,
                                                     @c_2(a = "deviceId") String deviceId,
                                                     @c_2(a = "clientOsType") int clientOsType);

    /**
     * 根据uid获取播放历史
     */
    @f_2(a = "api/jaltalor/profile/playHistoryGetByUid")
    Observable<Object> playHistoryGetByUid(@t(a = "clientOsType") int clientOsType,
                                           @t(a = "deviceId") String deviceId,
                                           @t(a = "packId") String packId,
                                           @t(a = "accessToken") String accessToken);

    /**
     * 播放历史
     */
    @o(a = "api/jaltalor/deviceBaseData/getPlayHistoryAlbumsByUid")
    @e_2
    @k(a = "Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    Observable<HistoryResponse> getPlayHistoryAlbumsByUid(@c_2(a = "accessToken") String accessToken,
                                                          @c_2(a = "categoryId") int categoryId);


    /**
     * 喜马接口根据专辑id获取相关节目
     *
     * @param albumId   专辑id
     * @param currentId 当前id
     */
    @f_2(a = "api/jaltalor/baseData/tracksGetLastPlayTracks")
    Observable<AlbumTrackListResponse> tracksGetLastPlayTracks(@t(a = "albumId") String albumId,
                                                     @t(a = "trackId") String currentId);
}
