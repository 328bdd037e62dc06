/*
 * Runs the phone-number SMS login: the user requests a code, may be asked to pass a captcha first,
 * then logs in with number and code through an SmsLogin presenter. A captcha request from the
 * presenter opens a lazily created CaptchaDialog, whose submit goes back to the presenter. A sent
 * code closes the dialog and starts a 60-second resend countdown on the code button. A successful
 * login builds and caches the AccessToken and profile before handing off or finishing. The
 * countdown timer and other subscriptions are collected and cancelled in onDestroy, and a link
 * switches to the account form.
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
import com.jaltalor.platform.http.bean.login.LoginResponse;
import com.jaltalor.platform.login.account.SmsLogin;
import com.jaltalor.platform.login.text.SimpleTextWatcher;
import com.jaltalor.platform.sdk.bus.RxEvent;
import com.jaltalor.platform.sdk.bus.SdkEventBus;
import com.jaltalor.platform.ui.captcha.CaptchaDialog;
import com.jaltalor.platform.user.UserCache;
import com.jaltalor.platform.user.UserInfo2;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

import java.util.concurrent.TimeUnit;

/**
 * Description :  手机号登录
 */
public class PhoneLoginFragment extends Fragment implements SubscriptionEnable {

    private TextView phoneInput;
    private TextView codeInput;
    private TextView loginButton;
    private ImageView phoneIcon;
    private ImageView codeIcon;

    /**
     * Wraps the get-code button; it is created in bindViews before startCountdown can use it.
     */
    private CodeCountdown countdown;
    /**
     * Latest countdown timer; it is also added to subscriptions, so onDestroy cancels it if it is
     * still running.
     */
    private Subscription timerSubscription;
    private SmsLogin presenter;
    private CompositeSubscription subscriptions;
    /**
     * Created on the first captcha request and reused after that; it is null until then, which is
     * why the callbacks check it.
     */
    private CaptchaDialog captchaDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jaltalor_fragment_dialog_login_phone, null);
        bindViews(view);
        initPresenter();
        return view;
    }

    private void bindViews(View view) {
        phoneInput = (TextView) view.findViewById(R.id.et_phone_number);
        codeInput = (TextView) view.findViewById(R.id.et_valid_code);
        phoneIcon = (ImageView) view.findViewById(R.id.icon_mobile);
        codeIcon = (ImageView) view.findViewById(R.id.icon_code);
        loginButton = (TextView) view.findViewById(R.id.btn_login);
        TextView codeButton = (TextView) view.findViewById(R.id.btn_get_code);
        countdown = new CodeCountdown(codeButton);
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
        // Starts disabled; only the code watcher enables it.
        loginButton.setEnabled(false);
        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(phoneInput.getText().toString())) {
                    phoneIcon.setImageResource(R.mipmap.jaltalor_login_icon_mob_h);
                } else {
                    phoneIcon.setImageResource(R.mipmap.jaltalor_login_icon_mobl);
                }
            }
        });
        codeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Enables login once both phone and code have text; this check runs only on code
                // edits.
                if (!TextUtils.isEmpty(phoneInput.getText().toString()) && !TextUtils.isEmpty(codeInput.getText().toString())) {
                    loginButton.setEnabled(true);
                }
                if (!TextUtils.isEmpty(codeInput.getText().toString())) {
                    codeIcon.setImageResource(R.mipmap.jaltalor_login_icon_yanzheng_h);
                } else {
                    codeIcon.setImageResource(R.mipmap.jaltalor_login_icon_yanzheng);
                }
            }
        });
        phoneInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Index 2 is the right-hand compound drawable; without one, the touch is left
                // alone.
                Drawable drawable = phoneInput.getCompoundDrawables()[2];
                if (drawable == null) {
                    return false;
                } else if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                } else {
                    // Lifting inside the right icon's strip clears the number, e.g. width 500,
                    // padding 16 and a 32px icon clear for x above 452. Returning false lets
                    // normal touch handling go on.
                    if (motionEvent.getX() > phoneInput.getWidth() - phoneInput.getPaddingRight() - drawable.getIntrinsicWidth()) {
                        phoneInput.setText("");
                    }
                    return false;
                }
            }
        });
        view.findViewById(R.id.tv_switch_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to the account form only if the host implements FragmentSwitcher.
                if (getActivity() instanceof FragmentSwitcher) {
                    ((FragmentSwitcher) getActivity()).replaceFragment(new LoginAccountFragment(), true);
                }
            }
        });
    }

    private void initPresenter() {
        presenter = new SmsLogin(this, new SmsLogin.SmsLoginCallback() {
            @Override
            public void onSmsCodeRequired(String phoneNum, String loginId, String msg) {
                // The dialog carries this number and login id back to the presenter when the user
                // submits.
                showCaptchaDialog(phoneNum, loginId, msg);
            }

            @Override
            public void onCodeSent(String msg) {
                // Once the code is sent: close any open captcha dialog, show the message and lock
                // the code button into the countdown.
                if (captchaDialog != null) {
                    captchaDialog.dismiss();
                }
                showToast(msg);
                startCountdown();
            }

            @Override
            public void onLoginSuccess(LoginResponse response, UserInfo2 userInfo) {
                // Built the same way as in the account form: the refresh token is the fixed prefix
                // plus the response info uid, and expiresInSeconds copies expiresIn.
                AccessToken token = new AccessToken();
                token.setAccessToken(response.getAccessToken().getAccessToken());
                token.setRefreshToken("______" + response.getInfo().getUid());
                token.setExpiresIn(response.getAccessToken().getExpiresIn());
                token.setExpiresInSeconds(token.getExpiresIn());
                token.setScope(response.getAccessToken().getScope());
                token.setUid(response.getAccessToken().getUid());
                token.setLoginTime(System.currentTimeMillis());
                // Cached before the bus post and the hand-off, so both are stored before anyone is
                // notified.
                UserCache.getInstance().setAccessToken(token);
                UserCache.getInstance().setProfile(userInfo);
                SdkEventBus.getInstance().post(1, new RxEvent(1, null));

                if (getActivity() instanceof LoginSuccessListener) {
                    ((LoginSuccessListener) getActivity()).callLoginSuccess(token, userInfo);
                } else {
                    showToast("登录成功");
                    getActivity().finish();
                }
            }

            @Override
            public void onCaptchaRequired(String phoneNum, String message) {
                // A rejected captcha clears the dialog input with the message and at once asks the
                // presenter again for a code for this number.
                showToast(message);
                if (captchaDialog != null) {
                    captchaDialog.clearInput(message);
                }
                presenter.requestVerifyCode(phoneNum);
            }

            @Override
            public void onLoginFailed(String msg) {
                // The presenter's message is not shown here, while request errors below show
                // theirs.
                showToast("登录失败");
            }

            @Override
            public void onRequestError(String msg) {
                showToast(msg);
            }
        });
    }

    private void startCountdown() {
        // Disables the button first; setReady(false) shows the stored remainingSeconds, 60 on the
        // first run, until the first tick overwrites it.
        countdown.setReady(false);
        // The interval has no initial delay and ticks t = 0, 1, 2 each second: t 0 shows 60s, t 59
        // shows 1s, and t 60 restores the button and stops the timer. The null check covers a tick
        // that arrives before the assignment completes.
        timerSubscription = Observable.interval(0, 1, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long t) {
                if (t >= 60) {
                    countdown.setReady(true);
                    if (timerSubscription != null) timerSubscription.unsubscribe();
                } else {
                    countdown.showCountdown(60 - t.intValue());
                }
            }
        });
        // Registered so that onDestroy cancels a running countdown.
        addSubscription(timerSubscription);
    }

    private void showCaptchaDialog(String phoneNum, String loginId, String msg) {
        // The dialog and its listener are made once; later calls reuse them.
        if (null == captchaDialog) {
            captchaDialog = new CaptchaDialog(getContext());
            captchaDialog.setListener(new CaptchaDialog.CaptchaListener() {
                @Override
                public void onSubmit(String phoneNum, String loginId, String code) {
                    // The submitted captcha goes to the presenter with the number and login id the
                    // dialog was last shown with.
                    presenter.verifyWithCaptcha(phoneNum, loginId, code);
                }

                @Override
                public void onRefreshCaptcha(String message) {
                    showToast(message);
                }
            });
        }
        // Opens the dialog only if it is closed, then always refreshes its content with the new
        // number, login id and message.
        if (!captchaDialog.isShowing()) {
            captchaDialog.show();
        }
        captchaDialog.show(phoneNum, loginId, msg);
    }

    private void attemptLogin() {
        // 校验手机号是否为空
        String phoneNum = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            phoneInput.requestFocus();
            showToast("请输入手机号");
            return;
        }

        // An empty code stops the attempt with focus and a prompt.
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            codeInput.requestFocus();
            showToast("请输入验证码");
            return;
        }
        // Reached only with both fields filled; results come back through the callbacks set up in
        // initPresenter.
        presenter.loginWithSms(phoneNum, code);
    }

    private void requestCode() {
        String phoneNum = phoneInput.getText().toString();
        // Requesting a code needs only the number; an empty number gets focus and a prompt.
        if (TextUtils.isEmpty(phoneNum)) {
            phoneInput.requestFocus();
            showToast("请输入手机号");
            return;
        }
        presenter.requestVerifyCode(phoneNum);
    }

    private void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

    @Override
    public void addSubscription(Subscription subscription) {
        // Lazy creation keeps the container null until the first subscription, usually the
        // countdown timer.
        if (null == subscriptions) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    @Override
    public void onDestroy() {
        // Stops a running countdown and any other added subscription before the fragment goes
        // away.
        unsubscribeAll();
        super.onDestroy();
    }

    public void unsubscribeAll() {
        if (null != subscriptions && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * Renders the code button as either ready to request or counting down; it only changes the
     * button, while the timer lives in startCountdown.
     */
    public class CodeCountdown {

        /**
         * Last value shown; setReady(false) shows it again, so after a finished run it holds 1
         * until the next tick.
         */
        private int remainingSeconds = 60;
        private TextView button;

        public CodeCountdown(TextView button) {
            this.button = button;
        }

        /**
         * Ready restores the label, enables the button and sets the active colour; not ready
         * disables the button and switches to the muted colour.
         */
        public void setReady(boolean ready) {
            if (ready) {
                button.setText("获取验证码");
                button.setEnabled(true);
                button.setTextColor(0xFFFE6031);
            } else {
                showCountdown(remainingSeconds);
                button.setEnabled(false);
                button.setTextColor(0xBBAAAAAA);
            }
        }

        /**
         * Stores the value so setReady(false) can show it again, e.g. 45 gives the label 45s后重新获取.
         */
        public void showCountdown(int seconds) {
            remainingSeconds = seconds;
            button.setText(remainingSeconds + "s后重新获取");
        }
    }

}
