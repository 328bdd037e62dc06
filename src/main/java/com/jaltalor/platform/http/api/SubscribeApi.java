package com.jaltalor.platform.http.api;

import com.jaltalor.a.c.c_2;
import com.jaltalor.a.c.e_2;
import com.jaltalor.a.c.f_2;
import com.jaltalor.a.c.o;
import com.jaltalor.a.c.t;
import com.jaltalor.platform.http.bean.history.CheckResponse;
import com.jaltalor.platform.http.bean.history.SubscribeAlbumsResponse;
import com.jaltalor.platform.http.bean.history.SubscribeStatusResponse;
import com.jaltalor.rxcore.Observable;

/**
 * Subscription endpoints. hasSubscribeAlbum takes all album ids as one String, so the caller joins
 * them. subscribeAddOrDelete uses the int operationType alone to choose between adding and
 * removing. The album list path always carries containsPaid=true, so paid albums are never
 * filtered out here. updatedAt and offset are sent as given for incremental paging.
 */
public interface SubscribeApi {

    /**
     * 查询 专辑 是Boolean 否已收藏
     */
    @f_2(a = "api/jaltalor/deviceBaseData/albums")
    Observable<SubscribeStatusResponse> hasSubscribeAlbum(@t(a = "ids") String ids,
                                                          @t(a = "uid") String uid);

    /**
     * 收藏和取消收藏
     */
    @o(a = "api/jaltalor/profile/subscribeAddOrDelete")
    @e_2
    Observable<CheckResponse> subscribeAddOrDelete(@c_2(a = "clientOsType") int clientOsType,
                                                   @c_2(a = "deviceId") String deviceId,
                                                   @c_2(a = "packId") String packId,
                                                   @c_2(a = "accessToken") String accessToken,
                                                   @c_2(a = "operationType") int operationType,
                                                   @c_2(a = "albumId") String albumId);


    /**
     * 批量读取已收藏专辑
     */
    @f_2(a = "api/jaltalor/profile/subscribeGetAlbumsByUid?containsPaid=true")
    Observable<SubscribeAlbumsResponse> subscribeGetAlbumsByUid(@t(a = "clientOsType") int clientOsType,
                                                                @t(a = "deviceId") String deviceId,
                                                                @t(a = "packId") String packId,
                                                                @t(a = "accessToken") String accessToken,
                                                                @t(a = "updatedAt") long updatedAt,
                                                                @t(a = "offset") int offset);
}
