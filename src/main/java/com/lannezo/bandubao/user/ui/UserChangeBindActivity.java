/*
 * Screen for unbinding the account's phone number or moving the account to a new one; the
 * launching intent's "unbind" or "change" extra selects the mode. initView sets labels and visible
 * rows for that mode and adds text watchers that recolour the code and submit buttons as the phone
 * reaches 11 characters, the code 6 and the password at least 6. getCode asks the server for a
 * verification code and runs a 60-second countdown on its button. clickUnbindChange checks the
 * inputs again and picks the request chain from the submit button's label. The intent and phone
 * fields are filled in initView and read by both click handlers.
 */
package com.lannezo.bandubao.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.ui.activity.QRInvitationActivity;
import com.lannezo.bandubao.user.UserApi;
import com.lannezo.bandubao.util.PrefsUtil;
import com.lannezo.bandubao.util.TextUtil;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.IntentUtils;

import java.util.List;
import java.util.regex.Pattern;

public class UserChangeBindActivity extends BaseActivity {

    /**
     * These fields are package-private so the view binder in the same package can assign them;
     * they are null until binding has run.
     */
    @Bind(R.id.et_password)
    EditText et_password;
    @Bind(R.id.et_phone)
    EditText et_phone;
    @Bind(R.id.et_code)
    EditText et_code;
    @Bind(R.id.bt_code)
    public Button bt_code;
    @Bind(R.id.change_bind)
    Button change_bind;
    @Bind(R.id.tv_middle)
    TextView tv_middle;
    @Bind(R.id.ll_password)
    LinearLayout ll_password;
    /**
     * One timer runs for 60 s in 1 s ticks and is started from getCode after a successful send.
     * Each tick shows whole seconds by integer division, e.g. 42300 ms left shows 42. onFinish
     * makes the button clickable again for a new request.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            bt_code.setClickable(false);
            bt_code.setText(getString(R.string.seconds, String.valueOf((millisUntilFinished / 1000))));
        }

        @Override
        public void onFinish() {
            bt_code.setClickable(true);
            bt_code.setText(R.string.get_code_again);
            cancel();
        }
    };
    /**
     * Set in initView; getCode and clickUnbindChange call hasExtra on it to tell the modes apart.
     */
    private Intent intent;
    /**
     * In unbind mode this holds the bound number from the "phone" extra. In the other modes
     * getCode and clickUnbindChange overwrite it with the text of et_phone.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView works on the bound views, so the layout has to be set before it runs.
        setContentView(R.layout.activity_change_bind);

        initView();

    }

    private void initView() {
        intent = getIntent();
        if (intent != null) {
            // When both extras are present, "unbind" wins because it is tested first.
            if (intent.hasExtra("unbind")) {
                tv_middle.setText(R.string.unbind);
                change_bind.setText(R.string.unbind);
                phone = intent.getStringExtra("phone");
                // The field is made non-focusable and shows only the masked number, so sending a
                // code and unbinding use the phone field. For example, "13812345678" is shown as
                // "138" + "****" + "5678" = "138****5678".
                et_phone.setFocusable(false);
                // mask the middle digits of the bound phone number
                String sub = phone.substring(0, 3) + "****" + phone.substring(7);
                et_phone.setText(sub);
                // Unbinding asks only for the phone and code, so the password row is hidden.
                ll_password.setVisibility(View.GONE);
                // The et_phone watcher is added after the setText above, so it never saw that
                // text; the code button is coloured here by hand.
                bt_code.setBackgroundResource(R.drawable.bt_blue_between_circle);
                et_code.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(android.text.Editable s) {
                        // The masked text is still 11 characters, e.g. "138****5678", so the phone
                        // check passes and only the 6-character code decides the colour.
                        if (s.toString().trim().length() == 6 && et_phone.getText().toString().trim().length() == 11) {
                            change_bind.setBackgroundResource(R.drawable.bt_yellow_between_circle);
                        } else {
                            change_bind.setBackgroundResource(R.drawable.bt_gray_between_circle);
                        }
                    }
                });
            } else if (intent.hasExtra("change")) {

                // The password gets TextUtil's emoji and space filters and a 20-character cap.
                et_password.setFilters(new InputFilter[]{TextUtil.createEmojiFilter(),TextUtil.createSpaceFilter(),new InputFilter.LengthFilter(20)});
                tv_middle.setText(R.string.change_bind);
                change_bind.setText(R.string.change);
                et_phone.setHint(R.string.hint_new_phone);
                ll_password.setVisibility(View.VISIBLE);
                // Each of the three watchers in change mode re-checks all three fields, since any
                // of them may be the last one edited. Submit turns yellow only when the phone has
                // 11 characters, the code 6 and the password at least 6.
                et_password.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(android.text.Editable s) {
                        if (s.toString().trim().length() >= 6 && et_phone.getText().toString().trim().length() == 11 && et_code.getText().toString().trim().length() == 6) {
                            change_bind.setBackgroundResource(R.drawable.bt_yellow_between_circle);
                        } else {
                            change_bind.setBackgroundResource(R.drawable.bt_gray_between_circle);
                        }
                    }
                });
                et_code.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(android.text.Editable s) {
                        if (s.toString().trim().length() == 6 && et_phone.getText().toString().trim().length() == 11 && et_password.getText().toString().trim().length() >= 6) {
                            change_bind.setBackgroundResource(R.drawable.bt_yellow_between_circle);
                        } else {
                            change_bind.setBackgroundResource(R.drawable.bt_gray_between_circle);
                        }
                    }
                });
            }
        }

        // Added in every mode. An 11-character number enables the code button, and any other
        // length greys it and makes it unclickable.
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                if (s.toString().trim().length() == 11) {
                    bt_code.setBackgroundResource(R.drawable.bt_blue_between_circle);
                    bt_code.setClickable(true);
                } else {
                    bt_code.setClickable(false);
                    bt_code.setBackgroundResource(R.drawable.bt_gray_between_circle);
                }
                // Same three-field test as the change-mode watchers, repeated because an edit to
                // the phone can complete or break the set.
                if (s.toString().trim().length() == 11 && et_password.getText().toString().trim().length() >= 6 && et_code.getText().toString().trim().length() == 6) {
                    change_bind.setBackgroundResource(R.drawable.bt_yellow_between_circle);
                } else {
                    change_bind.setBackgroundResource(R.drawable.bt_gray_between_circle);
                }
            }
        });
    }

    /**
     * A number is valid only as 11 digits starting with 1: "13812345678" passes, while
     * "23812345678" and the 10-digit "1381234567" fail. Null or empty input returns false before
     * the pattern runs.
     */
    public boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone))
            return false;
        Pattern p =
                Pattern.compile("^1\\d{10}$");
        java.util.regex.Matcher m = p.matcher(phone);
        return m.matches();
    }

    @OnClick(R.id.iv_left)
    public void clickBack() {
        finish();
    }

    @OnClick(R.id.bt_code)
    public void getCode() {
        // The emptiness check reads the field in both modes. In unbind mode the masked text only
        // proves the field is filled, and the stored phone is what gets validated.
        if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
            ToastUtil.showToastRes(R.string.hint_phone);
            return;
        }
        if (intent.hasExtra("unbind")) {
            if (!isValidPhone(phone)) {
                ToastUtil.showToastRes(R.string.empty_phone);
                return;
            }
        } else {
            // The text is validated untrimmed, so surrounding spaces make the pattern fail.
            phone = et_phone.getText().toString();
            if (!isValidPhone(phone)) {
                ToastUtil.showToastRes(R.string.empty_phone);
                return;
            }
        }
        showLoading();
        // The reply arrives through the callback; both taskOk and taskFail hide the loading state
        // started above.
        UserApi.getInstance().sendVerifyCode(phone, new CoreProvider.TaskCallbackWithCode() {

            @Override
            public void taskOk(String code, Object result) {
                onResponse(code, (Response) result);
            }

            public void onResponse(String code, Response<?> result) {
                hideLoading();
                if (result.isSuccess()) {
                    // The countdown starts only while the button is still clickable, so a success
                    // that lands during a running countdown does not restart it.
                    if (bt_code.isClickable()) {
                        countDownTimer.start();
                        bt_code.setClickable(false);
                    }
                    ToastUtil.showToastRes(R.string.success_code_hint);
                } else {
                    ToastUtil.showShortToast(result.desc);
                }
            }

            @Override
            public void taskFail(String code, int err, Object exception) {
                hideLoading();
                // An err of -1 is shown as the network error string; any other failure shows the
                // exception's text.
                if (err == -1) {
                    ToastUtil.showToastRes(R.string.error_net);
                } else {
                    ToastUtil.showShortToast(exception.toString());
                }
            }
        });
    }

    @OnClick(R.id.change_bind)
    public void clickUnbindChange() {
        // Runs the same phone checks as getCode, then requires a code of exactly 6 characters
        // after trimming.
        String content = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToastRes(R.string.hint_phone);
            return;
        }
        if (intent.hasExtra("unbind")) {
            if (!isValidPhone(phone)) {
                ToastUtil.showToastRes(R.string.empty_phone);
                return;
            }
        } else {
            phone = et_phone.getText().toString().trim();
            if (!isValidPhone(phone)) {
                ToastUtil.showToastRes(R.string.empty_phone);
                return;
            }
        }
        if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
            ToastUtil.showToastRes(R.string.empty_code);
            return;
        }
        if (et_code.getText().toString().trim().length() != 6) {
            ToastUtil.showToastRes(R.string.error_code);
            return;
        }
        // The submit label set in initView picks the chain: R.string.unbind for unbinding,
        // R.string.change for changing. If the label matches neither, the method returns without a
        // request.
        if (change_bind.getText().toString().trim().equals(getString(R.string.unbind))) {
            showLoading();
            // The bind id comes from a non-empty "id" extra, else from the non-empty stored bind
            // id in CoreProvider's preferences, else it is the empty string.
            final String id;
            if (intent.hasExtra("id")&&!TextUtils.isEmpty(intent.getStringExtra("id"))) {
                id = intent.getStringExtra("id");
            } else if (!TextUtils.isEmpty(CoreProvider.getPreferences().getBindId())) {
                id = CoreProvider.getPreferences().getBindId();
            } else {
                id = "";
            }
            UserApi.getInstance().submitMobileCode(phone, et_code.getText().toString().trim(), id, new CoreProvider.TaskCallbackWithCode() {
                @Override
                public void taskOk(String code, Object result) {
                    hideLoading();
                    // Same test as for the id above. Coming in with an id extra leads to
                    // QRInvitationActivity with type 9003 once camera permission is granted. A
                    // denial only shows a toast and leaves this screen open.
                    if (intent.hasExtra("id")&&!TextUtils.isEmpty(intent.getStringExtra("id"))) {
                        com.yanzhenjie.permission.AndPermission.with(UserChangeBindActivity.this).runtime().permission("android.permission.CAMERA").onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                Intent intent = new Intent(UserChangeBindActivity.this, QRInvitationActivity.class);
                                IntentUtils.putType(intent,9003);
                                startActivity(intent);
                                UserChangeBindActivity.this.finish();
                            }
                        }).onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                ToastUtil.showToastRes(R.string.permission_unbind);
                            }
                        }).start();
                    } else {
                        // Without an id extra the user goes to login on a fresh task. The saved
                        // username is read into the intent before PrefsUtil.clearAll wipes it.
                        Intent intent = new Intent(UserChangeBindActivity.this, UserLoginActivity.class);
                        intent.putExtra("username", PrefsUtil.getString("username"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        PrefsUtil.clearAll();
                        finish();
                    }
                }

                @Override
                public void taskFail(String code, int err, Object exception) {
                    hideLoading();
                    ToastUtil.showShortToast(exception.toString());
                }

            });
        } else if (change_bind.getText().toString().trim().equals(getString(R.string.change))) {
            if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
                ToastUtil.showToastRes(R.string.empty_password);
                return;
            }
            if (et_password.getText().toString().trim().length() < 6) {
                ToastUtil.showToastRes(R.string.error_password_min);
                return;
            }
            showLoading();
            // Changing is a two-step chain: a login with the new number, code and password, and
            // only if that reply succeeds, changeMobile with the same three values.
            UserApi.getInstance().login(et_phone.getText().toString().trim(), et_code.getText().toString().trim(), et_password.getText().toString().trim(),
                    new CoreProvider.TaskCallbackWithCode() {
                        @Override
                        public void taskOk(String code, Object result) {
                            onResponse(code, (Response) result);
                        }

                        public void onResponse(String code, Response<?> result) {
                            if (!result.isSuccess()) {
                                hideLoading();
                                ToastUtil.showShortToast(result.desc);
                                return;
                            }
                            UserApi.getInstance().changeMobile(et_phone.getText().toString().trim(),
                                    et_code.getText().toString().trim(), et_password.getText().toString().trim(),new CoreProvider.TaskCallbackWithCode() {

                                        @Override
                                        public void taskOk(String code, Object result) {
                                            // After a successful change the new number is passed
                                            // as the login username. Preferences are cleared and
                                            // isLogin is set to false, and NEW_TASK with
                                            // CLEAR_TASK drops the existing back stack.
                                            showLoading();
                                            Intent intent = new Intent(UserChangeBindActivity.this, UserLoginActivity.class);
                                            intent.putExtra("username", et_phone.getText().toString().trim());
                                            PrefsUtil.clearAll();
                                            PrefsUtil.putBoolean(PrefsUtil.isLogin, false);
                                            finish();
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void taskFail(String code, int err, Object exception) {
                                            hideLoading();
                                            ToastUtil.showShortToast(exception.toString());
                                        }
                                    });
                        }

                        @Override
                        public void taskFail(String code, int err, Object exception) {
                            // A failed login only hides the loading state and shows no message.
                            hideLoading();
                        }
                    });
        }
    }

}
