/*
 * Acts as the launch screen, choosing the next screen from network state, saved credentials, a
 * server login, the account's baby id and the skin info. onCreate sets up the layout, wires the
 * reload button and calls checkLoginAndNavigate. That method starts UpdateService and, after an
 * 800 delay, sends the user to login, registration, baby setup, skin download or MainActivity.
 * Deep-link page and index values from the launching URI are kept in fields, and gotoMain forwards
 * them to MainActivity. When login fails, a no-network panel is shown, and its reload button runs
 * the whole check again.
 */
package com.lannezo.bandubao;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.TagAliasCallback;

import com.lannezo.bandubao.push.PushManager;
import com.lannezo.bandubao.service.LoginInitService;
import com.lannezo.bandubao.service.UpdateService;
import com.lannezo.bandubao.ui.SkinDownloadActivity;
import com.lannezo.bandubao.user.UserApi;
import com.lannezo.bandubao.user.bean.SkinInfo;
import com.lannezo.bandubao.user.ui.UserInfoActivity;
import com.lannezo.bandubao.user.ui.UserLoginActivity;
import com.lannezo.bandubao.user.ui.UserLoginRegisterActivity;
import com.lannezo.bandubao.util.PrefsUtil;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.NetworkMonitor;
import com.lannezo.robot.sdk.phone.core.utils.PasswordCipher;
import com.lannezo.robot.utils.FileUtil;

import java.io.File;
import java.util.Set;

public class SplashActivity extends BaseActivity {

    private final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Raw "page" value from the launching URI. It stays null when absent, and gotoMain forwards it
     * only if it parses as an int.
     */
    private String pageParam;
    private String indexParam;
    /**
     * Hidden after a successful login and shown when login fails with code -1, -2 or -3.
     */
    private ConstraintLayout noNetLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If this activity is not the root of its task and was started by a launcher MAIN intent,
        // it finishes at once, so the existing task is brought forward without running the splash
        // flow again.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_splash);

        noNetLayout = (ConstraintLayout) findViewById(R.id.cl_no_net);
        // Reload repeats the full check, including starting UpdateService again.
        findViewById(R.id.bt_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginAndNavigate();
            }
        });

        // The deep-link fields below are filled only after this call returns, so gotoMain sees
        // them only if the scheduled check runs after onCreate finishes.
        checkLoginAndNavigate();

        Intent intent = getIntent();
        String action = intent.getAction();
        Uri uri = intent.getData();
        if (uri != null) {
            // getBooleanQueryParameter is false when the key is missing or its value is "false" or
            // "0". So "?page=2" stores "2", while "?page=0" leaves pageParam null.
            if (uri.getBooleanQueryParameter("page", false)) {
                pageParam = uri.getQueryParameter("page");
            }
            if (uri.getBooleanQueryParameter("index", false)) {
                indexParam = uri.getQueryParameter("index");
            }
        }
    }

    private void checkLoginAndNavigate() {
        Intent updateIntent = new Intent(SplashActivity.this, UpdateService.class);
        // From API 26 on, services started while the app may be in the background must use
        // startForegroundService.
        if (android.os.Build.VERSION.SDK_INT>=
                android.os.Build.VERSION_CODES.O){
            startForegroundService(updateIntent);
        }else{
            startService(updateIntent);
        }

        // The whole decision runs through postDelayed with an 800 delay rather than directly
        // inside onCreate.
        CoreProvider.getPreferences().postDelayed(new Runnable() {
            @Override
            public void run() {
                //判断网络
                if(NetworkMonitor.getInstance().isConnected(SplashActivity.this)) {
                    String username = PrefsUtil.getString("username");
                    // The password is stored encrypted in prefs and decrypted here. If either
                    // value is empty, the user goes to UserLoginActivity and the splash finishes.
                    String password = PasswordCipher.decrypt(PrefsUtil.getString("password"));
                    if(TextUtils.isEmpty (username) || TextUtils.isEmpty (password)) {

                        Intent intent = new Intent (SplashActivity.this, UserLoginActivity.class);
                        startActivity (intent);
                        finish ();
                        return;
                    }

                    // Login uses the stored credentials with null as the second argument. Success
                    // continues to push setup and skin checks, and failure only toggles the
                    // no-network panel.
                    UserApi.getInstance().loginFromSplash(username,null, password,
                            new CoreProvider.TaskCallbackWithCode<Response<?>>() {
                                @Override
                                public void taskOk(String msg, Response<?> responseBody) {
                                    noNetLayout.setVisibility(View.GONE);
                                    // The push alias is built by formatting the jpush_id string
                                    // resource with the user id. Its callback only logs, whatever
                                    // the result code.
                                    PushManager.getInstance().setAlias(SplashActivity.this, getString(R.string.jpush_id, CoreProvider.getPreferences().getUserId()), new TagAliasCallback() {
                                        @Override
                                        public void gotResult(int code, String alias, Set<String> tags) {
                                            Log.d("JIGUANG", "jpush bind sucess jpushId:" + getString(R.string.jpush_id, CoreProvider.getPreferences().getUserId()));
                                        }
                                    });

                                    // A baby id of null, -1 or 0 counts as no baby. In that case
                                    // UserInfoActivity opens with category "register" and the
                                    // splash is not finished.
                                    if (CoreProvider.getPreferences().getBabyId() == null
                                            || CoreProvider.getPreferences().getBabyId() == -1
                                            || CoreProvider.getPreferences().getBabyId() == 0) {
                                        hideProgress ();
                                        // 添加宝贝
                                        startActivity (new Intent (SplashActivity.this, UserInfoActivity.class).addCategory ("register"));
                                        return;
                                    }

                                    // LoginInitService is started only when a valid baby id
                                    // exists, using the same API-level check as UpdateService.
                                    Intent serviceIntent = new Intent(SplashActivity.this, LoginInitService.class);
                                    if (android.os.Build.VERSION.SDK_INT>=
                                            android.os.Build.VERSION_CODES.O){
                                        startForegroundService(serviceIntent);
                                    }else{
                                        startService(serviceIntent);
                                    }
                                    // The skin info is saved before any branching, so it is stored
                                    // even when the user is sent on to download.
                                    UserApi.getInstance().fetchSkinInfo(10,new CoreProvider.TaskCallbackWithCode<SkinInfo>() {
                                        @Override
                                        public void taskOk(String msg, SkinInfo responseBody) {
                                            UserApi.saveSkinInfo(responseBody);
                                            // If either time or subject is empty, there is no skin
                                            // to download and the app goes straight to
                                            // MainActivity with the info.
                                            if ( TextUtils.isEmpty(responseBody.time) || TextUtils.isEmpty(responseBody.subject) ){
                                                gotoMain(responseBody);
                                            }else{
                                                File cFile = new File(FileUtil.getSkinFolder(SplashActivity.this));
                                                // An existing skin folder is taken as already
                                                // downloaded. Otherwise the folder is deleted and
                                                // SkinDownloadActivity gets subject as its "url"
                                                // extra plus the full SkinInfo.
                                                if ( cFile.exists()){
                                                    gotoMain(responseBody);
                                                }else{
                                                    //清理换肤文件
                                                    FileUtil.deleteSkinFolder(SplashActivity.this);
                                                    Intent intent = new Intent(SplashActivity.this, SkinDownloadActivity.class);
                                                    intent.putExtra("url",responseBody.subject);
                                                    intent.putExtra ("skinInfo", responseBody);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                        }

                                        @Override
                                        public void taskFail(String msg, int code, Object obj) {
                                            hideProgress();
                                            Intent intent = new Intent(SplashActivity.this, UserLoginActivity.class);
                                            startActivity(intent);
                                            finish();

                                        }
                                    });
                                }

                                @Override
                                public void taskFail(String msg, int code, Object obj) {
                                    // Codes -1, -2 and -3 all show the reload panel, and any other
                                    // code leaves the screen unchanged. The activity stays open in
                                    // both cases.
                                    if (code == -1) {
                                        noNetLayout.setVisibility(View.VISIBLE);
                                    } else if (code == -2){
                                        noNetLayout.setVisibility(View.VISIBLE);
                                        return;
                                    }else if (code == -3) {
                                        noNetLayout.setVisibility(View.VISIBLE);
                                    }

                                }
                            }
                    );
                }else{
                    // Offline, a saved isLogin flag lets the user into MainActivity with no skin
                    // info. Otherwise UserLoginRegisterActivity opens.
                    if (PrefsUtil.getBoolean(PrefsUtil.isLogin)){
                        gotoMain(null);
                    }else {
                        Intent intent = new Intent(SplashActivity.this, UserLoginRegisterActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        },800);

    }

    /**
     * gotoMain with skin info
     *
     * @param responseBody
     */
    private void gotoMain(SkinInfo responseBody) {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        // Non-numeric values are logged and left out. For example, page "abc" adds no extra, while
        // "3" adds the int 3.
        if (!TextUtils.isEmpty(pageParam)) {
            try {
                intent.putExtra("page", Integer.parseInt(pageParam));
            } catch (NumberFormatException e) {
                Log.w(TAG, "invalid page param: " + pageParam);
            }
        }

        if (!TextUtils.isEmpty(indexParam)) {
            try {
                intent.putExtra("index", Integer.parseInt(indexParam));
            } catch (NumberFormatException e) {
                Log.w(TAG, "invalid index param: " + indexParam);
            }
        }
        // The skinInfo extra is added only when skin info was fetched, so the offline path starts
        // MainActivity without it.
        if (responseBody!=null) {
            intent.putExtra ("skinInfo", responseBody);
        }
        startActivity(intent);
        finish();
    }
}
