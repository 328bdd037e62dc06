/*
 * Runs a settings screen with an about page, an update check that downloads and installs a new
 * APK, and logout. The update tap asks the server about the installed version. A needupdate of 1
 * gives a prompt the user can put off, 2 gives one that cannot be closed, and any other value says
 * the app is current. Both prompts share one listener that installs a cached APK or downloads it
 * first, with progress in the dialog that showProgressDialog builds. When the unknown-sources
 * permission is missing, the user is sent to system settings and onActivityResult resumes the
 * install through the apkFile field.
 */
package com.lannezo.bandubao.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.bandubao.AppContext;
import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.config.AppConfig;
import com.lannezo.bandubao.user.UserApi;
import com.lannezo.bandubao.util.PrefsUtil;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.bandubao.user.bean.AppBean;
import com.lannezo.bandubao.user.ui.AboutAppActivity;
import com.lannezo.bandubao.user.ui.UserLoginActivity;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.system.VersionUpdateResult;
import com.lannezo.robot.app.biz.SystemManager;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.CacheFlagUtils;
import com.lannezo.robot.phone.core.utils.ToastUtils;
import com.lannezo.robot.sdk.phone.core.utils.PasswordCipher;
import com.lannezo.robot.utils.FileUtil;
import com.lannezo.robot.utils.ZipSDCardLoader;

import java.io.File;

/**
 * showLoading, dismissProgressDialog and showConfirmDialog are not defined in this class; they are
 * inherited.
 */
public class AppSettingActivity extends BaseActivity {

    /**
     * Set by ButterKnife.bind in onCreate and null before that call.
     */
    @Bind(R.id.tv_middle)
    TextView mTvMiddle;

    /**
     * The three progress fields are rebuilt by each showProgressDialog call and read by the
     * download progress listener; while they are null, progress reports are ignored.
     */
    private AlertDialog.Builder progressBuilder;
    private AlertDialog progressDialog;
    private ProgressBar progressBar;
    /**
     * Holds the APK to install; it is assigned before each path that may open the permission
     * screen, so onActivityResult has a file to install when the user comes back.
     */
    private File apkFile = null;

    /**
     * onActivityResult installs only when the returning request carries this code.
     */
    private int installRequestCode = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_setting);
        // Must follow setContentView so the bound views exist, and must precede initTitle, which
        // dereferences mTvMiddle.
        ButterKnife.bind(this);
        initTitle();
    }

    private void initTitle() {
        mTvMiddle.setText(R.string.system_setting_text);
    }

    @OnClick(R.id.iv_left)
    public void topBack() {
        finish();
    }

    @OnClick(R.id.about)
    public void aboutApp() {
        Intent intent = new Intent(this, AboutAppActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.update)
    public void update() {
        showLoading();
        // Sends the cached app version and AppConfig.babyKey; the result arrives as a plain Object
        // and is cast unchecked to Response<VersionUpdateResult>.
        SystemManager.getAppInstance().updateVersion(CacheFlagUtils.getAppVersion(this), AppConfig.babyKey, new CoreProvider.TaskCallbackWithCode() {
            @Override
            public void taskOk(String tag, Object versionUpdateResult) {
                handleUpdateResult(tag, (Response<VersionUpdateResult>) versionUpdateResult);
            }

            @Override
            public void taskFail(String tag, int errorCode, Object reason) {
                // The failure path also hides the progress shown by showLoading, so the screen is
                // not left waiting.
                dismissProgressDialog();
                // Error code -1 shows the network error string; any other code shows the reason
                // text, and an empty reason shows nothing.
                if (errorCode == -1) {
                    ToastUtil.showToastRes(R.string.error_net);
                } else if (!TextUtils.isEmpty(reason.toString())) {
                    ToastUtil.showShortToast(reason.toString());
                }
            }

            public void handleUpdateResult(String tag, final Response<VersionUpdateResult> versionUpdateResult) {
                dismissProgressDialog();
                // A response that is not a success falls to the last branch, which reports the
                // installed versionName as latest.
                if (versionUpdateResult.isSuccess()) {
                    if (versionUpdateResult.result.needupdate != 0) {
                        AppBean appBean = new AppBean();
                        appBean.setVersionName(versionUpdateResult.result.version);
                        appBean.setDownloadURL(versionUpdateResult.result.downloadlink);
                        appBean.setVersionCode(versionUpdateResult.result.versioncode);
                        appBean.setReleaseNote(versionUpdateResult.result.updatenote);
                    }
                    // Shared by both prompt types; the forced prompt calls it with a null dialog
                    // and 0, which works because neither argument is read.
                    final DialogInterface.OnClickListener updateNow = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The name comes from the version code stored in
                                        // PrefsUtil, not from this response; a stored code of "25"
                                        // gives <disk dir>/bandubao_25.apk.
                                        File destFile = new File(FileUtil.getDiskFileDir(AppSettingActivity.this) + File.separator
                                                + "bandubao_" + PrefsUtil.getString(PrefsUtil.versionCode) + ".apk");
                                        // An APK already on disk for this version skips the
                                        // download and goes straight to install.
                                        if (destFile.exists()) {
                                            apkFile = destFile;
                                            if (FileUtil.isHaveInstallPermission(AppSettingActivity.this)) {
                                                FileUtil.installApk(AppSettingActivity.this, destFile);
                                            } else {
                                                ToastUtils.showDialog(AppSettingActivity.this,
                                                        getString(R.string.install_hint_O), "", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // The package: URI opens this app's own
                                                                // unknown-sources page; the return comes back
                                                                // through onActivityResult with installRequestCode.
                                                                Uri packageURI = Uri.parse("package:" + getPackageName());
                                                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                                                startActivityForResult(intent, installRequestCode);
                                                            }
                                                        });
                                            }
                                        } else {
                                            // The download URL is read from PrefsUtil rather than
                                            // from the response object.
                                            UserApi.getInstance().downloadFileWithProgress(PrefsUtil.getString(PrefsUtil.downloadLink), new CoreProvider.DownloadProgressListener() {
                                                        @Override
                                                        public void progress(String tag, int per, int speed) {
                                                            // The progress dialog appears on the first report
                                                            // above zero, and only if showProgressDialog created
                                                            // it and the activity is not finishing; per goes
                                                            // straight to setProgress, so its scale must match
                                                            // the bar's max from the layout.
                                                            if (per > 0 && progressDialog != null) {
                                                                if (!isFinishing() && !progressDialog.isShowing()) {
                                                                    progressDialog.show();
                                                                }

                                                                if (progressBar != null) {
                                                                    progressBar.setProgress(per);
                                                                }
                                                            }
                                                        }
                                                    },
                                                    new CoreProvider.TaskCallbackWithCode() {
                                                        @Override
                                                        public void taskOk(String tag, Object tempFile) {
                                                            handleDownloadResult(tag, (File) tempFile);
                                                        }

                                                        @Override
                                                        public void taskFail(String tag, int errorCode, Object reason) {

                                                        }

                                                        public void handleDownloadResult(String tag, File tempFile) {
                                                            // The progress dialog is closed before the install
                                                            // screen or permission prompt takes over.
                                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                                progressDialog.dismiss();
                                                            }

                                                            File destFile = new File(FileUtil.getDiskFileDir(AppSettingActivity.this) + File.separator
                                                                    + "bandubao_" + PrefsUtil.getString(PrefsUtil.versionCode) + ".apk");
                                                            // An older file at the target path is removed first,
                                                            // because File.renameTo may not replace an existing
                                                            // file.
                                                            if (destFile.exists()) {
                                                                destFile.delete();
                                                            }
                                                            File oldFile = tempFile;
                                                            oldFile.renameTo(destFile);
                                                            // Recorded before the permission check so that a
                                                            // trip through settings can still find the file in
                                                            // onActivityResult.
                                                            apkFile = new File(FileUtil.getDiskFileDir(AppContext.getInstance()) + File.separator
                                                                    + "bandubao_" + PrefsUtil.getString(PrefsUtil.versionCode) + ".apk");
                                                            if (FileUtil.isHaveInstallPermission(AppSettingActivity.this)) {
                                                                // This local shadows the apkFile field; both are
                                                                // built from the same directory call and file name.
                                                                File apkFile = new File(FileUtil.getDiskFileDir(AppContext.getInstance()) + File.separator
                                                                        + "bandubao_" + PrefsUtil.getString(PrefsUtil.versionCode) + ".apk");
                                                                FileUtil.installApk(AppSettingActivity.this, apkFile);
                                                            } else {
                                                                ToastUtils.showDialog(AppSettingActivity.this,
                                                                        getString(R.string.install_hint_O), "", new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                Uri packageURI = Uri.parse("package:" + getPackageName());
                                                                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                                                                startActivityForResult(intent, installRequestCode);
                                                                            }
                                                                        });
                                                            }
                                                        }

                                                    });
                                        }


                                    }
                                };
                    // Optional update: the later button does nothing. showProgressDialog only
                    // builds the dialog here; the download listener shows it once progress
                    // arrives.
                    if (versionUpdateResult.result.needupdate == 1) {
                        showProgressDialog();

                        ToastUtils.showDialog(AppSettingActivity.this,
                                getString(R.string.update_msg, PrefsUtil.getString(PrefsUtil.updateNote)),
                                getString(R.string.update_title), updateNow, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                },
                                getString(R.string.update_now),
                                getString(R.string.update_after),
                                false);
                    } else if (versionUpdateResult.result.needupdate == 2) {
                        // Forced update: the dialog cannot be cancelled by back or an outside
                        // touch, leaving update now as the only way out.
                        showProgressDialog();

                        AlertDialog.Builder builder = new AlertDialog.Builder(AppSettingActivity.this);
                        // The builder button gets a null listener, and the real one is attached
                        // after show(). AlertDialog closes itself after builder-set button clicks,
                        // so a direct listener keeps the prompt open; getButton returns null
                        // before show(), hence the order.
                        builder.setPositiveButton(R.string.update_now, null);
                        AlertDialog dialog = builder.create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.setTitle(getString(R.string.update_title));
                        dialog.setMessage(getString(R.string.update_msg, PrefsUtil.getString(PrefsUtil.updateNote)));
                        dialog.show();
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updateNow.onClick(null, 0);
                            }
                        });
                        Window window = dialog.getWindow();
                        Display d = window.getWindowManager().getDefaultDisplay();
                        WindowManager.LayoutParams p = window.getAttributes();
                        // Widens the dialog to 90% of the display width; on a 1080 px wide display
                        // that is (int) 972.0 = 972 px.
                        p.width = (int) (d.getWidth() * 0.9);
                        p.gravity = Gravity.CENTER;
                        window.setAttributes(p);
                    } else {
                        // Reached for needupdate 0 or any value other than 1 and 2.
                        ToastUtil.showShortToast("当前已是最新版本");
                    }
                } else {
                    ToastUtil.showShortToast(getString(R.string.app_is_latest_version, AppContext.getInstance().getPackageInfo().versionName));
                }

            }

        });
    }

    /**
     * Builds the dialog without showing it, replacing any earlier dialog and bar. It can be
     * cancelled with back but not by touching outside.
     */
    public void showProgressDialog() {
        progressBuilder = new AlertDialog.Builder(AppSettingActivity.this);
        progressBuilder.setIcon(R.mipmap.app_launcher);
        progressBuilder.setTitle(R.string.update_title);
        progressBuilder.setMessage(PrefsUtil.getString(PrefsUtil.updateNote));
        // Inflated with a null parent because the dialog supplies the container through setView.
        LayoutInflater inflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.progress_dialog_layout, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBuilder.setView(view);
        progressBuilder.setCancelable(true);
        progressDialog = progressBuilder.create();
        progressDialog.setCanceledOnTouchOutside(false);


    }

    //设置权限完成后的返回; the unknown-sources settings screen answers RESULT_CANCELED even when the user allowed it
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The choice rests on the current permission state and ignores resultCode. With
        // permission, only the install request code triggers an install; without it, the prompt is
        // shown again for any request code, so the user is asked until the permission is granted.
        if (FileUtil.isHaveInstallPermission(this)) {
            if (requestCode == installRequestCode) {
                FileUtil.installApk(AppSettingActivity.this, apkFile);
            }
        } else {
            if (!FileUtil.isHaveInstallPermission(this)) {
                ToastUtils.showDialog(AppSettingActivity.this,
                        getString(R.string.install_hint_O), "", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri packageURI = Uri.parse("package:" + getPackageName());
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                startActivityForResult(intent, installRequestCode);
                            }
                        });
            }

        }
    }

    @OnClick(R.id.bt_logout)
    public void logout() {

        // Nothing below runs unless the user accepts the confirm dialog.
        showConfirmDialog(getString(R.string.quit_app), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(AppSettingActivity.this, UserLoginActivity.class);
                // With remember-password set, the stored password is decrypted with PasswordCipher
                // and passed on; otherwise the login screen gets only the username.
                if (PrefsUtil.getBoolean(PrefsUtil.isRememberPassword)) {
                    intent.putExtra("username", PrefsUtil.getString("username"));
                    intent.putExtra("password", PasswordCipher.decrypt(PrefsUtil.getString("password")));
                } else {
                    intent.putExtra("username", PrefsUtil.getString("username"));
                }
                // Empties the static gif, image and color collections held by ZipSDCardLoader.
                ZipSDCardLoader.gifs.clear();
                ZipSDCardLoader.imgs.clear();
                ZipSDCardLoader.colors.clear();
                // NEW_TASK with CLEAR_TASK removes every activity in the task, so back from the
                // login screen does not return to the signed-in screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // The credentials are put into the intent above before clearAll runs, since
                // afterwards they would no longer be in PrefsUtil.
                PrefsUtil.putBoolean(PrefsUtil.isLogin, false);
                PrefsUtil.clearAll();
                AppSettingActivity.this.finish();
            }
        });
    }

}
