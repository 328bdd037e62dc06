/*
 * Declares the endpoints for paid content and ordering. The outer interface reads paid albums and
 * tracks, bought albums, paid albums by tag and batched play info. The nested OpenPayOrderApi,
 * which HttpServices fetches as its own service, covers bought status, price info, item ids,
 * placing orders and reading order info. Several calls carry the device and auth context as
 * clientOsType, deviceId, packId and accessToken, and every call returns an Observable of its
 * response bean.
 */
package com.jaltalor.platform.http.subject;

import com.jaltalor.network.annotation.Field2;
import com.jaltalor.network.annotation.FormUrlEncoded;
import com.jaltalor.network.annotation.GetRequest;
import com.jaltalor.network.annotation.PostRequest;
import com.jaltalor.network.annotation.Query2;
import com.jaltalor.platform.http.bean.api.catalog.paid.BoughtAlbumsResult;
import com.jaltalor.platform.http.bean.api.catalog.paid.PaidAlbumTracksResult;
import com.jaltalor.platform.http.bean.api.catalog.paid.PaidAlbumsResult;
import com.jaltalor.platform.http.bean.api.catalog.paid.PaidTracksResult;
import com.jaltalor.platform.http.bean.api.catalog.paid.PlayInfoResult;
import com.jaltalor.platform.http.bean.api.order.AllPaidAlbumsResult;
import com.jaltalor.platform.http.bean.api.order.AlbumBoughtStatusResult;
import com.jaltalor.platform.http.bean.api.order.OrderInfoResult;
import com.jaltalor.platform.http.bean.api.order.PayOrderResult;
import com.jaltalor.platform.http.bean.xmlyres.paid.PaidAlbumResponse;
import com.jaltalor.rxcore.Observable;

public interface OpenPayApi {
    @GetRequest(value = {"api/jaltalor/openPay/openPayBatchGetPaidAlbums"})
    Observable<PaidAlbumsResult> openPayBatchGetPaidAlbums(@Query2(value = "ids") String ids);

    @GetRequest(value = {"api/jaltalor/openPay/openPayBatchGetPaidTracks"})
    Observable<PaidTracksResult> openPayBatchGetPaidTracks(@Query2(value = "ids") String ids);

    /**
     * The method name differs from its path: it browses one paid album's tracks page by page. The
     * Java id is sent as albumId, and containsTrackRichIntro is sent as a boolean query value.
     */
    @GetRequest(value = {"api/jaltalor/openPay/openPayBrowsePaidAlbumTracks"})
    Observable<PaidAlbumTracksResult> albumsIdTracks(@Query2(value = "albumId") String id, @Query2(value = "sort") String sort, @Query2(value = "containsTrackRichIntro") boolean containsTrackRichIntro, @Query2(value = "page") int page, @Query2(value = "count") int count, @Query2(value = "accessToken") String accessToken);

    /**
     * The Java parameter token is sent as accessToken, with thirdUid sent alongside it.
     */
    @GetRequest(value = {"api/jaltalor/openPay/openPayGetBoughtAlbums"})
    Observable<BoughtAlbumsResult> openPayGetBoughtAlbums(@Query2(value = "clientOsType") int clientOsType, @Query2(value = "deviceId") String deviceId, @Query2(value = "packId") String packId, @Query2(value = "accessToken") String token, @Query2(value = "thirdUid") String thirdUid);

    @GetRequest(value = {"api/jaltalor/openPay/openPayPaidAlbumsByTag"})
    Observable<PaidAlbumResponse> openPayPaidAlbumsByTag(@Query2(value = "tagName") String tagName, @Query2(value = "page") int page, @Query2(value = "count") int count);

    /**
     * Declared on the outer interface although its path lies under openPayOrder. trackIds is a
     * single string value.
     */
    @GetRequest(value = {"api/jaltalor/openPayOrder/openPayBatchGetPlayInfo"})
    Observable<PlayInfoResult> openPayBatchGetPlayInfo(@Query2(value = "trackIds") String trackIds, @Query2(value = "clientOsType") int clientOsType, @Query2(value = "deviceId") String deviceId, @Query2(value = "packId") String packId, @Query2(value = "accessToken") String accessToken);

    /**
     * Requested separately as OpenPayApi.OpenPayOrderApi.class, so an OpenPayApi instance does not
     * expose these methods.
     */
    interface OpenPayOrderApi {
        /**
         * The business endpoints sit under the base URL too. skuId is a long, while the other
         * parameters are ints.
         */
        @GetRequest(value = {"api/jaltalor/business/getItemId"})
        Observable<Object> getItemId(@Query2(value = "domain") int domain, @Query2(value = "productCategory") int productCategory,
                                     @Query2(value = "skuId") long skuId, @Query2(value = "productType") int productType);

        /**
         * Takes the same auth context as openPayGetBoughtAlbums, plus the ids to check.
         */
        @GetRequest(value = {"api/jaltalor/openPay/openPayAlbumBoughtStatus"})
        Observable<AlbumBoughtStatusResult> openPayAlbumBoughtStatus(@Query2(value = "ids") String ids, @Query2(value = "accessToken") String accessToken, @Query2(value = "thirdUid") String thirdUid, @Query2(value = "clientOsType") int clientOsType, @Query2(value = "deviceId") String deviceId, @Query2(value = "packId") String packId);

        /**
         * The only form-encoded call in this file, so its fields travel in the request body. price
         * is a String while priceType is an int, and the Java token is sent as accessToken.
         */
        @FormUrlEncoded
        @PostRequest(value = {"api/jaltalor/openPayOrder/openPayAllPaidAlbums"})
        Observable<AllPaidAlbumsResult> openPayAllPaidAlbums(@Field2(value = "priceType") int priceType, @Field2(value = "payContent") String payContent, @Field2(value = "price") String price, @Field2(value = "clientOsType") int clientOsType, @Field2(value = "deviceId") String deviceId, @Field2(value = "packId") String packId, @Field2(value = "accessToken") String token);

        /**
         * The Java thirdAlbumId is sent as albumId and is an int here, unlike the String ids
         * elsewhere. The body comes back typed only as Object.
         */
        @GetRequest(value = {"api/jaltalor/openPayOrder/openPayGetPriceInfo"})
        Observable<Object> openPayGetPriceInfo(@Query2(value = "albumId") int thirdAlbumId, @Query2(value = "clientOsType") int clientOsType, @Query2(value = "deviceId") String deviceId, @Query2(value = "packId") String packId, @Query2(value = "accessToken") String token);

        /**
         * Targets an existing order by unifiedOrderNo. cookie, context and returnUrl lack the
         * encoded flag that payorderV2 sets on the same names.
         */
        @GetRequest(value = {"api/jaltalor/business/payorder"})
        Observable<PayOrderResult> payorder(@Query2(value = "cookie") String cookie, @Query2(value = "context") String context,
                                            @Query2(value = "returnUrl") String returnUrl, @Query2(value = "environmentId") String environmentId,
                                            @Query2(value = "unifiedOrderNo") String unifiedOrderNo);

        /**
         * Although a POST, every argument goes in the query string. context, returnUrl and cookie
         * are marked encoded = true, unlike orderItems and channelTypeId, so changing how callers
         * build those three strings changes what reaches the server.
         */
        @PostRequest(value = {"api/jaltalor/business/placeorder/v2"})
        Observable<PayOrderResult> payorderV2(@Query2(value = "domain") int domain, @Query2(value = "businessTypeId") int businessTypeId,
                                              @Query2(value = "orderItems") String orderItems, @Query2(value = "context", encoded = true) String context,
                                              @Query2(value = "returnUrl", encoded = true) String returnUrl, @Query2(value = "channelTypeId") String channelTypeId,
                                              @Query2(value = "cookie", encoded = true) String cookie);

        /**
         * title is the only parameter here marked encoded. The Java accessToken is sent under the
         * same name.
         */
        @GetRequest(value = {"api/jaltalor/openPayOrder/getOrderInfo"})
        Observable<OrderInfoResult> getOrderInfo(@Query2(value = "deviceTypeId") int deviceTypeId, @Query2(value = "unifiedOrderNo") String unifiedOrderNo, @Query2(value = "supportPayChannelIds") String supportPayChannelIds, @Query2(value = "domain") int domain, @Query2(value = "title", encoded = true) String title, @Query2(value = "accessToken") String accessToken);



    }



}
