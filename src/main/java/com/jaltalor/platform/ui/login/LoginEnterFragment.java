/*
 * Offers two ways in: a quick OAuth login and a switch to the phone SMS form. The quick path
 * creates an OauthLogin helper on the first tap, keeps it for later taps, and routes activity
 * results back to it. When it yields a token, the token is timestamped and cached, then the user
 * profile is fetched. A successful fetch caches the profile and notifies a LoginSuccessListener or
 * finishes the activity, and a failed fetch still completes the login with no profile. Request
 * subscriptions are gathered and cancelled in onDestroy.
 */
package com.jaltalor.platform.ui.login;

import android.text.TextUtils;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.history.UserInfoResponse;
import com.jaltalor.platform.login.oauth.OauthLogin;
import com.jaltalor.platform.login.account.SmsLogin;
import com.jaltalor.platform.sdk.bus.RxEvent;
import com.jaltalor.platform.sdk.bus.SdkEventBus;
import com.jaltalor.platform.user.UserCache;
import com.jaltalor.platform.user.UserInfo2;
import com.jaltalor.platform.util.DebouncedClickListener;
import com.jaltalor.platform.util.DeviceInfo;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.PlatformConfig;
import com.jaltalor.platform.util.StoragePaths;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

/**
 * Description :  选择 快捷登录 和 手机号登录
 */
public class LoginEnterFragment extends Fragment implements SubscriptionEnable {

    /**
     * Null until the first quick-login tap; onActivityResult skips forwarding while it is null.
     */
    private OauthLogin fastLoginHelper;
    private CompositeSubscription subscriptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jaltalor_fragment_dialog_login_enter, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        final View fastLoginButton = view.findViewById(R.id.btn_fast_login);
        // The button is disabled after each login check, and only onFailure turns it back on.
        fastLoginButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View view) {
                // The helper is built once, with this fragment as its SubscriptionEnable, and
                // reused by later taps.
                if (null == fastLoginHelper) {
                    fastLoginHelper = new OauthLogin(getActivity(), new OauthLogin.OauthCallback() {

                        @Override
                        public void onTokenReceived(AccessToken token) {
                            // expiresIn is copied into the seconds field and the login time
                            // stamped before the token is cached.
                            token.setExpiresInSeconds(token.getExpiresIn());
                            token.setLoginTime(System.currentTimeMillis());
                            // IMPORTANT: To cache user access token.
                            UserCache.getInstance().setAccessToken(token);
                            // Load profile user info.
                            loadProfile(token);
                        }

                        @Override
                        public void onFailure(String msg) {
                            // Re-enables the button so the user can retry; a null message falls
                            // back to a fixed login-failed text.
                            fastLoginButton.setEnabled(true);
                            LogUtil2.info("LoginTAG", "onLoginFailure()", msg);
                            ToastUtils.showToast(null == msg ? "登录失败" : msg);
                        }

                        @Override
                        public void showMessage(String message) {
                            // Shows the helper's message, then falls back to the phone SMS form
                            // when the host can switch fragments.
                            ToastUtils.showToast(message);
                            // Go to phone sms login.
                            if (getActivity() instanceof FragmentSwitcher) {
                                ((FragmentSwitcher) getActivity()).replaceFragment(new PhoneLoginFragment(), true);
                            }
                        }

                        @Override
                        public void startActivityForResult(Intent intent, int requestCode) {
                            // Starting from the fragment rather than the activity makes the result
                            // come back to this fragment's onActivityResult, which passes it on to
                            // the helper.
                            LoginEnterFragment.this.startActivityForResult(intent, requestCode);
                        }
                    }, LoginEnterFragment.this);
                }
                fastLoginHelper.checkLoginState();
                fastLoginButton.setEnabled(false);
            }
        });
        view.findViewById(R.id.btn_phone_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof FragmentSwitcher) {
                    ((FragmentSwitcher) getActivity()).replaceFragment(new PhoneLoginFragment(), true);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only once a helper has been created.
        if (fastLoginHelper != null) {
            fastLoginHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Load profile user info for the given token.
     */
    private void loadProfile(final AccessToken token) {
        // The request sends the app package name and this install's id along with the access
        // token; the leading 2 is passed as is.
        String appId = PlatformConfig.getInstance(StoragePaths.getApplication()).getPackageName();
        String installationId = DeviceInfo.getInstallationId(getContext());
        // Added to this fragment's subscriptions so that onDestroy cancels a fetch still in
        // flight.
        addSubscription(HttpServices.ServiceAccessors.getPaymentApi().profileUserInfo(2, installationId, appId, token.getAccessToken()).subscribeOnMainUI(new CommonObserver<UserInfoResponse>() {
            @Override
            public void onNext(UserInfoResponse response) {
                onProfileLoaded(response);
            }

            @Override
            public void onError(String msg) {
                // A failed fetch posts code 3 on channel 1 and still completes through
                // finishWithMessage, passing the cached token with no user info.
                SdkEventBus.getInstance().post(1, new RxEvent(3, null));
                finishWithMessage("用户信息拉取失败", token);
            }

            public void onProfileLoaded(UserInfoResponse response) {
                // A response that is not successful, or whose profile has an empty uid, is
                // rejected through the observer's exception-taking onError, so no profile is
                // cached.
                if (!response.isSuccess()) {
                    onError(new Exception("ProfileUserInfo is not success."));
                    return;
                }
                UserInfo2 userInfo = response.getResult().getJson();
                if (TextUtils.isEmpty(userInfo.getUid())) {
                    onError(new Exception("ProfileUserInfo is not success."));
                    return;
                }
                // For a valid profile: cache it, post code 1 on channel 1, sync baby info for the
                // uid, then complete the login.
                UserCache.getInstance().setProfile(userInfo);
                SdkEventBus.getInstance().post(1, new RxEvent(1, null));
                SmsLogin.syncBabyInfo(String.valueOf(userInfo.getUid()));
                onLoginSuccess(token, userInfo);
            }
        }));
    }

    /**
     * Used when the profile could not be loaded; a listener activity still gets the token with
     * null user info, otherwise the message is shown and the activity finished.
     */
    protected void finishWithMessage(String message, AccessToken token) {
        if (getActivity() instanceof LoginSuccessListener) {
            ((LoginSuccessListener) getActivity()).callLoginSuccess(token, null);
        } else {
            ToastUtils.showToast(message);
            getActivity().finish();
        }
    }

    /**
     * Final step after a valid profile; it mirrors finishWithMessage but passes the user info and
     * shows a fixed success toast.
     */
    protected void onLoginSuccess(AccessToken token, UserInfo2 userInfo) {
        if (getActivity() instanceof LoginSuccessListener) {
            ((LoginSuccessListener) getActivity()).callLoginSuccess(token, userInfo);
        } else {
            ToastUtils.showToast("登录成功");
            getActivity().finish();
        }
    }

    @Override
    public void addSubscription(Subscription subscription) {
        // Lazy creation keeps the container null until the first subscription.
        if (null == subscriptions) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    @Override
    public void onDestroy() {
        // Cancels the pending profile fetch, if any, before the fragment goes away.
        unsubscribeAll();
        super.onDestroy();
    }

    public void unsubscribeAll() {
        if (null != subscriptions && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }

}
