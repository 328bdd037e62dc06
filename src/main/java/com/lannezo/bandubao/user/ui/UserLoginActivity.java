/*
 * Shows a phone-and-password login form, prefilling it from saved preferences when
 * remember-password is on and then from intent extras, so extras take precedence. Two text
 * watchers colour the login button yellow or gray as a hint, while login() validates the input
 * again on its own before calling UserApi.login. After a successful login the code starts
 * LoginInitService, saves the encrypted password and sets the push alias. It then uses the profile
 * id to route to the main screen, skin download, QR invitation or the user info screen. The
 * loading dialog shown before the request is hidden on every callback path.
 */
package com.lannezo.bandubao.user.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.jpush.android.api.TagAliasCallback;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.MainActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.ui.activity.QRInvitationActivity;
import com.lannezo.bandubao.config.AppConfig;
import com.lannezo.bandubao.push.PushManager;
import com.lannezo.bandubao.service.LoginInitService;
import com.lannezo.bandubao.ui.SkinDownloadActivity;
import com.lannezo.bandubao.user.UserApi;
import com.lannezo.bandubao.user.bean.SkinInfo;
import com.lannezo.bandubao.util.PrefsUtil;
import com.lannezo.bandubao.util.TextUtil;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.sdk.phone.core.utils.PasswordCipher;
import com.lannezo.robot.utils.FileUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserLoginActivity extends BaseActivity {
    private final String TAG = UserLoginActivity.class.getSimpleName();

    /**
     * These views are bound from the layout by ButterKnife, and initView uses them right away, so
     * they must be bound by the time onCreate calls it.
     */
    @Bind(R.id.iv_left)
    ImageView iv_left;
    @Bind(R.id.tv_middle)
    TextView tv_middle;
    @Bind(R.id.et_phone)
    public EditText et_phone;
    @Bind(R.id.et_password)
    public EditText et_password;
    @Bind(R.id.cb_remember_password)
    CheckBox cb_remember_password;
    @Bind(R.id.login)
    public Button login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView, because initView reads the bound views.
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        iv_left.setVisibility(View.INVISIBLE);
        tv_middle.setText(R.string.login);

        // Saved credentials are used only when both the stored phone and the decrypted password
        // are non-empty. The watchers are added further down, so these setText calls do not fire
        // them; that is why the button colour is set by hand here.
        if (PrefsUtil.getBoolean(PrefsUtil.isRememberPassword)) {
            String phone = PrefsUtil.getString("username");
            String password = PasswordCipher.decrypt(PrefsUtil.getString("password"));
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
                cb_remember_password.setChecked(true);
                et_phone.setText(phone);
                // setSelection puts the cursor at the end of the prefilled number rather than at
                // the start.
                et_phone.setSelection(phone.length());
                et_password.setText(password);
                login.setBackgroundResource(R.drawable.bt_yellow_between_circle);
            }
        }

        // This block runs after the preference block, so intent extras overwrite remembered
        // values. The else branch fills only the phone, which leaves any remembered password and
        // the checkbox state as they were.
        if (getIntent() != null && getIntent().hasExtra("username") && getIntent().hasExtra("password")) {
            String phone = getIntent().getStringExtra("username");
            String password = getIntent().getStringExtra("password");
            et_phone.setText(phone);
            et_phone.setSelection(phone.length());
            et_password.setText(password);
            login.setBackgroundResource(R.drawable.bt_yellow_between_circle);
        } else if (getIntent().hasExtra("username")) {
            String phone = getIntent().getStringExtra("username");
            et_phone.setText(phone);
            et_phone.setSelection(phone.length());
        }

        // Typed passwords have emoji and spaces filtered out and are capped at 20 characters;
        // together with the 6-character minimum in login(), an accepted password is 6 to 20
        // characters.
        et_password.setFilters(new InputFilter[]{TextUtil.createEmojiFilter(), TextUtil.createSpaceFilter(), new InputFilter.LengthFilter(20)});

        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //都满足条件 确定登录 变黄
                if (s.toString().trim().length() >= 6 && et_phone.getText().toString().length() == 11) {
                    login.setBackgroundResource(R.drawable.bt_yellow_between_circle);
                } else {
                    login.setBackgroundResource(R.drawable.bt_gray_between_circle);
                }
            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //都满足条件 确定登录 变黄
                if (s.toString().trim().length() == 11 && et_password.getText().toString().length() >= 6) {
                    login.setBackgroundResource(R.drawable.bt_yellow_between_circle);
                } else {
                    login.setBackgroundResource(R.drawable.bt_gray_between_circle);
                }
            }
        });
    }

    @OnClick(R.id.tv_forget_password)
    public void clickForgetPassword() {
        // The "forget" category is what tells the shared register screen to run in password-reset
        // mode.
        Intent it = new Intent(this, UserRegisterActivity.class).addCategory("forget");  // 忘记密码和注册是同一个Activity
        startActivity(it);
    }

    @OnClick(R.id.cb_remember_password)
    public void clickRememberPassword() {
        // Values are saved from the fields at the moment of the tap, so checking the box before
        // typing stores empty or partial text. A later successful login rewrites the stored
        // password but not the username.
        if (cb_remember_password.isChecked()) {
            PrefsUtil.putBoolean(PrefsUtil.isRememberPassword, true);
            PrefsUtil.putString("password", PasswordCipher.encrypt(et_password.getText().toString().trim()));
            PrefsUtil.putString("username", et_phone.getText().toString().trim());
        } else {
            // Unchecking the box clears both stored strings as well as the flag.
            PrefsUtil.putBoolean(PrefsUtil.isRememberPassword, false);
            PrefsUtil.putString("password", "");
            PrefsUtil.putString("username", "");
        }
    }

    @OnClick(R.id.tv_register_new)
    public void onNewRegister() {
        startActivity(new Intent(this, UserRegisterActivity.class));
    }

    //判断手机号是否合法
    public boolean isPhoneNumberValid(String phoneNumber) {
        boolean isValid = false;

        if (TextUtils.isEmpty(phoneNumber))
            return false;

        // The pattern accepts a 1 followed by exactly ten digits, eleven in total. "13912345678"
        // matches, while "23912345678" and the ten-digit "1391234567" do not.
        String expression = "^1\\d{10}$";
        CharSequence inputStr = phoneNumber;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    @OnClick(R.id.login)
    public void login() {
        // Checks run in the order empty phone, phone format, empty password, password length. The
        // first failure shows a toast and returns before showLoadingDialog, so there is no dialog
        // to hide.
        if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
            ToastUtil.showToastRes(R.string.hint_phone);
            return;
        }
        if (!isPhoneNumberValid(et_phone.getText().toString().trim())) {
            ToastUtil.showToastRes(R.string.empty_phone);
            return;
        }
        if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
            ToastUtil.showToastRes(R.string.empty_password);
            return;
        }
        if (et_password.getText().toString().trim().length() < 6) {
            ToastUtil.showToastRes(R.string.error_password_min);
            return;
        }
        showLoadingDialog();
        UserApi.getInstance().login(et_phone.getText().toString().trim(), "", et_password.getText().toString().trim(), new CoreProvider.TaskCallbackWithCode() {
            @Override
            public void taskOk(String code, Object object) {
                // Success needs both isSuccess() and a non-null result. Otherwise the isLogin flag
                // is cleared and the server's desc text is shown.
                Response result = (Response) object;
                if (result.isSuccess() && result.result != null) {
                    Intent loginService = new Intent(UserLoginActivity.this, LoginInitService.class);
                    // From Android O onward a service started while the app may be in the
                    // background must go through startForegroundService, which obliges the service
                    // to call startForeground promptly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(loginService);
                    } else {
                        startService(loginService);
                    }
                    // The encrypted password is written on every successful login, whatever the
                    // state of the remember checkbox.
                    PrefsUtil.putString("password", PasswordCipher.encrypt(et_password.getText().toString().trim()));

                    // The alias is the jpush_id string formatted with the account id. The callback
                    // only logs it and does not branch on the result code, and the login flow
                    // carries on without waiting for it.
                    PushManager.getInstance().setAlias(UserLoginActivity.this, getString(R.string.jpush_id,
                            CoreProvider.getInstance().getAccountId()), new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {
                            Logger.info("JIGUANG","jpush bind sucess jpushId:" + getString(R.string.jpush_id,
                                    CoreProvider.getInstance().getAccountId()));
                        }
                    });

                    // A profile id counts as set only when it is non-null and is neither -1 nor 0;
                    // for example, a profile id of 0 leads to the user info screen.
                    if (CoreProvider.getInstance().getProfileId() != null && CoreProvider.getInstance().getProfileId() != -1 && CoreProvider.getInstance().getProfileId() != 0) {
                        UserApi.getInstance().fetchSkinInfo(-1, new CoreProvider.TaskCallbackWithCode() {
                            @Override
                            public void taskOk(String code, Object object) {
                                SkinInfo info = (SkinInfo) object;
                                hideLoadingDialog();
                                // The skin info is saved before branching, so it is stored even
                                // when the download screen is opened next.
                                UserApi.saveSkinInfo(info);
                                // With no time or subject there is nothing to download, so the
                                // main screen opens directly. Otherwise an existing skin folder is
                                // reused, and a missing one leads to SkinDownloadActivity with the
                                // subject passed as the url.
                                if (TextUtils.isEmpty(info.time) || TextUtils.isEmpty(info.subject)) {
                                    gotoMain(info);
                                } else {
                                    File f = new File(FileUtil.getSkinFolder(UserLoginActivity.this));
                                    if (f.exists()) {
                                        gotoMain(info);
                                    } else {
                                        FileUtil.deleteSkinFolder(UserLoginActivity.this);
                                        Intent it = new Intent(UserLoginActivity.this, SkinDownloadActivity.class);
                                        it.putExtra("url", info.subject);
                                        it.putExtra("skinInfo", info);
                                        startActivity(it);
                                        // finish() takes the login screen off the back stack, so
                                        // back from the download screen does not return here.
                                        finish();
                                    }
                                }
                            }

                            @Override
                            public void taskFail(String code, int flag, Object object) {
                                hideLoadingDialog();
                                // Opening the QR invitation screen needs camera permission. If it
                                // is granted the screen starts with request code 9003 and login
                                // finishes; if it is denied a toast appears and the user stays on
                                // this screen.
                                if (flag == 400) {  // 未绑定 跳转绑定页面
                                    AndPermission.with(UserLoginActivity.this).runtime().permission(Manifest.permission.CAMERA).onGranted(new Action<List<String>>() {
                                        @Override
                                        public void onAction(List<String> data) {
                                            Intent it = new Intent(UserLoginActivity.this,QRInvitationActivity.class);
                                            IntentUtils.putRequestCode(it, 9003);
                                            startActivity(it);
                                            finish();
                                        }
                                    }).onDenied(new Action<List<String>>() {
                                        @Override
                                        public void onAction(List<String> data) {
                                            ToastUtil.showToastRes(R.string.permission_login_register_unbind);
                                        }
                                    }).start();
                                } else {
                                    // Any other failure shows object's text, so this path relies
                                    // on object being non-null.
                                    ToastUtil.showShortToast(object.toString());
                                }
                            }
                        });
                    } else {
                        hideLoadingDialog();
                        // The login activity is not finished here, so pressing back on the user
                        // info screen returns to this form.
                        startActivity(new Intent(UserLoginActivity.this, UserInfoActivity.class).addCategory("register"));
                    }
                } else {
                    PrefsUtil.putBoolean(PrefsUtil.isLogin, false);
                    hideLoadingDialog();
                    ToastUtil.showShortToast(result.desc);
                }
            }

            @Override
            public void taskFail(String code, int flag, Object object) {
                hideLoadingDialog();
                // A flag of -1 shows the generic network error string, while any other flag shows
                // the text of the returned object.
                if (flag == -1) {
                    ToastUtil.showToastRes(R.string.error_net);
                } else {
                    ToastUtil.showShortToast(object.toString());
                }
            }
        });
    }

    @OnClick(R.id.tv_register_rule)
    public void clickRegisterRule() {
        // Both policy links open WebViewActivity, and each passes its page address in the "url"
        // extra.
        Intent it = new Intent(this, WebViewActivity.class);
        it.putExtra("url", AppConfig.privacyPolicyUrl);
        startActivity(it);
    }

    @OnClick(R.id.tv_user_rule)
    public void clickUserRule() {
        Intent it = new Intent(UserLoginActivity.this, WebViewActivity.class);
        it.putExtra("url", AppConfig.userProtocolUrl);
        startActivity(it);
    }

    /**
     * The skin info goes to MainActivity as an extra, and finish() makes sure back does not return
     * to the login form.
     */
    public void gotoMain(SkinInfo info) {
        Intent it = new Intent(UserLoginActivity.this, MainActivity.class);
        it.putExtra("skinInfo", info);
        startActivity(it);
        finish();
    }
}
