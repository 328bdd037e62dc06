/*
 * Declares form-encoded POST endpoints that report usage: time spent on a page, batches of track
 * records, and clicks on banners, cards and navigation entries. Each parameter becomes a form
 * field named by Field2, and each call returns an Observable of its response bean. HttpServices
 * obtains an implementation from ServiceManager bound to the shared base URL.
 */
package com.jaltalor.platform.http.api2;

import com.jaltalor.network.annotation.Field2;
import com.jaltalor.network.annotation.FormUrlEncoded;
import com.jaltalor.network.annotation.Headers;
import com.jaltalor.network.annotation.PostRequest;
import com.jaltalor.platform.http.bean.StatResult;
import com.jaltalor.platform.http.bean.extra.ExtraResponse;
import com.jaltalor.rxcore.Observable;

public interface StatisticsApi {

    /**
     * The statistics system sits beside the base URL on the same server: ../ leaves its jaltalor/.
     */
    @FormUrlEncoded
    @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
    @PostRequest(value = {"../statisticsSystem/api/content/recordPageRemainTime"})
    Observable<StatResult> recordPageRemainTime(@Field2(value = "appKey") String appKey, @Field2(value = "registerDeviceId") String registerDeviceId, @Field2(value = "userId") String userId, @Field2(value = "pageType") String pageType, @Field2(value = "remainNum") int remainNum, @Field2(value = "deviceType") int deviceType);

    /**
     * Unlike the other calls, this path is relative to the base URL itself and the call returns
     * ExtraResponse. trackRecords carries all the records in one string field, sent together with
     * the user's uid and accessToken.
     */
    @FormUrlEncoded
    @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
    @PostRequest(value = {"api/jaltalor/profile/trackBatchRecords"})
    Observable<ExtraResponse> trackBatchRecords(@Field2(value = "uid") String uid, @Field2(value = "trackRecords") String trackRecords, @Field2(value = "deviceId") String deviceId, @Field2(value = "packId") String packId, @Field2(value = "accessToken") String accessToken, @Field2(value = "appKey") String appKey, @Field2(value = "clientOsType") int clientOsType);

    /**
     * The three click recorders share the same leading fields: appKey, channelId, the id and title
     * of the clicked item, resourceType, resourceId, resourceName, clientOsType, deviceId and
     * xmlyUserId.
     */
    @FormUrlEncoded
    @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
    @PostRequest(value = {"api/app/recordBannerClick"})
    Observable<StatResult> recordBannerClick(@Field2(value = "appKey") String appKey, @Field2(value = "channelId") String channelId, @Field2(value = "bannerId") String bannerId, @Field2(value = "bannerTitle") String bannerTitle, @Field2(value = "resourceType") int resourceType, @Field2(value = "resourceId") String resourceId, @Field2(value = "resourceName") String resourceName, @Field2(value = "clientOsType") int clientOsType, @Field2(value = "deviceId") String deviceId, @Field2(value = "xmlyUserId") String xmlyUserId);

    /**
     * Card clicks take the shared fields and then add cardDataId and cardDataTitle for the item
     * inside the card.
     */
    @FormUrlEncoded
    @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
    @PostRequest(value = {"api/app/recordCardClick"})
    Observable<StatResult> recordCardClick(@Field2(value = "appKey") String appKey, @Field2(value = "channelId") String channelId, @Field2(value = "cardId") String cardId, @Field2(value = "cardTitle") String cardTitle, @Field2(value = "resourceType") int resourceType, @Field2(value = "resourceId") String resourceId, @Field2(value = "resourceName") String resourceName, @Field2(value = "clientOsType") int clientOsType, @Field2(value = "deviceId") String deviceId, @Field2(value = "xmlyUserId") String xmlyUserId, @Field2(value = "cardDataId") String cardDataId, @Field2(value = "cardDataTitle") String cardDataTitle);

    /**
     * Navigation clicks take exactly the shared field list, with navigationId and navigationTitle
     * in place of the banner's id and title.
     */
    @FormUrlEncoded
    @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
    @PostRequest(value = {"api/app/recordNavigationClick"})
    Observable<StatResult> recordNavigationClick(@Field2(value = "appKey") String appKey, @Field2(value = "channelId") String channelId, @Field2(value = "navigationId") String navigationId, @Field2(value = "navigationTitle") String navigationTitle, @Field2(value = "resourceType") int resourceType, @Field2(value = "resourceId") String resourceId, @Field2(value = "resourceName") String resourceName, @Field2(value = "clientOsType") int clientOsType, @Field2(value = "deviceId") String deviceId, @Field2(value = "xmlyUserId") String xmlyUserId);
}
