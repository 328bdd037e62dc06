/*
 * Drives both phone-number registration and, when the launching intent carries the category
 * forget, a password reset, from one form of phone, password and six-character code. Text watchers
 * recolour the code and submit buttons as the fields fill. getCode asks UserApi for a verification
 * code and starts a 60-second countdown on the code button. clickLogin revalidates every field and
 * calls UserApi.login; on success it starts LoginInitService and registers a push alias, then
 * either opens the user info page or runs loadSkinInfo, which ends in MainActivity, a skin
 * download screen or a QR invitation screen.
 */
package com.lannezo.bandubao.user.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.Group;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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
import com.lannezo.robot.utils.FileUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class UserRegisterActivity extends BaseActivity {
    @Bind(R.id.iv_left)
    ImageView iv_left;
    @Bind(R.id.tv_middle)
    TextView tv_middle;
    @Bind(R.id.et_phone)
    public EditText et_phone;
    @Bind(R.id.et_password)
    public EditText et_password;
    @Bind(R.id.et_code)
    public EditText et_code;
    @Bind(R.id.bt_code)
    public Button bt_code;
    @Bind(R.id.tv_register_rule)
    TextView tv_register_rule;
    @Bind(R.id.cb_register_rule)
    AppCompatCheckBox cb_register_rule;
    @Bind(R.id.login)
    Button login;
    @Bind(R.id.group)
    Group group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must come after setContentView, since initViews touches the view fields that belong to
        // this layout.
        initViews();
    }

    private void initViews() {
        // INVISIBLE rather than GONE keeps the left slot's layout space while hiding it.
        iv_left.setVisibility(View.INVISIBLE);

        // The two TextUtil filters are applied together with a 20-character cap, so accepted
        // passwords run from 6 (checked in the watchers and clickLogin) to 20 characters.
        et_password.setFilters(new InputFilter[]{TextUtil.createEmojiFilter(), TextUtil
                .createSpaceFilter(), new InputFilter.LengthFilter(20)});

        // Only the launching intent's forget category changes the screen; clickLogin tests the
        // same category to skip the rule-checkbox requirement in that mode.
        if (getIntent() != null && getIntent().hasCategory("forget")) {
            tv_middle.setText(R.string.forget_password);
            group.setVisibility(View.GONE);
            et_password.setHint(R.string.password_reset_hint);
            login.setText(R.string.next);
        } else {
            tv_middle.setText(R.string.register);
        }

        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 11 trimmed characters enable the code button; for example, 10 digits
                // leaves it gray and unclickable. The digits are not pattern-checked here; getCode
                // does that.
                if (s.toString().trim().length() == 11) {
                    bt_code.setBackgroundResource(R.drawable.bt_blue_between_circle);
                    bt_code.setClickable(true);
                } else {
                    bt_code.setClickable(false);
                    bt_code.setBackgroundResource(R.drawable.bt_gray_between_circle);
                }
                // Each of the three watchers repeats the same three-way test from its own field's
                // side, so the submit button turns yellow only once the phone has 11 characters,
                // the password at least 6 and the code exactly 6, whichever field is edited last.
                // The colour is cosmetic: login stays clickable and clickLogin re-checks
                // everything.
                if (s.toString().trim().length() == 11 && et_password.getText().toString()
                        .trim().length() >= 6 && et_code.getText().toString().trim()
                        .length() == 6) {
                    login.setBackgroundResource(R.drawable.bt_yellow_between_circle);
                } else {
                    login.setBackgroundResource(R.drawable.bt_gray_between_circle);
                }
            }
        });

        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() >= 6 && et_phone.getText().toString().trim()
                        .length() == 11 && et_code.getText().toString().trim()
                        .length() == 6) {
                    login.setBackgroundResource(R.drawable.bt_yellow_between_circle);
                } else {
                    login.setBackgroundResource(R.drawable.bt_gray_between_circle);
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
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() == 6 && et_phone.getText().toString().trim()
                        .length() == 11 && et_password.getText().toString().trim()
                        .length() >= 6) {
                    login.setBackgroundResource(R.drawable.bt_yellow_between_circle);
                } else {
                    login.setBackgroundResource(R.drawable.bt_gray_between_circle);
                }
            }
        });
    }

    @OnClick(R.id.bt_code)
    public void getCode() {
        // The empty and pattern checks show different messages. The pattern check still matters
        // after the watcher's length test, because a string such as "23800000000" has 11
        // characters but fails the pattern.
        if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
            ToastUtil.showToastRes(R.string.hint_phone);
            return;
        }

        if (!isValidPhone(et_phone.getText().toString().trim())) {
            ToastUtil.showToastRes(R.string.empty_phone);
            return;
        }
        // The progress shown here is dismissed in both callbacks, on success and on failure.
        showProgress();
        UserApi.getInstance().sendVerifyCode(et_phone.getText().toString().trim(), new CoreProvider
                .TaskCallbackWithCode() {
            @Override
            public void taskOk(String tag, Object result) {
                // taskOk assumes a Response; any other result type throws ClassCastException at
                // this cast.
                handleResult(tag, (Response<?>) result);
            }

            public void handleResult(String tag, Response<?> result) {
                dismissProgress();
                if (result.isSuccess()) {
                    // The countdown starts only while the button is clickable, so a response
                    // arriving during a running countdown does not restart it.
                    if (bt_code.isClickable()) {
                        countDownTimer.start();
                        bt_code.setClickable(false);
                    }
                    ToastUtil.showToastRes(R.string.success_code_hint);
                } else {
                    // On a rejected request the server's desc text is shown and no countdown
                    // starts, so the user can ask again at once.
                    ToastUtil.showShortToast(result.desc);
                }
            }

            @Override
            public void taskFail(String tag, int code, Object result) {
                dismissProgress();
                // A code of -1 shows the generic network error; any other failure code shows
                // result.toString(), which would throw if result were null.
                if (code == -1) {
                    ToastUtil.showToastRes(R.string.error_net);
                } else {
                    ToastUtil.showShortToast(result.toString());
                }
            }
        });


    }


    @OnClick(R.id.tv_register_rule)
    public void clickRegisterRule() {
        // Both rule links open WebViewActivity, passing a page address from AppConfig under the
        // extra key url.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", AppConfig.privacyPolicyUrl);
        startActivity(intent);
    }

    @OnClick(R.id.tv_user_rule)
    public void clickUserRule() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", AppConfig.userProtocolUrl);
        startActivity(intent);
    }

    /**
     * Accepts exactly 11 digits starting with 1: "13800000000" passes, while "1380000000" (10
     * digits) and "23800000000" fail. Null or empty returns false before the regex runs, and the
     * pattern is compiled again on each call.
     */
    public boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        return pattern.matcher(phone).matches();
    }

    /**
     * Counts 60 s in 1 s steps. onTick shows whole seconds left through integer division, so 59400
     * ms gives 59, and it re-disables the button on every tick, so a watcher enabling it during
     * the countdown is undone within a second.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            bt_code.setClickable(false);
            bt_code.setText(getString(R.string.seconds, String.valueOf(millisUntilFinished /
                    1000)));
        }

        @Override
        public void onFinish() {
            // After the countdown the button is clickable again with the retry label, whatever the
            // phone field holds.
            bt_code.setClickable(true);
            bt_code.setText(R.string.get_code_again);
            cancel();
        }
    };

    @OnClick(R.id.login)
    public void clickLogin() {
        // Uses the same phone checks as getCode, then checks that a password is present and at
        // least 6 long, then that a code is present and exactly 6 long. Each failure shows its own
        // message and returns before any network call.
        if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
            ToastUtil.showToastRes(R.string.hint_phone);
            return;
        }

        if (!isValidPhone(et_phone.getText().toString().trim())) {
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

        if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
            ToastUtil.showToastRes(R.string.empty_code);
            return;
        }

        if (et_code.getText().toString().trim().length() != 6) {
            ToastUtil.showToastRes(R.string.error_code);
            return;
        }

        // In register mode the rule checkbox must be ticked; in forget mode this check is skipped.
        if (!getIntent().hasCategory("forget") && !cb_register_rule.isChecked()) {
            ToastUtil.showToastRes(R.string.register_rule_hint);
            return;
        }
        showProgress();
        // Arguments go in the order phone, code, password.
        UserApi.getInstance().login(et_phone.getText().toString().trim(), et_code.getText()
                .toString().trim(), et_password.getText().toString().trim(), new CoreProvider
                .TaskCallbackWithCode() {
            @Override
            public void taskOk(String tag, Object result) {
                handleResult(tag, (Response<?>) result);
            }

            public void handleResult(String tag, Response<?> result) {
                dismissProgress();
                // Success also needs a non-null result payload; a success flag with no payload
                // falls through to the desc toast.
                if (result.isSuccess() && result.result != null) {

                    Intent intent = new Intent(UserRegisterActivity.this, LoginInitService.class);
                    // From Android O on, a service started from here goes through
                    // startForegroundService, and the service must then call startForeground
                    // promptly.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        startForegroundService(intent);
                    } else {
                        startService(intent);
                    }
                    PrefsUtil.getStringFromFile("password", et_password.getText().toString().trim
                            ());
                    // The alias is the jpush_id string formatted with the stored user id. The
                    // callback only logs and its result code is not checked, so routing below
                    // continues without waiting for it.
                    PushManager.getInstance().setAlias(UserRegisterActivity.this, getString(R.string.jpush_id,
                            CoreProvider.getPreferences().getUserId()), new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {
                            Logger.debug("JIGUANG", "jpush bind sucess jpushId:" + getString(R
                                    .string.jpush_id, CoreProvider.getPreferences().getUserId()));
                        }
                    });
                    // A baby id other than null, -1 or 0 goes on to the skin check; otherwise the user info page opens
                    if (getIntent() != null && getIntent().hasCategory("forget")) {
                        // getBabyId returns a boxed value: the null test must come first because
                        // the -1 and 0 comparisons unbox it and would throw on null. This forget
                        // branch opens the user info page without the skip extra.
                        if (CoreProvider.getPreferences().getBabyId() != null && CoreProvider
                                .getPreferences().getBabyId() != -1 && CoreProvider
                                .getPreferences().getBabyId() != 0) {
                            loadSkinInfo();
                        } else {
                            startActivity(new Intent(UserRegisterActivity.this, UserInfoActivity
                                    .class).addCategory("register"));
                        }
                    } else {
                        if (CoreProvider.getPreferences().getBabyId() != null && CoreProvider
                                .getPreferences().getBabyId() != -1 && CoreProvider
                                .getPreferences().getBabyId() != 0) {
                            loadSkinInfo();
                        } else {
                            // New registrations pass skip=true to UserInfoActivity along with the
                            // register category.
                            Intent intent1 = new Intent(UserRegisterActivity.this,
                                    UserInfoActivity.class);
                            intent1.addCategory("register");
                            intent1.putExtra("skip", true);
                            startActivity(intent1);
                        }
                    }
                } else {
                    ToastUtil.showShortToast(result.desc);
                }
            }

            @Override
            public void taskFail(String tag, int code, Object result) {
                dismissProgress();
                if (code == -1) {
                    ToastUtil.showToastRes(R.string.error_net);
                } else {
                    ToastUtil.showShortToast(result.toString());
                }
            }
        });
    }

    private void loadSkinInfo() {
        UserApi.getInstance().fetchSkinInfo(-1, new CoreProvider.TaskCallbackWithCode() {
            @Override
            public void taskOk(String tag, Object result) {
                // The result is cast to SkinInfo; any other type throws ClassCastException here.
                handleResult(tag, (SkinInfo) result);
            }

            public void handleResult(String tag, SkinInfo result) {
                dismissProgress();
                // The info is saved before any branch, so it is stored even when the folder check
                // sends the user to the download screen.
                UserApi.saveSkinInfo(result);
                // Both time and subject must be non-empty for the local skin folder to matter; if
                // either is empty the main screen opens directly with this info.
                if (!TextUtils.isEmpty(result.time) && !TextUtils.isEmpty(result.subject)) {
                    File file = new File(FileUtil.getSkinFolder(UserRegisterActivity.this));
                    // A folder that exists is taken as ready and main opens. Otherwise the skin
                    // folder is deleted, SkinDownloadActivity gets subject as its url plus the
                    // whole info, and this activity finishes.
                    if (file.exists()) {
                        openMainActivity(result);
                    } else {
                        FileUtil.deleteSkinFolder(UserRegisterActivity.this);
                        Logger.error("checkSkin", "PreferenceUtil time ==null");
                        Intent intent = new Intent(UserRegisterActivity.this, SkinDownloadActivity
                                .class);
                        intent.putExtra("url", result.subject);
                        intent.putExtra("skinInfo", result);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Logger.error("checkSkin", "obj.time==null");
                    openMainActivity(result);
                }
            }

            @Override
            public void taskFail(String tag, int code, Object result) {
                dismissProgress();
                // A 400 failure leads to the QR invitation screen only after the camera permission
                // is granted; denial leaves the user here with a toast. Other codes show
                // result.toString().
                if (code == 400) {
                    AndPermission.with(UserRegisterActivity.this).runtime().permission(Manifest.permission.CAMERA).onGranted(new
                            Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            Intent intent = new Intent(UserRegisterActivity.this,
                                    QRInvitationActivity.class);
                            IntentUtils.setFromType(intent, 9003);
                            startActivity(intent);
                            finish();
                        }
                    }).onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            ToastUtil.showToastRes(R.string.permission_login_register_unbind);
                        }
                    }).start();
                } else {
                    ToastUtil.showShortToast(result.toString());
                }
            }
        });
    }

    private void openMainActivity(SkinInfo result) {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the task before MainActivity starts, so Back
        // from main cannot return to this form; finish() also ends this instance directly.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("skinInfo", result);
        startActivity(intent);

        finish();
    }
}
