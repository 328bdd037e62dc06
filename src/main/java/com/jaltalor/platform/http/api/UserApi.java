/*
 * Declares login, verification-code, token and profile calls for a user account. Login, fast login
 * and access-token requests take a JSON body that the caller builds as a String. The token calls
 * post a device id, with a refresh token for renewal. The profile and state calls are GETs keyed
 * by device, app and token values that the caller supplies, since the interface itself keeps none.
 */
package com.jaltalor.platform.http.api;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import com.jaltalor.platform.http.bean.history.UserInfoResponse;
import com.jaltalor.platform.http.bean.login.CheckCodeResponse;
import com.jaltalor.platform.http.bean.login.LoginResponse;
import com.jaltalor.platform.http.bean.api.auth.AccessTokenResponse;
import com.jaltalor.platform.http.bean.api.auth.TokenResponse;
import com.jaltalor.platform.http.bean.api.auth.StateResponse;
import com.jaltalor.rxcore.Observable;

/**
 * Because the body parameter is a String, what goes on the wire depends on the converter
 * registered with Retrofit: the header only declares the body as utf-8 JSON and does not encode
 * the text. Fast login and normal login share this shape and the LoginResponse type, differing
 * only in path.
 */
public interface UserApi {
    //quick login
    @POST("api/xm/user/fastLogin.do")
    @Headers("Content-Type:application/json; charset=utf-8")
    Observable<LoginResponse> fastLogin(@Body String jsonBody);

    /**
     * Login uses the same JSON-string body as fast login. Among the calls below,
     * getLoginVerifyCode passes phone, checkCode and checkUUID as query parameters, and a null
     * checkCode or checkUUID is dropped from the URL rather than sent empty. The two oAuth2 token
     * posts carry no explicit header and use Retrofit's default form encoding.
     */
    @POST("api/xm/user/login.do")
    @Headers("Content-Type:application/json; charset=utf-8")
    Observable<LoginResponse> login(@Body String jsonBody);

    /**
     * 获取验证码
     *
     * @param phone 手机号
     * @param checkCode 校验码
     * @param checkUUID 校验码产生的唯一码
     */
    @GET("api/xm/user/getLoginVerifyCode.do")
    Observable<CheckCodeResponse> getLoginVerifyCode(@Query("phone") String phone,
                                                     @Query("checkCode") String checkCode,
                                                     @Query("checkUUID") String checkUUID);

    /**
     * 获取accessToken
     *
     * @param jsonObject json请求体
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("api/xm/user/getAccessToken")
    Observable<AccessTokenResponse> getAccessToken(@Body String jsonObject);


    /**
     * 获取用户信息
     */
    @GET("api/jaltalor/profile/profileUserInfo")
    Observable<UserInfoResponse> profileUserInfo(@Query("clientOsType") int clientOsType,
                                                 @Query("deviceId") String deviceId,
                                                 @Query("packId") String packId,
                                                 @Query("accessToken") String accessToken);

    /**
     * 获取安全token
     */
    @FormUrlEncoded
    @POST("api/fmxos/oAuth2/oauth2SsecureAccessToken")
    Observable<TokenResponse> oauth2SsecureAccessToken(@Field("deviceId") String deviceId);

    /**
     * 刷新token
     */
    @FormUrlEncoded
    @POST("api/fmxos/oAuth2/oauth2RefreshToken")
    Observable<TokenResponse> oauth2RefreshToken(@Field("deviceId") String deviceId,
                                                        @Field("refreshToken") String refreshToken);

    /**
     * 获取当前业务状态
     *
     */
    @GET("api/fmxos/oAuth2/getState")
    Observable<StateResponse> getState(@Query("deviceId") String deviceId,
                                       @Query("appKey") String appKey,
                                       @Query("ip") String ip);

}
