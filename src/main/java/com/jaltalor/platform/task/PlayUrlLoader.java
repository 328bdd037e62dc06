/*
 * Turns a playable's source id into stream URLs and hooks that lookup into the local audio player.
 * loadPlayUrl() takes one of two routes. Ids with the payTryListen_ prefix fetch trial track data
 * with no login. Other ids first pass a login check and then, only for source type 4096, request
 * play info with the device id, package name and token. initInterceptor() installs a player
 * interceptor that lets types 0 and 8192 through and, for other types, swaps in the loaded URL or
 * interrupts playback.
 */
package com.jaltalor.platform.task;

import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.api.catalog.paid.PaidTracksResult;
import com.jaltalor.platform.http.bean.api.catalog.paid.PlayInfoResult;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.player.audio.core.interceptor.InterceptCallback;
import com.jaltalor.platform.player.audio.core.interceptor.PlayableInterceptor;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.subscribe.TokenManager;
import com.jaltalor.platform.util.DeviceInfo;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.PlatformConfig;
import com.jaltalor.platform.util.StoragePaths;
import com.jaltalor.rxcore.common.CommonObserver;

import java.util.List;

public class PlayUrlLoader {

    public static void loadPlayUrl(int sourceType, final String sourceId, final UrlCallback callback) {
        // 试听地址：去掉前缀即为 trackId
        if (sourceId != null && sourceId.startsWith("payTryListen_")) {
            // replaceFirst takes a regex, but the prefix has no special characters and startsWith
            // already matched it at the front, so payTryListen_123 gives trackId 123.
            final String trackId = sourceId.replaceFirst("payTryListen_", "");
            // Neither request's subscription is stored, so nothing in this class can cancel it
            // once started.
            HttpServices.ServiceAccessors.getOpenPayApi().openPayBatchGetPaidTracks(String.valueOf(trackId)).subscribeOnMainUI(new CommonObserver<PaidTracksResult>() {
                @Override
                public void onNext(PaidTracksResult t) {
                    handlePaidTracks(t);
                }

                @Override
                public void onError(String msg) {
                    callback.onFailure();
                }

                public void handlePaidTracks(PaidTracksResult result) {
                    if (!result.isSuccess()) {
                        callback.onFailure();
                        return;
                    }
                    List<Track> playTracks = result.getResult().getJson();
                    // Fails unless the first returned track's data id, as a string, equals the
                    // requested trackId. A list whose first entry is a different track is rejected
                    // even if the match appears later.
                    if (null == playTracks || playTracks.isEmpty() || !trackId.equals(String.valueOf(playTracks.get(0).getDataId()))) {
                        callback.onFailure();
                    } else {
                        final Track info = playTracks.get(0);
                        callback.onSuccess(info.getPlayUrl64(), info.getPlayUrl24());
                    }
                }
            });
        } else {
            TokenManager.checkLogin(new TokenManager.LoginCallback() {
                @Override
                public void onLoginSuccess(String token) {
                    // Any source type other than 4096 ends in failure, even after a successful
                    // login.
                    if (sourceType == 4096) {
                        HttpServices.ServiceAccessors.getOpenPayApi().openPayBatchGetPlayInfo(sourceId,
                                2, DeviceInfo.getDeviceId(StoragePaths.getAppContext()),
                                PlatformConfig.getInstance(StoragePaths.getAppContext()).getPackageName(), token).subscribeOnMainUI(new CommonObserver<PlayInfoResult>() {
                            @Override
                            public void onNext(PlayInfoResult t) {
                                handlePlayInfo(t);
                            }

                            @Override
                            public void onError(String msg) {
                                callback.onFailure();
                            }

                            public void handlePlayInfo(PlayInfoResult result) {
                                if (!result.isSuccess()) {
                                    callback.onFailure();
                                    // The caller has already been told of the failure; login is
                                    // then checked again with a logging callback.
                                    TokenManager.checkLogin(new TokenManager.LoggingLoginCallback());
                                    return;
                                }
                                List<PlayInfoResult.PlayUrl> items = result.getResult();
                                // A null or empty list fails; otherwise only the first play URL
                                // entry is used.
                                if (null == items || items.size() < 1) {
                                    callback.onFailure();
                                    return;
                                }
                                PlayInfoResult.PlayUrl data = items.get(0);
                                callback.onSuccess(data.play_url_64_aac, data.play_url_24_aac);
                            }
                        });
                    } else {
                        callback.onFailure();
                    }
                }

                @Override
                public void onLoginFailure() {
                    callback.onFailure();
                }
            });
        }
    }

    public static void initInterceptor() {
        LocalAudioPlayer.setInterceptor(new PlayableInterceptor() {
            @Override
            public void intercept(final Playable playable, final InterceptCallback callback) {
                // Types 0 and 8192 continue with their URL unchanged and make no network call.
                if (playable.getType() == 0 || playable.getType() == 8192) {
                    callback.onContinue(playable);
                    return;
                }
                // The playable's current URL is passed as the source id, so it must hold a
                // payTryListen_ id or, for type 4096, the id the play-info request expects.
                loadPlayUrl(playable.getType(), playable.getUrl(), new UrlCallback() {
                    @Override
                    public void onSuccess(String playUrl64, String playUrl24) {
                        // An exception from setting the URL or continuing is routed to onFailure,
                        // which interrupts with a RuntimeException.
                        try {
                            LogUtil2.error("InterceptorTAG", "initFxPlayerInterceptor() onGetSuccess()");
                            // Only the 64 URL is applied to the playable; the 24 URL is ignored.
                            playable.setUrl(playUrl64);
                            callback.onContinue(playable);
                        } catch (Exception e) {
                            onFailure();
                        }
                    }

                    @Override
                    public void onFailure() {
                        callback.onInterrupt(new RuntimeException("URL load failure..."));
                    }
                });
            }
        });
    }

    /**
     * Carries the two stream URLs on success; failure carries no detail.
     */
    public interface UrlCallback {

        void onSuccess(String playUrl64, String playUrl24);

        void onFailure();
    }
}
