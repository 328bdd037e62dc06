/*
 * Settings screen that shows and toggles two SDK settings, camera facing and debug mode, and opens
 * other screens from its menu rows. Views are bound in onCreate after the layout is set, then
 * refreshIcons draws both toggle icons from the stored values. Each toggle click flips the stored
 * value and swaps the icon itself, so icon and setting stay in step without a refresh. The
 * image-correction row first asks for camera permission at runtime and only opens its screen once
 * that is granted.
 */
package com.lannezo.bandubao.user.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.sdk.app.api.ApiUrls;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

public class ReadBookSettingActivity extends BaseActivity {

    /**
     * Used as the log tag when denied permission names are logged.
     */
    private String tagName = ReadBookSettingActivity.class.getSimpleName();
    private int defaultValue = 30;
    @Bind(R.id.debug)
    ImageView mDebug;
    @Bind(R.id.data_text)
    TextView mDataText;
    @Bind(R.id.tv_middle)
    TextView tv_middle;
    @Bind(R.id.camera_swich)
    ImageView camera_swich;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding must come between setContentView and refreshIcons: the fields are null until
        // then, and refreshIcons writes to two of them.
        ButterKnife.bind(this);
        refreshIcons();
    }

    private void refreshIcons() {
        tv_middle.setText(R.string.readbook_setting_text);
        // A facing value of 1 picks the camera_before icon; every other value, 0 included, picks
        // camera_back. The debug check below works the same way, with 1 as on.
        if(SdkCore.getSettings().getCameraFacing() == 1){
            camera_swich.setImageResource(R.drawable.camera_before);
        }else {
            camera_swich.setImageResource(R.drawable.camera_back);
        }
        if(SdkCore.getSettings().getDebugMode() == 1){
            mDebug.setImageResource(R.drawable.debug_open);
        }else {
            mDebug.setImageResource(R.drawable.debug_close);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @OnClick(R.id.iv_left)
    public void topBack(){
        finish();
    }


    @OnClick(R.id.common_issue)
    public void commonIssue(){
        Intent i = new Intent(this,WebViewActivity.class);
        i.putExtra("url", ApiUrls.BandubaoUrls.questionUrl);
        startActivity(i);
    }

    @OnClick(R.id.clearData)
    public void clearData(){
        startActivity(new Intent(this,FileManagerActivity.class));
    }

    @OnClick(R.id.feedback)
    public void feedback(){
        startActivity(new Intent(this, FeedBackActivity.class));
    }

    @OnClick(R.id.change_bind)
    public void changeBind(){
        // The button does nothing when no user phone is stored; otherwise the stored phone is
        // passed on together with an "unbind" extra.
        if(!TextUtils.isEmpty(CoreProvider.getPreferences().getUserPhone())){
            Intent i = new Intent(this, UserChangeBindActivity.class);
            i.putExtra("unbind","unbind");
            i.putExtra("phone", CoreProvider.getPreferences().getUserPhone());
            startActivity(i);
        }
    }

    @OnClick(R.id.rl_image_correction)
    public void clickImageCorrection() {
        // Asks for CAMERA at runtime. On grant the image-correction screen opens; on denial a
        // toast appears only if the permission is denied for good.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {

                        Intent intent = new Intent(ReadBookSettingActivity.this, AutoImageCorrActivity.class);
                        ReadBookSettingActivity.this.startActivity(intent);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {

                        // Each permission name is added with a trailing "、", and the last one is
                        // cut off below. For names A and B, s becomes "A、B、" and the toast gets
                        // "A、B".
                        String s = "";
                        if (AndPermission.hasAlwaysDeniedPermission(ReadBookSettingActivity.this, data)) {
                            List<String> mPermissionList = Permission.transformText(ReadBookSettingActivity.this, data);
                            for (String permission : mPermissionList) {
                                Log.e(tagName, permission);
                                s += permission + "、";
                            }
                            // Guards the substring call, which would get an end index of -1 on an
                            // empty string.
                            if(!TextUtils.isEmpty(s)){
                                ToastUtil.showShortToast(getString(R.string.permission_need, s.substring(0, s.length() - 1)));
                            }
                        }
                    }
                }).start();
    }

    @OnClick(R.id.camera_swich)
    public void cameraSwich(){
        // Toggles between 1 and 0. The icon chosen for each value matches refreshIcons, so the
        // screen and the stored setting agree.
        if(SdkCore.getSettings().getCameraFacing() == 1){
            camera_swich.setImageResource(R.drawable.camera_back);
            SdkCore.getSettings().setCameraFacing(0);
        }else {
            camera_swich.setImageResource(R.drawable.camera_before);
            SdkCore.getSettings().setCameraFacing(1);
        }

    }

    @OnClick(R.id.debug)
    public void debug(){
        // Same flip for debug mode: 1 becomes 0 with the closed icon, and anything else becomes 1
        // with the open icon.
        if(SdkCore.getSettings().getDebugMode() == 1){
            mDebug.setImageResource(R.drawable.debug_close);
            SdkCore.getSettings().setDebugMode(0);
        }else {
            mDebug.setImageResource(R.drawable.debug_open);
            SdkCore.getSettings().setDebugMode(1);
        }

    }



}
