/*
 * Declares the calls that turn a third-party uid into an access token and that bind or unbind such
 * a uid for a user. The exchange is a GET keyed by thirdUid, deviceId and appKey, while binding
 * and unbinding are form posts that also need an existing accessToken.
 */
package com.jaltalor.platform.http.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import com.jaltalor.platform.http.bean.auth.AuthResponse;
import com.jaltalor.platform.http.bean.auth.AuthResponseBase;
import com.jaltalor.rxcore.Observable;

/**
 * Bind and unbind take the same six fields in the same order and differ only in path, so keeping
 * them aligned means editing both. Their bodies use Retrofit's default form content type; a null
 * String argument is omitted from the form, while clientOsType is always present.
 */
public interface ThirdUidApi {

    /**
     * 通过第三方uid获取用户的accessToken
     */
    @GET("api/fmxos/openPay/oauth2ExchangeAccessToken")
    Observable<AuthResponse> oauth2ExchangeAccessToken(@Query("thirdUid") String thirdUid,
                                                       @Query("deviceId") String deviceId,
                                                       @Query("appKey") String appKey);

    /**
     * 第三方账户绑定
     */
    @POST("api/jaltalor/openPay/thirdUidBind")
    @FormUrlEncoded
    Observable<AuthResponseBase> thirdUidBind(@Field("accessToken") String accessToken,
                                              @Field("bindUid") String bindUid,
                                              @Field("deviceId") String deviceId,
                                              @Field("clientOsType") int clientOsType,
                                              @Field("appKey") String appKey,
                                              @Field("uid") String uid);

    /**
     * 第三方账户解绑
     */
    @POST("api/jaltalor/openPay/thirdUidUnbind")
    @FormUrlEncoded
    Observable<AuthResponseBase> thirdUidUnbind(@Field("accessToken") String accessToken,
                                                @Field("bindUid") String bindUid,
                                                @Field("deviceId") String deviceId,
                                                @Field("clientOsType") int clientOsType,
                                                @Field("appKey") String appKey,
                                                @Field("uid") String uid);
}
