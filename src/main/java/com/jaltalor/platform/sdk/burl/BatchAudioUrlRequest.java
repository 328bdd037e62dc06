/*
 * Fetches playable audio URLs for a batch of track ids and reports them through a
 * GetBurl.BatchAudioUrlCallback. fetchBatchAudioUrls joins the ids into one comma-separated
 * string, then takes one of two routes: the paid route, which first needs a login token, or the
 * free route, which needs none. Both routes resolve the device id and sn, send one batch HTTP call
 * and append "&sn=" to every returned URL. Each HTTP or login subscription goes into one shared
 * SimpleSubscriptionEnable, so cancel() stops whatever is still pending.
 */
package com.jaltalor.platform.sdk.burl;

import android.text.TextUtils;

import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.api.catalog.PaidTrackBatchResult;
import com.jaltalor.platform.http.bean.api.catalog.TrackBatchResult;
import com.jaltalor.platform.util.AlbumConverter;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.DeviceInfo;
import com.jaltalor.platform.util.PlatformConfig;
import com.jaltalor.platform.util.StoragePaths;
import com.jaltalor.platform.subscribe.TokenManager;
import com.jaltalor.platform.sdk.XmlyAudioUrl;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.XmlyToken;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.sdk.exception.NotLoginException;
import com.jaltalor.platform.sdk.exception.ServerException;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量请求音频播放地址
 */
public final class BatchAudioUrlRequest implements XmlyRequest{
    /**
     * Shared by the login check and both HTTP calls, so one cancel() covers every call this
     * instance has started.
     */
    private final SimpleSubscriptionEnable subscriptions = new SimpleSubscriptionEnable();

    public BatchAudioUrlRequest(){
    }

    /**
     * Starts the request and returns this at once, so the caller can cancel it later; the result
     * arrives later through callback. When hasToken is true, token may be null, and the login
     * state is then checked before the paid URLs are requested. uuid may be null, in which case
     * the local device id is used.
     */
    public XmlyRequest fetchBatchAudioUrls(String[] ids, boolean hasToken, GetBurl.PlayDeviceType deviceType, String uuid, String sn, XmlyToken token, GetBurl.BatchAudioUrlCallback callback) {
        // An empty or null id array fails through the callback right away, before any network
        // call, and no subscription is added.
        if(null == ids || 0 == ids.length){
            callback.onBatchAudioUrlFailure(new JaltalorException("ids is Empty."));
            return this;
        }
        // For example, {"7","9","12"} becomes "7,9,12".
        String trackIds = joinIds(ids);
        String appKey = PlatformConfig.getInstance(StoragePaths.getContext()).getAppKey();
        // Only fills in a missing uuid; a uuid the caller passed is kept, except on the Phone
        // device type, where fetchPaidBurl and fetchFreeBurl replace it.
        if (uuid == null) {
            uuid = DeviceInfo.getDeviceId(StoragePaths.getContext());
        }
        if(hasToken){//需检查登录状态
            fetchWithLoginCheck(deviceType, uuid, sn, token, callback, trackIds, appKey);
        } else {//获取免费音频
            fetchFreeBurl(deviceType, uuid, sn, callback, trackIds, appKey);
        }
        return this;
    }

    /**
     * With a caller-supplied token, the paid request goes out directly. Without one,
     * TokenManager.checkLogin resolves a token first, and its subscription joins the shared set so
     * cancel() also stops the login check.
     */
    private void fetchWithLoginCheck(final GetBurl.PlayDeviceType deviceType, final String uuid, final String sn, XmlyToken token,
                                    final GetBurl.BatchAudioUrlCallback callback, final String trackIds, final String appKey) {
        if (token == null) {
            TokenManager.checkLogin(new TokenManager.LoginCallback() {
                @Override
                public void onLoginSuccess(String token) {
                    // A login that succeeds but yields an empty token is reported the same way as
                    // a failed login, as NotLoginException.
                    if (TextUtils.isEmpty(token)) {
                        callback.onBatchAudioUrlFailure(new NotLoginException("用户信息已失效，请重新登录"));
                    } else {
                        fetchPaidBurl(deviceType, uuid, sn, callback, trackIds, appKey, token);
                    }
                }

                @Override
                public void onLoginFailure() {
                    callback.onBatchAudioUrlFailure(new NotLoginException("用户信息已失效，请重新登录"));
                }
            }, subscriptions);
        } else {
            fetchPaidBurl(deviceType, uuid, sn, callback, trackIds, appKey, token.getToken());
        }
    }

    /**
     * 调用获取PaidBurl批量接口。
     */
    private void fetchPaidBurl(GetBurl.PlayDeviceType deviceType, String uuid
            , final String sn, final GetBurl.BatchAudioUrlCallback callback, String trackIds, String appKey, String token) {
        // 根据设备类型切换UUID、SN
        final String deviceSn;
        // The Phone type ignores the caller's uuid and sn and uses this device's id and the sn
        // from PlatformConfig. Every other type uses the values as passed. deviceSn is final
        // because the converter below captures it for the URL suffix.
        if (deviceType == GetBurl.PlayDeviceType.Phone) {
            uuid = DeviceInfo.getDeviceId(StoragePaths.getContext());
            deviceSn = PlatformConfig.getInstance(StoragePaths.getContext()).getSn();
        } else {
            deviceSn = sn;
        }
        // deviceType.getValue() is sent in two parameter positions and uuid in two, together with
        // the user token; the paid and free calls differ only in this token and the endpoint.
        Subscription subscription = HttpServices.ServiceAccessors.getTrackApi()
                .getPaidBurlBatch(trackIds, appKey, deviceType.getValue(), uuid, token,
                        "True", deviceType.getValue(), deviceSn,
                        "1.4.15", uuid)
                .subscribeOnMainUI(new CommonObserver<PaidTrackBatchResult>() {
                    @Override
                    public void onNext(PaidTrackBatchResult result) {
                        // A response that reports failure goes to the callback with the server's
                        // message; transport errors arrive separately in onError.
                        if (!result.isSuccess()) {
                            callback.onBatchAudioUrlFailure(new ServerException(result.getMessage()));
                        } else {
                            // Each URL gets "&sn=" plus deviceSn, the sn sent with the request.
                            // Appending with "&" assumes the returned URL already has
                            // a query string.
                            List<PaidTrackBatchResult.Track24Url> items = result.getResult().getJson();
                            ArrayList<XmlyAudioUrl> audioUrls = AlbumConverter.convertList(new Converter<PaidTrackBatchResult.Track24Url, XmlyAudioUrl>(){

                                @Override
                                public XmlyAudioUrl convert(PaidTrackBatchResult.Track24Url audioItem) {
                                    // The paid route builds the second URL from getPlayUrl24M4a,
                                    // while the free route uses getPlayUrl64M4a.
                                    return new XmlyAudioUrl(audioItem.getId(),audioItem.getPlayUrl64() + "&sn=" + deviceSn,audioItem.getPlayUrl24M4a() + "&sn=" + deviceSn);
                                }
                            }, items);
                            callback.onBatchAudioUrlSuccess(audioUrls);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        callback.onBatchAudioUrlFailure(new JaltalorException(error));
                    }
                });

        // Kept so that cancel() can stop the request before onNext or onError runs.
        subscriptions.addSubscription(subscription);
    }

    /**
     * 获取免费音频地址
     */
    private void fetchFreeBurl(GetBurl.PlayDeviceType deviceType, String uuid, final String sn
            , final GetBurl.BatchAudioUrlCallback callback, String trackIds, String appKey) {
        // 根据设备类型切换UUID、SN
        final String deviceSn;
        if (deviceType == GetBurl.PlayDeviceType.Phone) {
            uuid = DeviceInfo.getDeviceId(StoragePaths.getContext());
            deviceSn = PlatformConfig.getInstance(StoragePaths.getContext()).getSn();
        } else {
            deviceSn = sn;
        }
        Subscription subscription = HttpServices.ServiceAccessors.getTrackApi()
                .getBurlBatch(trackIds, appKey, deviceType.getValue(), uuid,
                        "True", deviceType.getValue(), deviceSn,
                        "1.4.15", uuid).subscribeOnMainUI(new CommonObserver<TrackBatchResult>() {
                    @Override
                    public void onNext(TrackBatchResult result) {
                        if (!result.isSuccess()) {
                            callback.onBatchAudioUrlFailure(new ServerException(result.getMessage()));
                        } else {
                            List<TrackBatchResult.TrackUrl> items = result.getResult().getJson();
                            ArrayList<XmlyAudioUrl> audioUrls = AlbumConverter.convertList(new Converter<TrackBatchResult.TrackUrl, XmlyAudioUrl>(){

                                @Override
                                public XmlyAudioUrl convert(TrackBatchResult.TrackUrl data) {
                                    // Uses the same "&sn=" suffix rule as the paid path, built
                                    // from the sn sent with the request.
                                    return new XmlyAudioUrl(data.getId(), data.getPlayUrl64() + "&sn=" + deviceSn, data.getPlayUrl64M4a() + "&sn=" + deviceSn);
                                }
                            }, items);
                            callback.onBatchAudioUrlSuccess(audioUrls);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        callback.onBatchAudioUrlFailure(new JaltalorException(error));
                    }
                });

        subscriptions.addSubscription(subscription);
    }

    /**
     * Joins ids with commas, with no comma before the first item or after the last. A null or
     * zero-length array gives "", and a single id is returned as it is.
     */
    private String joinIds(String[] ids){
        String trackIds;
        if (ids == null) {
            trackIds = "";
        } else {
            StringBuilder sb = new StringBuilder();
            int size = ids.length;
            int last = size - 1;
            if(last==-1){
                trackIds = "";
            }else{
                sb.append(ids[0]);
                if(last==0){
                    trackIds = sb.toString();
                }else{
                    for (int i = 1; i <= last; i++) {
                        sb.append(",");
                        sb.append(ids[i]);
                    }
                    trackIds = sb.toString();
                }
            }
        }
        return trackIds;
    }

    @Override
    public void cancel() {
        // Removes every subscription this instance has added, including a pending login check.
        subscriptions.removeSubscription();
    }
}
