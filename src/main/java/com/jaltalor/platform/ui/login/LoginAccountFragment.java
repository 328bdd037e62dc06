/*
 * Shows an account-and-password login form, checks that both fields are filled, and passes them to
 * an AccountLogin presenter. Text watchers swap the field icons and enable the login button, and a
 * tap on an input's right-hand drawable clears that input. On success the callback builds an
 * AccessToken from the response and caches it with the profile in UserCache. It then posts a bus
 * event and either hands off to a LoginSuccessListener activity or shows a toast and finishes the
 * activity. Subscriptions added through addSubscription are collected and cancelled in onDestroy.
 */
package com.jaltalor.platform.ui.login;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.common.widget.PasswordEditText;
import com.jaltalor.platform.http.bean.login.LoginResponse;
import com.jaltalor.platform.login.account.AccountLogin;
import com.jaltalor.platform.login.text.SimpleTextWatcher;
import com.jaltalor.platform.sdk.bus.RxEvent;
import com.jaltalor.platform.sdk.bus.SdkEventBus;
import com.jaltalor.platform.user.UserCache;
import com.jaltalor.platform.user.UserInfo2;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

/**
 * Description :  使用账号登录
 */
public class LoginAccountFragment extends Fragment implements SubscriptionEnable {

    private TextView accountInput;
    private PasswordEditText passwordInput;
    private TextView loginButton;
    private ImageView userIcon;
    private ImageView passwordIcon;

    /**
     * Created in onCreateView after the views are bound; attemptLogin relies on it being set.
     */
    private AccountLogin presenter;
    /**
     * Created lazily on the first addSubscription and cancelled as a whole in onDestroy; stays
     * null if nothing was ever added.
     */
    private CompositeSubscription subscriptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout params from the XML are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.jaltalor_fragment_dialog_login_account, null);
        bindViews(view);
        // Runs after bindViews; the presenter is only used from the login button, which bindViews
        // leaves disabled until both fields have text.
        initPresenter();
        return view;
    }

    private void bindViews(View view) {
        accountInput = (TextView) view.findViewById(R.id.et_account);
        passwordInput = (PasswordEditText) view.findViewById(R.id.et_password);
        userIcon = (ImageView) view.findViewById(R.id.icon_user);
        passwordIcon = (ImageView) view.findViewById(R.id.icon_pwd);
        loginButton = (TextView) view.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
        // Starts disabled; only the password watcher below enables it.
        loginButton.setEnabled(false);
        // Starts with the same first argument the password watcher passes for an empty field, with
        // visibility off.
        passwordInput.updateToggleIcon(false, false);
        accountInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(accountInput.getText().toString())) {
                    userIcon.setImageResource(R.mipmap.jaltalor_login_icon_user_h);
                } else {
                    userIcon.setImageResource(R.mipmap.jaltalor_login_icon_user_n);
                }
            }
        });
        passwordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only from this watcher, once both fields hold text; the
                // check runs only on password edits.
                if (!TextUtils.isEmpty(accountInput.getText().toString()) && !TextUtils.isEmpty(passwordInput.getText().toString())) {
                    loginButton.setEnabled(true);
                }
                if (!TextUtils.isEmpty(passwordInput.getText().toString())) {
                    passwordIcon.setImageResource(R.mipmap.jaltalor_login_icon_mima_h);
                    // The toggle icon follows whether the field has text and keeps the current
                    // visibility state.
                    passwordInput.updateToggleIcon(true, passwordInput.isPasswordVisible());
                } else {
                    passwordIcon.setImageResource(R.mipmap.jaltalor_login_icon_mima_n);
                    passwordInput.updateToggleIcon(false, passwordInput.isPasswordVisible());
                }
            }
        });
        accountInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Index 2 of getCompoundDrawables is the right-hand drawable; with none set,
                // touches pass straight through.
                Drawable drawable = accountInput.getCompoundDrawables()[2];
                if (drawable == null) {
                    return false;
                } else if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                } else {
                    // Clears the field when the finger lifts inside the drawable's strip at the
                    // right edge, e.g. width 600, right padding 20 and a 40px icon clear on x
                    // above 540. Returning false in every branch lets the view still handle the
                    // touch normally.
                    if (motionEvent.getX() > accountInput.getWidth() - accountInput.getPaddingRight() - drawable.getIntrinsicWidth()) {
                        accountInput.setText("");
                    }
                    return false;
                }
            }
        });
        view.findViewById(R.id.tv_switch_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching only happens when the host activity implements FragmentSwitcher;
                // otherwise the tap does nothing.
                if (getActivity() instanceof FragmentSwitcher) {
                    ((FragmentSwitcher) getActivity()).replaceFragment(new PhoneLoginFragment(), true);
                }
            }
        });
    }

    private void initPresenter() {
        presenter = new AccountLogin(this, new AccountLogin.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginResponse response, UserInfo2 userInfo) {
                // The refresh token is the fixed prefix joined with the uid from the response
                // info, while the token uid comes from the access-token part of the response.
                AccessToken token = new AccessToken();
                token.setAccessToken(response.getAccessToken().getAccessToken());
                token.setRefreshToken("______" + response.getInfo().getUid());
                token.setExpiresIn(response.getAccessToken().getExpiresIn());
                // The seconds field copies expiresIn as is, and the login time is stamped in epoch
                // milliseconds.
                token.setExpiresInSeconds(token.getExpiresIn());
                token.setScope(response.getAccessToken().getScope());
                token.setUid(response.getAccessToken().getUid());
                token.setLoginTime(System.currentTimeMillis());
                // Token and profile are stored before the bus post and the hand-off, so both are
                // in the cache before anyone is notified.
                UserCache.getInstance().setAccessToken(token);
                UserCache.getInstance().setProfile(userInfo);
                SdkEventBus.getInstance().post(1, new RxEvent(1, null));

                // A listener activity decides what follows; otherwise the fragment confirms with a
                // toast and closes its activity.
                if (getActivity() instanceof LoginSuccessListener) {
                    ((LoginSuccessListener) getActivity()).callLoginSuccess(token, userInfo);
                } else {
                    showToast("登录成功");
                    getActivity().finish();
                }
            }

            @Override
            public void onLoginFailed(String msg) {
                // Failure messages from the presenter are shown as they are, whereas errors below
                // are logged and replaced by a fixed login-failed toast.
                showToast(msg);
            }

            @Override
            public void onLoginError(String msg) {
                LogUtil2.warn("AccountApi", "onRequestFailure()", msg);
                showToast("登录失败");
            }
        });
    }

    private void attemptLogin() {
        // 校验用户名是否为空
        String account = accountInput.getText().toString();
        // An empty account stops the attempt with focus and a prompt, before the password is even
        // read.
        if (TextUtils.isEmpty(account)) {
            accountInput.requestFocus();
            showToast("请输入账号");
            return;
        }

        // 校验密码是否为空
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            passwordInput.requestFocus();
            showToast("请输入密码");
            return;
        }
        // Reached only with both fields non-empty; the result arrives through the callbacks set up
        // in initPresenter.
        presenter.login(account, password);
    }

    private void showToast(String msg) {
        ToastUtils.showToast(msg);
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
        // Cancelling here means requests added through addSubscription no longer deliver to this
        // fragment once it is destroyed.
        unsubscribeAll();
        super.onDestroy();
    }

    public void unsubscribeAll() {
        // Does nothing when no subscription was ever added.
        if (null != subscriptions && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }

}
