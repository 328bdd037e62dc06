/*
 * Hands a photo capture request, with the file the picture should be written to, to
 * ImageCaptureUtil through one lazily created instance shared by all callers.
 */
package com.lannezo.bandubao.cartoonbooks.jsmanager;

import android.app.Activity;

import com.lannezo.bandubao.bookrack.ui.activity.ImageCaptureUtil;

import java.io.File;

public class CameraLauncher {
    static CameraLauncher mCameraLauncher;

    public static CameraLauncher getInstance(){
        if(mCameraLauncher == null){
            mCameraLauncher = new CameraLauncher();
        }
        return mCameraLauncher;
    }

    private CameraLauncher(){
    }

    public void launchCapture(Activity activity, File outPutFile) {
        ImageCaptureUtil.takePhoto(activity, outPutFile);
    }


}
