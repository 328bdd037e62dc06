package com.jaltalor.platform.http.api;

import com.jaltalor.a.c.c_2;
import com.jaltalor.a.c.e_2;
import com.jaltalor.a.c.f_2;
import com.jaltalor.a.c.o;
import com.jaltalor.a.c.t;
import com.jaltalor.platform.http.bean.auth.AuthResponse;
import com.jaltalor.platform.http.bean.auth.AuthResponseBase;
import com.jaltalor.rxcore.Observable;

/**
 * Third-party account endpoints. The exchange trades thirdUid plus deviceId and appKey for an
 * accessToken. Bind and unbind take the identical parameter list, so swapping the two methods
 * would silently do the opposite. Both send bindUid and uid separately, and the two must not be
 * mixed up.
 */
public interface ThirdUidApi {

    /**
     * 通过第三方uid获取用户的accessToken
     */
    @f_2(a = "api/fmxos/openPay/oauth2ExchangeAccessToken")
    Observable<AuthResponse> oauth2ExchangeAccessToken(@t(a = "thirdUid") String thirdUid,
                                                       @t(a = "deviceId") String deviceId,
                                                       @t(a = "appKey") String appKey);

    /**
     * 第三方账户绑定
     */
    @o(a = "api/jaltalor/openPay/thirdUidBind")
    @e_2
    Observable<AuthResponseBase> thirdUidBind(@c_2(a = "accessToken") String accessToken,
                                              @c_2(a = "bindUid") String bindUid,
                                              @c_2(a = "deviceId") String deviceId,
                                              @c_2(a = "clientOsType") int clientOsType,
                                              @c_2(a = "appKey") String appKey,
                                              @c_2(a = "uid") String uid);

    /**
     * 第三方账户解绑
     */
    @o(a = "api/jaltalor/openPay/thirdUidUnbind")
    @e_2
    Observable<AuthResponseBase> thirdUidUnbind(@c_2(a = "accessToken") String accessToken,
                                                @c_2(a = "bindUid") String bindUid,
                                                @c_2(a = "deviceId") String deviceId,
                                                @c_2(a = "clientOsType") int clientOsType,
                                                @c_2(a = "appKey") String appKey,
                                                @c_2(a = "uid") String uid);
}
