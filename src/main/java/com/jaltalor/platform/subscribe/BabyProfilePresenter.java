/*
 * Sends create and update requests for a baby profile to the order API and reports the outcome
 * through one BabyProfileCallback. Each request first reads the login state from UserCache and
 * runs its response handler on the main thread. On a successful reply it stores the returned
 * profile in UserCache before calling onSuccess. Each Subscription is handed to the shared
 * SubscriptionEnable so its owner can manage the request's lifetime.
 */
package com.jaltalor.platform.subscribe;

import android.text.TextUtils;

import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.common.cache.BabyProfile;
import com.jaltalor.platform.user.BabyInfo2;
import com.jaltalor.platform.user.UserCache;
import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.response.EntityResponse;
import com.jaltalor.platform.util.DeviceInfo;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.PlatformConfig;
import com.jaltalor.platform.util.StoragePaths;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public class BabyProfilePresenter {

    private final SubscriptionEnable subscriptions;
    private BabyProfileCallback callback;

    public BabyProfilePresenter(SubscriptionEnable subscriptions, BabyProfileCallback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    /**
     * Without a cached access token it fails at once through the callback and sends nothing.
     * Otherwise it sends the user's uid, the profile fields (with gender and parent role turned
     * into strings), the app key and the device id, with two of the fields as empty strings.
     */
    public void createBabyProfile(final BabyProfile profile) {
        AccessToken accessToken = UserCache.getInstance().getAccessToken();
        if (accessToken == null) {
            callback.onFailure();
            return;
        }
        Subscription subscription = HttpServices.ServiceAccessors.getOrderApi()
                .insertBabyInfo(
                        accessToken.getUid(), profile.name, String.valueOf(profile.gender), profile.birthday,
                        "", String.valueOf(profile.parentRole), "", PlatformConfig.getInstance(StoragePaths.getContext()).getAppKey(),
                        DeviceInfo.getDeviceId(StoragePaths.getContext()), 2)
                .subscribeOnMainUI(new CommonObserver<EntityResponse>() {
                    @Override
                    public void onNext(EntityResponse response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(String errMsg) {
                        callback.onFailure();
                    }

                    public void handleResponse(EntityResponse response) {
                        // A reply that arrives but does not report success goes down the
                        // observer's error path instead of being stored.
                        if (!response.isRequestSuccess()) {
                            onError(new Exception("createBabyProfile is not success."));
                            return;
                        }
                        BabyInfo2 newBabyProfile = response.getResult().getEntity();
                        // The cache is updated before the callback runs, so code reacting to
                        // onSuccess already sees the new profile in UserCache.
                        UserCache.getInstance().setBabyInfo(newBabyProfile);

                        callback.onSuccess(newBabyProfile);
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    /**
     * Unlike createBabyProfile, a missing token returns silently with no callback. The caller's
     * object is changed in place before it is sent.
     */
    public void updateBabyProfile(final BabyInfo2 babyProfile, final boolean isHeaderChanged) {
        if (UserCache.getInstance().getAccessToken() == null) {
            return;
        }

        if (!TextUtils.isEmpty(babyProfile.getBabyImgUrl()) && !isHeaderChanged && babyProfile.getBabyImgUrl().startsWith("http")) {
            String match = "/pictures/";
            babyProfile.setBabyImgUrl(babyProfile.getBabyImgUrl().substring(babyProfile.getBabyImgUrl().lastIndexOf(match) + match.length()));
        }

        // The record is identified by getIdentityId rather than by the user's uid, which this
        // request does not send.
        Subscription subscription = HttpServices.ServiceAccessors.getOrderApi()
                .updateBabyInfo(babyProfile.getBabyName(), babyProfile.getBabySex(), babyProfile.getBabyBirth(),
                        babyProfile.getBabyImgUrl(), babyProfile.getBabyParent(), babyProfile.getBabyLocation(), babyProfile.getIdentityId())
                .subscribeOnMainUI(new Observer<EntityResponse>() {
                    @Override
                    public void onNext(EntityResponse response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is logged before the callback, so failures stay visible even
                        // when the callback ignores them.
                        LogUtil2.warn("ViewModel", "updateBabyProfile()", e);
                        callback.onFailure();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    public void handleResponse(EntityResponse response) {
                        if (!response.isRequestSuccess()) {
                            onError(new Exception("updateBabyProfile is not success."));
                            return;
                        }
                        BabyInfo2 updateBabyProfile = response.getResult().getEntity();
                        UserCache.getInstance().setBabyInfo(updateBabyProfile);

                        callback.onSuccess(updateBabyProfile);
                    }
                });
        subscriptions.addSubscription(subscription);
    }

}
