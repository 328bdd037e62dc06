/*
 * Lets a parent enter or edit a child's nickname, birthday, sex and avatar, and sends them to the
 * server. The intent's "register" category picks the mode. During sign-up the button reads "next",
 * and a successful registration leads to a skin-info fetch and then to either the QR invitation
 * screen or the main screen. Otherwise the form is prefilled from the cached BabyInfo, and saving
 * updates it or registers it. Birthday and sex are chosen through a date picker and a bottom
 * dialog that write into the birthday field and the mSex label, which clickSave reads. The avatar
 * takes its own path: image picker result, recompressed file, upload, then registerBabyInfo with
 * the returned URL.
 */
package com.lannezo.bandubao.user.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bumptech.glide.Glide;
import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.MainActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.ui.activity.QRInvitationActivity;
import com.lannezo.bandubao.ui.dialog.BottomDialog;
import com.lannezo.bandubao.user.UserApi;
import com.lannezo.bandubao.user.bean.SkinInfo;
import com.lannezo.bandubao.util.TextUtil;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.app.utils.upload.QiniuUploader;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.sdk.phone.core.utils.ScreenUtils;
import com.lannezo.robot.utils.FileUtil;
import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.shehuan.niv.NiceImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener, QiniuUploader.UploadListener {

    private String tag = UserInfoActivity.class.getSimpleName();
    @Bind(R.id.iv_left)
    ImageView iv_left;
    @Bind(R.id.tv_middle)
    TextView tv_middle;
    @Bind(R.id.et_nickname)
    public EditText et_nickname;
    @Bind(R.id.tv_birthday_date)
    public TextView tv_birthday_date;
    @Bind(R.id.rb_boy)
    public RadioButton rb_boy;
    @Bind(R.id.rb_girl)
    public RadioButton rb_girl;
    @Bind(R.id.bt_save)
    Button bt_save;
    @Bind(R.id.tv_sex_tv)
    TextView mSex;
    @Bind(R.id.image)
    NiceImageView mNiceImage;
    /**
     * Birthday in epoch milliseconds. -1 means none is chosen or loaded yet; then the picker opens
     * on a default date and clickSave keeps the BabyInfo's existing birthday.
     */
    private long birthday = -1;
    /**
     * Used both for the loaded birthday and for each picked date; for example, 1 June 2015 shows
     * as 2015-06-01.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Built on first use in showSexDialog and reused on later opens.
     */
    BottomDialog sexDialog;
    /**
     * Read from the "skip" extra. It is forwarded to the QR invitation screen and, together with
     * an empty device id, sends a finished registration there instead of to the main screen.
     */
    boolean skipSetup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initViews();
    }

    private void initViews() {
        // The generated binder does not wire the avatar view, so its clicks are routed to onClick
        // here.
        mNiceImage.setOnClickListener(this);
        iv_left.setVisibility(View.INVISIBLE);
        tv_middle.setText(R.string.babyInfo);
        skipSetup = getIntent().getBooleanExtra("skip", false);
        // The "register" category marks the sign-up flow: nothing is prefilled and the save button
        // starts gray.
        if (getIntent() != null && getIntent().hasCategory("register")) {
            tv_birthday_date.setText(R.string.default_birthday_date);
            bt_save.setBackgroundResource(R.drawable.bt_gray_between_circle);
            bt_save.setText(R.string.next);
        } else {
            bt_save.setBackgroundResource(R.drawable.bt_yellow_between_circle);
            bt_save.setText(R.string.save);
            // In edit mode the form is filled from the cached BabyInfo when one exists.
            if (CoreProvider.getAccountManager().getBabyInfo() != null) {
                BabyInfo response = CoreProvider.getAccountManager().getBabyInfo();
                et_nickname.setText(TextUtils.isEmpty(response.name) ? "" : response.name);
                // Puts the cursor at the end of the prefilled nickname.
                et_nickname.setSelection(et_nickname.getText().toString().trim().length());
                birthday = response.birthday;
                tv_birthday_date.setText(dateFormat.format(new Date(response.birthday)));
                if (!TextUtils.isEmpty(response.image)) {
                    Glide.with(this).load(response.image).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(this)).into(mNiceImage);
                }
                // A sex of 0 shows the same label that setSex(0) writes, and any other value shows
                // the label for 1; clickSave maps the label back to 1 or 0 the same way.
                if (response.sex == 0) {
                    mSex.setText("女");
                } else {
                    mSex.setText("男");
                }
            } else {
                tv_birthday_date.setText(R.string.default_birthday_date);
            }
        }


        // Emoji and spaces are filtered out as they are typed, before the width check below sees
        // the text.
        et_nickname.setFilters(new InputFilter[]{TextUtil.createEmojiFilter(), TextUtil.createSpaceFilter()});
        et_nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is measured with TextUtil.getWidth, not by character count. Past 10 the
                // user is warned, and the text is then cut to width 10.
                if (TextUtil.getWidth(s.toString().trim()) > 10) {
                    ToastUtil.showToastRes(R.string.error_nick_name_max);
                }
                // The watcher detaches itself while it rewrites the text, because setText would
                // otherwise call afterTextChanged again and recurse. On every change the text is
                // trimmed, truncated and written back, and the cursor returns to the end.
                et_nickname.removeTextChangedListener(this);
                et_nickname.setText(TextUtil.truncateByWidth(s.toString().trim(), 10));
                et_nickname.setSelection(et_nickname.getText().toString().trim().length());
                et_nickname.addTextChangedListener(this);

                // 在非空情况下判断。切换颜色
                if (s.toString().trim().length() > 0 && !TextUtils.isEmpty(mSex.getText().toString().trim())) {
                    bt_save.setBackgroundResource(R.drawable.bt_yellow_between_circle);
                } else {
                    // The button is gray whenever the nickname or the sex label is empty. Only the
                    // colour changes; clickSave still validates both fields.
                    bt_save.setBackgroundResource(R.drawable.bt_gray_between_circle);
                }
            }
        });
    }

    @OnClick(R.id.rb_boy)
    public void clickBoy() {
        // Both radio buttons are set by hand so that exactly one is checked. The save button turns
        // yellow only when a nickname is present and is never turned gray here.
        rb_boy.setChecked(true);
        rb_girl.setChecked(false);
        if (et_nickname.getText().toString().trim().length() != 0) {
            bt_save.setBackgroundResource(R.drawable.bt_yellow_between_circle);
        }
    }

    @OnClick(R.id.rb_girl)
    public void clickGirl() {
        rb_boy.setChecked(false);
        rb_girl.setChecked(true);
        if (et_nickname.getText().toString().trim().length() != 0) {
            bt_save.setBackgroundResource(R.drawable.bt_yellow_between_circle);
        }
    }

    @OnClick(R.id.ll_birthday)
    public void getBirthday() {
        // Closes the soft keyboard before the picker opens.
        hideKeyboard(this);
        showBirthdayPicker();
    }

    @OnClick(R.id.ll_sex)
    public void getSex() {
        hideKeyboard(this);
        showSexDialog();
    }

    private void showSexDialog() {
        // The dialog's cancel, men and woMen views all report to onClick, and BottomDialog
        // receives the full screen width.
        if (sexDialog == null) {
            View sexLayout = getLayoutInflater().inflate(R.layout.sex_dialog_item, null);
            sexLayout.findViewById(R.id.cancel).setOnClickListener(this);
            sexLayout.findViewById(R.id.men).setOnClickListener(this);
            sexLayout.findViewById(R.id.woMen).setOnClickListener(this);
            sexDialog = BottomDialog.createBottom(this, sexLayout, ScreenUtils.getScreenWidth(this));
        }
        // Keeps repeated taps from showing the same dialog twice.
        if (!sexDialog.isShowing()) {
            sexDialog.show();
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Activity activity) {
        // With no focused view there is no window token to pass, so nothing is hidden.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showBirthdayPicker() {
        // Both bounds come from Calendar.getInstance, so they keep the current time of day. Months
        // are zero-based, so the allowed range runs from 31 January 2000 to 31 December 2019.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2000, 00, 31);
        endDate.set(2019, 11, 31);
        // A known birthday opens the picker on that date; otherwise it opens on month index 5,
        // which is 1 June 2015. In both branches the chosen date replaces birthday and the label.
        if (birthday != -1) {
            Calendar selectedDate = Calendar.getInstance();
            selectedDate.setTime(new Date(birthday));
            new com.bigkoo.pickerview.builder.TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // Stores the picked date as epoch milliseconds; dateFormat.format accepts the
                    // long as a Number.
                    birthday = date.getTime();
                    tv_birthday_date.setText(dateFormat.format(birthday));
                }
            }).isCyclic(false).setLabel("", "", "", "", "", "").setRangDate(startDate, endDate).setDate(selectedDate).isDialog(true).build().show();
        } else {
            Calendar selectedDate = Calendar.getInstance();
            selectedDate.set(2015, 5, 1);
            new com.bigkoo.pickerview.builder.TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    birthday = date.getTime();
                    tv_birthday_date.setText(dateFormat.format(birthday));
                }
            }).isCyclic(false).setLabel("", "", "", "", "", "").setRangDate(startDate, endDate).setDate(selectedDate).isDialog(true).build().show();
        }

    }

    @OnClick(R.id.bt_save)
    public void clickSave() {
        // The nickname is checked first, then the sex label; the birthday is not required.
        if (TextUtils.isEmpty(et_nickname.getText().toString().trim())) {
            ToastUtil.showToastRes(R.string.empty_nick_name);
            return;
        }
        if (TextUtils.isEmpty(mSex.getText())) {
            ToastUtil.showToastRes(R.string.empty_gender);
            return;
        }
        BabyInfo babyInfo = null;
        // The sex is taken from the label, not the radio buttons: the label that setSex(1) writes
        // gives 1, and anything else gives 0.
        int sex = TextUtils.equals(mSex.getText().toString(), "男") ? 1 : 0;
        // Starting from the cached BabyInfo when one exists keeps the fields this form does not
        // edit, such as image, at their cached values.
        babyInfo = CoreProvider.getAccountManager().getBabyInfo();
        if (babyInfo == null) {
            babyInfo = new BabyInfo();
        }
        babyInfo.sex = sex;

        if (birthday != -1) {
            babyInfo.birthday = birthday;
        }
        babyInfo.name = et_nickname.getText().toString().trim();
        // Sign-up flow: the child is registered first, and the skin info fetched afterwards
        // decides the next screen.
        if (getIntent() != null && getIntent().hasCategory("register")) {
            // 完善信息
            showLoading();
            UserApi.getInstance().registerBabyInfo("家长", babyInfo, new CoreProvider.TaskCallbackWithCode() {
                @Override
                public void taskOk(String tag, Object o) {
                    Response<?> response = (Response<?>) o;
                    hideLoading();
                    // Only a successful response carrying a result goes on to the skin-info
                    // request. A failed one sends the user to login when the token is broken, and
                    // otherwise just shows the server message.
                    if (response.isSuccess() && response.result != null) {
                        UserApi.getInstance().fetchSkinInfo(-1, new CoreProvider.TaskCallbackWithCode() {
                            @Override
                            public void taskOk(String tag, Object o) {
                                SkinInfo skinInfo = (SkinInfo) o;
                                hideLoading();
                                // The skin info is saved first. With no device id and skipSetup
                                // set, the user goes to QR invitation; otherwise MainActivity
                                // starts in a fresh task that clears this one and receives the
                                // skin info.
                                UserApi.saveSkinInfo(skinInfo);
                                // 完善用户信息成功
                                if (TextUtils.isEmpty(skinInfo.deviceId) && skipSetup) {
                                    openQRInvitation(skinInfo);
                                } else {
                                    Intent intent = new Intent(UserInfoActivity.this, MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.putExtra("skinInfo", skinInfo);
                                    startActivity(intent);
                                    finish();
                                }
                            }

                            @Override
                            public void taskFail(String s, int i, Object o) {
                                hideLoading();

                                // A 400 from the skin-info request also leads to the QR invitation
                                // screen, with no skin info attached.
                                if (i == 400) {
                                    openQRInvitation(null);
                                } else {
                                    ToastUtil.showShortToast(o.toString());
                                }
                            }
                        });
                    } else {
                        if (response.isTokenBroken()) {
                            Intent it = new Intent(UserInfoActivity.this, UserLoginActivity.class);
                            startActivity(it);
                            finish();
                            ToastUtil.showShortToast(response.desc);
                        } else {
                            ToastUtil.showShortToast(response.desc);
                        }
                    }
                }

                @Override
                public void taskFail(String tag, int code, Object o) {
                    hideLoading();
                    // Code -1 shows the network-error string; any other code shows the failure
                    // object's text.
                    if (code == -1) {
                        ToastUtil.showToastRes(R.string.error_net);
                    } else {
                        ToastUtil.showShortToast(o.toString());
                    }
                }
            });

        } else {
            // 修改
            showLoading();
            // In edit mode a baby id of -1 or 0 means the child is not registered yet, so it is
            // registered; any other id is updated.
            if (CoreProvider.getPreferences().getBabyId() == -1 || CoreProvider.getPreferences().getBabyId() == 0) {

                UserApi.getInstance().registerBabyInfo("家长", babyInfo, new CoreProvider.TaskCallbackWithCode() {
                    @Override
                    public void taskOk(String tag, Object o) {
                        Response<?> response = (Response<?>) o;
                        hideLoading();
                        if (!response.isSuccess()) {
                            ToastUtil.showShortToast(response.desc);
                            return;
                        }
                        // After a first registration from edit mode, the app restarts at
                        // MainActivity in a new task.
                        ToastUtil.showToastRes(R.string.success_save);
                        Intent intent = new Intent(UserInfoActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void taskFail(String tag, int code, Object o) {
                        hideLoading();
                        if (code == -1) {
                            ToastUtil.showToastRes(R.string.error_net);
                        } else {
                            ToastUtil.showShortToast(o.toString());
                        }
                    }
                });


            } else {
                UserApi.getInstance().updateBabyInfo(babyInfo, new CoreProvider.TaskCallbackWithCode() {
                    @Override
                    public void taskOk(String tag, Object o) {
                        Response<?> response = (Response<?>) o;
                        hideLoading();
                        if (response.isSuccess()) {
                            ToastUtil.showToastRes(R.string.success_save);
                            // A successful update closes this screen and returns to the caller.
                            finish();
                        } else {
                            if (response.isTokenBroken()) {
                                Intent it = new Intent(UserInfoActivity.this, UserLoginActivity.class);
                                startActivity(it);
                                ToastUtil.showShortToast(response.desc);
                            } else {
                                ToastUtil.showShortToast(response.desc);
                            }
                        }
                    }

                    @Override
                    public void taskFail(String tag, int code, Object o) {
                        hideLoading();
                        if (code == -1) {
                            ToastUtil.showToastRes(R.string.error_net);
                        } else {
                            ToastUtil.showShortToast(o.toString());
                        }
                    }
                });
            }

        }
    }

    private void openQRInvitation(SkinInfo skinInfo) {
        // The QR invitation screen opens only after the camera permission is granted; if it is
        // denied, the user stays here and sees a toast.
        com.yanzhenjie.permission.AndPermission.with(this).runtime().permission("android.permission.CAMERA")
                .onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> grantPermissions) {
                        Intent intent = new Intent(UserInfoActivity.this, QRInvitationActivity.class);
                        // Request code 9003 is attached through IntentUtils. skipSetup is
                        // forwarded, and so is the skin info when it is present.
                        IntentUtils.putRequestCode(intent, 9003);
                        intent.putExtra("skip", skipSetup);
                        if (skinInfo != null) {
                            intent.putExtra("skinInfo", skinInfo);
                        }
                        startActivity(intent);
                        finish();
                    }
                }).onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> deniedPermissions) {
                        ToastUtil.showToastRes(R.string.permission_login_register_unbind);
                    }
                }).start();

    }


    /**
     * onActivityResult matches this code to recognise the image picker's result.
     */
    int imagePickRequestCode = 10001;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel checks the dialog first. The men and woMen views exist only inside the dialog
            // layout built together with sexDialog, so sexDialog is already set whenever they are
            // clicked.
            case R.id.cancel:
                // 取消性别选择
                if (sexDialog != null && sexDialog.isShowing()) {
                    sexDialog.dismiss();
                }
                break;
            case R.id.men:
                // 选择男
                sexDialog.dismiss();
                // 1 and 0 follow the same label mapping used by clickSave and initViews.
                setSex(1);
                break;
            case R.id.woMen:
                // 选择女
                sexDialog.dismiss();
                setSex(0);
                break;
            case R.id.image:
                // 打开图库选择图片
                openImagePicker();
                break;

        }
    }

    private void openImagePicker() {
        // The picker is a shared singleton that is configured before each launch: camera and
        // images are on, video is off, selection is single with at most one item, and thumbnails
        // load through Glide.
        com.lcw.library.imagepicker.ImagePicker.getInstance().setTitle("选择头像").showCamera(true).showImage(true).showVideo(false).setSingleType(true).setMaxCount(1)
                .setImageLoader(new com.lcw.library.imagepicker.utils.ImageLoader() {
                    @Override
                    public void loadImage(ImageView imageView, String path) {
                        Glide.with(imageView.getContext()).load(path).into(imageView);
                    }

                    @Override
                    public void loadPreImage(ImageView imageView, String uri) {
                        Glide.with(imageView.getContext()).load(uri).into(imageView);
                    }

                    @Override
                    public void clearMemoryCache() {
                        Glide.get(CoreProvider.getPreferences().getContext()).clearMemory();
                    }
                });
        Intent intent1 = new Intent(UserInfoActivity.this, ImagePickerActivity.class);
        startActivityForResult(intent1, imagePickRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled picks are ignored.
        if (requestCode == imagePickRequestCode && resultCode == RESULT_OK) {
            ArrayList<String> imagePaths = data.getStringArrayListExtra("selectItems");
            if (imagePaths != null && !imagePaths.isEmpty()) {
                // 图片路径(返回原始图片路径)
                String imagePath = imagePaths.get(0);
                // The picked image is re-encoded as JPEG at quality 30 into head.jpg in the app's
                // disk directory, so a smaller file is uploaded; saveBabyInfo deletes this file
                // after a successful save.
                File file = new File(FileUtil.getDiskFileDir(this), "head.jpg");
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    // 打开文件输出流
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    // 生成图片文件
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bufferedOutputStream);
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                    // Loading is shown just before the upload starts. uploadFailed or the
                    // callbacks in saveBabyInfo hide it, and the catch below hides it on any error
                    // while decoding or writing.
                    showLoading();
                    // The upload reports back to this activity through uploadSuccess or
                    // uploadFailed.
                    CoreProvider.createUploader().getUploader().setFilePath(file.getAbsolutePath())
                            .setUserId(CoreProvider.getPreferences().getUserId()).setFileName("head")
                            .setCategory("user").setListener(this).start();
                } catch (Exception e) {
                    e.printStackTrace();
                    hideLoading();
                    ToastUtil.showShortToast("上传失败，请重试");
                }

            } else {
                // An empty selection is reported with the same retry message as a failed upload.
                ToastUtil.showShortToast("上传失败，请重试");
            }
        }
    }

    private void setSex(int sex) {
        // As in clickBoy, the button turns yellow only when a nickname is present.
        if (et_nickname.getText().toString().trim().length() != 0) {
            bt_save.setBackgroundResource(R.drawable.bt_yellow_between_circle);
        }
        if (sex == 0) {
            mSex.setText("女");
        } else {
            mSex.setText("男");
        }
        BabyInfo babyInfo = CoreProvider.getAccountManager().getBabyInfo();
        if (babyInfo == null) {
            babyInfo = new BabyInfo();
        }
        babyInfo.sex = sex;
    }

    // 上传图片
    @Override
    public void uploadFailed(String qiNiuFileName) {
        // Only the loading indicator is hidden and a retry toast shown; the avatar view and the
        // cached BabyInfo are not touched.
        hideLoading();
        ToastUtil.showShortToast("上传失败，请重试");
    }

    @Override
    public void uploadSuccess(String fileName, String url, JSONObject response) {
        // 七牛上传图片成功，调服务器接口
        BabyInfo babyInfo = CoreProvider.getAccountManager().getBabyInfo();
        if (babyInfo == null) {
            babyInfo = new BabyInfo();
        }
        // The URL is set on the BabyInfo and stored in the account manager before the server call,
        // so it stays set even if saveBabyInfo fails.
        babyInfo.image = url;
        CoreProvider.getAccountManager().setBabyInfo(babyInfo);
        saveBabyInfo(babyInfo);
    }

    public void saveBabyInfo(final BabyInfo babyInfo) {
        showLoading();
        // The avatar is saved through registerBabyInfo with the whole BabyInfo, in either mode.
        UserApi.getInstance().registerBabyInfo("家长", babyInfo, new CoreProvider.TaskCallbackWithCode() {
            @Override
            public void taskOk(String tag, Object o) {
                Response<?> response = (Response<?>) o;
                hideLoading();
                if (response.isSuccess()) {
                    ToastUtil.showShortToast("上传成功");
                    // Removes the temporary head.jpg written in onActivityResult, then shows the
                    // new avatar circle-cropped from its URL.
                    File file = new File(FileUtil.getDiskFileDir(UserInfoActivity.this), "head.jpg");
                    if (file.exists()) {
                        file.delete();
                    }
                    if (!TextUtils.isEmpty(babyInfo.image)) {
                        Glide.with(UserInfoActivity.this).load(babyInfo.image).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(UserInfoActivity.this)).into(mNiceImage);
                    }
                } else {
                    ToastUtil.showShortToast(response.desc);
                }
            }

            @Override
            public void taskFail(String tag, int code, Object o) {
                hideLoading();
                if (code == -1) {
                    ToastUtil.showToastRes(R.string.error_net);
                } else {
                    ToastUtil.showShortToast(o.toString());
                }
            }
        });
    }
}
