/*
 * Shows the Jaltalor music fragment and requests the permissions the platform lists as needed.
 * onCreate sets normal SDK mode, commits the fragment into the layout's fragment container and
 * builds the helper around this activity and that fragment. Back presses reach the helper first
 * and get the default handling only when it reports them unhandled. Permissions that were denied
 * and are always denied are reported in a short toast listing their readable names.
 */
package com.lannezo.bandubao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.util.ToastUtil;
import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.sdk.JaltalorActivity;
import com.jaltalor.platform.sdk.JaltalorActivityHelper;
import com.jaltalor.platform.sdk.JaltalorActivityHelperImpl;
import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

/**
 * Hosts the Jaltalor music fragment and hands the SDK a helper, through JaltalorActivity, for back
 * handling.
 */
public class FmxoActivity extends BaseActivity implements JaltalorActivity {
    /**
     * Set in onCreate; onBackPressed dereferences it and getJaltalorActivityHelper returns it to
     * the SDK.
     */
    private JaltalorActivityHelperImpl helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_empty_fragment);
        initWindow(this);

        initWindow(this,true);
        JaltalorPlatform.setSDKMode(JaltalorPlatform.SDKMode.Normal);

        // The page config turns on the status bar, the back button and the play entrance.
        JaltalorMusicFragment fragment = JaltalorMusicFragment.getInstance(new JaltalorMusicFragment.PageConfig()
                .setShowStateBar(true)
                .setShowBackBtn(true)
                .setShowPlayEntrance(true)
        );
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, fragment)
                .commit();
        helper = new JaltalorActivityHelperImpl(this, fragment);


        // The fragment is already committed and the granted action is empty, so the page shows
        // whether or not the permissions are granted.
        AndPermission.with(this).runtime().permission(JaltalorPlatform.NEED_PERMISSION).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {

            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {

                // 这里的permissions就是被拒绝的权限名字列表
                // Show to user.
                if (AndPermission.hasAlwaysDeniedPermission(FmxoActivity.this, permissions)) {
                    List<String> permissionNames = Permission.transformText(FmxoActivity.this, permissions);
                    // Each name gets a trailing "、" and the last character is cut off: ["Camera",
                    // "Storage"] becomes "Camera、Storage、" and then "Camera、Storage". An empty
                    // list leaves "" and shows no toast.
                    String key = "";
                    for (String name : permissionNames) {
                        key += name + "、";
                    }

                    if (!TextUtils.isEmpty(key)) {
                        ToastUtil.showShortToast(getString(R.string.permission_need, key.substring(0, key.length() - 1)));
                    }

                }
            }
        }).start();

    }

    @Override
    public void onBackPressed() {
        // A true result means the helper consumed the press, and the activity stays open.
        if (helper.onBackPressed()) {
            // handled by the helper
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public JaltalorActivityHelper getJaltalorActivityHelper() {
        return helper;
    }

    /**
     * Releases the Jaltalor platform globally; it is static and not tied to any instance's lifecycle.
     */
    public static void release(){
        JaltalorPlatform.release();
    }

    public static void start(Context context){
        context.startActivity(new Intent(context,FmxoActivity.class));
    }
}
