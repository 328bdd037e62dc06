/*
 * Requests camera and storage permissions at runtime and, once they are granted, launches the
 * system camera to write a photo into a file the caller supplies. takePhoto runs the permission
 * flow and hands off to startImageCapture without the front-facing extra. A denial gives feedback
 * only when a permission is permanently denied. The photo comes back through the calling
 * activity's onActivityResult under request code 10001, so callers must match that code.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.logging.Logger;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.util.List;

public class ImageCaptureUtil {

    static String logTag = "DIYUtil";

    public static void takePhoto(final Activity context, final File file) {
        AndPermission.with(context)
                .runtime()
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Logger.error(logTag, "onGranted ===");
                        startImageCapture(context, file, false);
                    }
                }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                Logger.error(logTag, "onDenied ===");
                String logStr = "";
                // Temporary denials stay silent; only permanently denied permissions produce a
                // toast with their readable names.
                if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                    List<String> permissionNames = Permission.transformText(context, permissions);
                    for (String p : permissionNames) {
                        Logger.error(logTag, p);
                        // Names are joined with "、" and the trailing separator is cut off below,
                        // e.g. "Camera、Storage、" becomes "Camera、Storage".
                        logStr += p + "、";
                    }

                    if (!TextUtils.isEmpty(logStr)) {
                        ToastUtil.showShortToast(context.getString(R.string.permission_need,
                                logStr.substring(0, logStr.length() - 1)));
                    }
                }
            }
        }).start();
    }

    public static void startImageCapture(Activity act, File cameraTempFile,
                                         boolean isFront) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android N on, the camera app needs an explicit read grant for the content URI it is
        // handed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The authority must match a FileProvider declared as the package name plus
        // ".fileProvider"; a file outside its configured paths makes getUriForFile throw
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(act, act.getPackageName() + ".fileProvider", cameraTempFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                uri);
        if (isFront) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
        act.startActivityForResult(intent, 10001);
    }


}
