/*
 * Drives choosing an image. takePhoto or pickPhoto checks permissions and launches the camera or
 * the gallery. onActivityResult, which the host activity must forward, sends the image into a
 * square crop, and the crop's result reaches onPhotoSelected. Request codes 10, 11 and 12 tie each
 * result to its step. The fields takePhotoUri and cropUri carry file locations between these
 * calls, so one helper instance must serve a whole flow.
 */
package com.jaltalor.platform.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jaltalor.platform.permission.PermissionDeniedException;
import com.jaltalor.platform.permission.PermissionHelper;
import com.jaltalor.platform.permission.PermissionItem;

import java.io.File;
import java.io.IOException;

public class PhotoSelectHelper {
    private final Activity activity;
    /**
     * The location the camera writes to; takePhoto sets it and the handling of result 10 reads it.
     */
    private Uri takePhotoUri;
    /**
     * The file the crop writes to; newCropUri sets it and the handling of result 12 passes it to
     * onPhotoSelected.
     */
    private Uri cropUri;

    public PhotoSelectHelper(Activity activity) {
        this.activity = activity;
    }

    public void takePhoto() throws PermissionDeniedException {
        // If this check throws PermissionDeniedException, no file is prepared and no intent is
        // started.
        PermissionHelper.checkPermissions(activity, PermissionItem.CAMERA, PermissionItem.STORAGE);
        // The same temporary file is reused for every capture, so each photo overwrites the
        // previous one.
        takePhotoUri = parseUri(takePhotoFile());
        LogUtil.error("PhotoSelectHelper", "takePhoto() takePhotoUri = " + takePhotoUri);
        if (takePhotoUri != null) {
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //将拍照结果保存至takePhotoUri中
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
            // Result code 10 marks a camera capture in onActivityResult.
            activity.startActivityForResult(intentFromCapture, 10);
        }
    }

    public void pickPhoto() throws PermissionDeniedException {
        PermissionHelper.checkPermissions(activity, PermissionItem.STORAGE);
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
        intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Result code 11 marks a gallery pick; the chosen image's URI comes back through
        // data.getData().
        activity.startActivityForResult(intentFromGallery, 11);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.info("PhotoSelectHelper", "onActivityResult() requestCode = " + requestCode + "   resultCode = " + resultCode + "   data = " + data);
        // A cancelled or failed step ends the flow quietly, with no callback.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 10) {
            if (takePhotoUri != null) {
                // This local variable shadows the field, but newCropUri has already stored the
                // same URI in the field, which the handling of result 12 reads.
                Uri cropUri = newCropUri();//缓存路径
                if (takePhotoUri != null && cropUri != null) {
                    cropPhoto(takePhotoUri, cropUri);
                }
            }
        } else if (requestCode == 11) {
            Uri pickUri = data.getData();
            if (pickUri != null) {
                Uri cropUri = newCropUri();//缓存路径
                if (cropUri != null)
                    cropPhoto(pickUri, cropUri);
            }
        } else if (requestCode == 12) {
            // Holds the URI that newCropUri stored most recently, so the crop that finished must
            // have been started by this instance.
            if (cropUri != null)
                onPhotoSelected(cropUri);
        }
    }

    private Uri newCropUri() {
        File cropFile = cropFile();//缓存路径
        if (cropFile != null) {
            // The crop target is a plain file URI, built without going through parseUri.
            cropUri = Uri.fromFile(cropFile);
            return cropUri;
        }
        return null;
    }

    /**
     * Depends on a FileProvider declared with the authority packageName + ".jaltalor.fileProvider".
     * If it is missing, getUriForFile throws on API 24 and above.
     */
    public Uri parseUri(File file) {
        Uri outputUri;
        //7.0及以上版本的sd卡路径访问必须通过ContentProvider
        //拍照存储的地址,选择图片不用设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outputUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".jaltalor.fileProvider", file);
        } else {
            outputUri = Uri.fromFile(file);
        }
        LogUtil.error("PhotoSelectHelper", "parseUriFromFile() uri = " + outputUri + "   file = " + file);
        return outputUri;
    }

    /**
     * 裁剪完成后会收到此通知
     */
    protected void onPhotoSelected(Uri imageUri) {
        // By default this only logs; override it to receive the URI of the cropped JPEG.
        LogUtil.error("PhotoSelectHelper", "onGetPhotoSuccess() uri = " + imageUri);

    }

    public void cropPhoto(Uri originUri, Uri outputUri) {
        LogUtil.info("PhotoSelectHelper", "cropPhoto() outputUri = " + outputUri + "   originUri = " + originUri);
        Intent intentFromCrop = new Intent("com.android.camera.action.CROP");
        intentFromCrop.setDataAndType(originUri, "image/*");//照片路径
        // Lets the crop activity read the source image, including a FileProvider content URI from
        // the camera, and write its output.
        intentFromCrop.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intentFromCrop.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intentFromCrop.putExtra("crop", "true");
        //宽高比
        intentFromCrop.putExtra("aspectX", 1);
        intentFromCrop.putExtra("aspectY", 1);
        intentFromCrop.putExtra("scale", true);//防止放大可以缩小
        //输出图片大小
        intentFromCrop.putExtra("outputX", 300);
        intentFromCrop.putExtra("outputY", 300);
        intentFromCrop.putExtra("noFaceDetection", false);//人脸识别
        intentFromCrop.putExtra("return-data", false);//return-data为true时，直接返回bitmap

        // Because return-data is false, the cropped 300 by 300 JPEG reaches the caller only
        // through this file, not through the result intent.
        intentFromCrop.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);//缓存的路径
        intentFromCrop.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        // Result code 12 leads back to onPhotoSelected through onActivityResult.
        activity.startActivityForResult(intentFromCrop, 12);
    }

    /**
     * 相机拍照临时文件
     */
    public static File takePhotoFile() {
        // An existing file is returned as it is; if creating the file fails, null is returned.
        File dir = StoragePaths.getDir();
        File file = new File(dir, "takePhotoTemp");
        if (!file.exists()) {
            try {
                file.createNewFile();
                return file;
            } catch (IOException e) {
                LogUtil.warn("FileTAG", "getTakeCameraFile()", e);
                return null;
            }
        }
        return file;
    }

    /**
     * 每次都生成新文件
     */
    public static File cropFile() {
        File dir = StoragePaths.getDir();
        // Two calls within the same millisecond get the same name, and the second one returns the
        // file the first one created.
        File file = new File(dir, String.valueOf(System.currentTimeMillis()));
        if (!file.exists()) {
            try {
                file.createNewFile();
                return file;
            } catch (IOException e) {
                LogUtil.warn("FileTAG", "getCropFile()", e);
                return null;
            }
        }
        return file;
    }
}
