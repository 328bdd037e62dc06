package com.jaltalor.platform.http.api;

import com.jaltalor.a.c.a_2;
import com.jaltalor.a.c.c_2;
import com.jaltalor.a.c.e_2;
import com.jaltalor.a.c.f_2;
import com.jaltalor.a.c.k;
import com.jaltalor.a.c.o;
import com.jaltalor.a.c.t;
import com.jaltalor.platform.http.bean.history.UserInfoResponse;
import com.jaltalor.platform.http.bean.login.CheckCodeResponse;
import com.jaltalor.platform.http.bean.login.LoginResponse;
import com.jaltalor.platform.http.bean.response.token.AccessTokenResponse;
import com.jaltalor.platform.http.bean.response.token.RefreshTokenResponse;
import com.jaltalor.platform.http.bean.response.token.StateResponse;
import com.jaltalor.rxcore.Observable;

/**
 * Login and token endpoints. Login bodies are raw JSON Strings that the caller must build and
 * encode. Refresh and secure-token calls send deviceId, so a token is tied to the device that
 * requested it.
 */
public interface UserApi {
    //quick login
    @o(a = "api/xm/user/fastLogin.do")
    @k(a = "Content-Type:application/json; charset=utf-8")
    Observable<LoginResponse> fastLogin(@a_2 String jsonBody);

    /**
     * Same JSON-string body and header as fastLogin. Only the path differs, so a body built for
     * one must match the fields the other path expects.
     */
    @o(a = "api/xm/user/login.do")
    @k(a = "Content-Type:application/json; charset=utf-8")
    Observable<LoginResponse> login(@a_2 String jsonBody);

    /**
     * 获取验证码
     *
     * @param phone 手机号
     * @param checkCode 校验码
     * @param checkUUID 校验码产生的唯一码
     */
    @f_2(a = "api/xm/user/getLoginVerifyCode.do")
    Observable<CheckCodeResponse> getLoginVerifyCode(@t(a = "phone") String phone,
                                                     @t(a = "checkCode") String checkCode,
                                                     @t(a = "checkUUID") String checkUUID);

    /**
     * 获取accessToken
     *
     * @param jsonObject json请求体
     */
    @k(a = "Content-Type:application/json; charset=utf-8")
    @o(a = "api/xm/user/getAccessToken")
    Observable<AccessTokenResponse> getAccessToken(@a_2 String jsonObject);


    /**
     * 获取用户信息
     */
    @f_2(a = "api/jaltalor/profile/profileUserInfo")
    Observable<UserInfoResponse> profileUserInfo(@t(a = "clientOsType") int clientOsType,
                                                 @t(a = "deviceId") String deviceId,
                                                 @t(a = "packId") String packId,
                                                 @t(a = "accessToken") String accessToken);

    /**
     * 获取安全token
     */
    @e_2
    @o(a = "api/fmxos/oAuth2/oauth2SsecureAccessToken")
    Observable<RefreshTokenResponse> oauth2SsecureAccessToken(@c_2(a = "deviceId") String deviceId);

    /**
     * 刷新token
     */
    @e_2
    @o(a = "api/fmxos/oAuth2/oauth2RefreshToken")
    Observable<RefreshTokenResponse> oauth2RefreshToken(@c_2(a = "deviceId") String deviceId,
                                                        @c_2(a = "refreshToken") String refreshToken);

    /**
     * 获取当前业务状态
     *
     */
    @f_2(a = "api/fmxos/oAuth2/getState")
    Observable<StateResponse> getState(@t(a = "deviceId") String deviceId,
                                       @t(a = "appKey") String appKey,
                                       @t(a = "ip") String ip);

}
