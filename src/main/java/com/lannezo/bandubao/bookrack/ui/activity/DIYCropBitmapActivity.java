/*
 * Lets the user crop one page image and returns the crop to the caller. onCreate reads the page
 * item and any earlier crop info from the extras, loads the page image and restores the earlier
 * frame and angle. Confirm starts a crop. cropCallback saves the cropped bitmap, and
 * saveCropResult returns a new CropImageInfo plus the page position as RESULT_OK. photoPicker
 * receives every activity result and swaps in a newly picked image.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.model.BookRackItem;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.appbean.cartoon.ETCBAction;
import com.lannezo.robot.phone.core.ImageLoader;
import com.lannezo.robot.phone.core.utils.ImagePicker;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.phone.core.utils.ToastUtils;
import com.lannezo.robot.phone.dialog.fragment.DialogManagerProvider;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.File;

public class DIYCropBitmapActivity extends BaseActivity {

    @Bind(R.id.tv_titlebar_title)
    TextView title;

    @Bind(R.id.cropImageView)
    CropImageView cropImageView;
    BookRackItem pageInfo;
    boolean isFromCamera;
    ETCBAction.CropImageInfo cropImageInfo;
    Bitmap croppedBitmap;
    private ImagePicker photoPicker;
    String logTag = DIYCropBitmapActivity.class.getSimpleName();
    /**
     * On success it writes the cropped bitmap to a file named by the current millisecond time at
     * quality 85 and passes that path, the frame and the angle on to saveCropResult.
     */
    private final com.isseiaoki.simplecropview.callback.CropCallback cropCallback =
            new com.isseiaoki.simplecropview.callback.CropCallback() {
                @Override
                public void onSuccess(Bitmap cropResult, RectF frameRect, float mAngle) {
                    String path = com.isseiaoki.simplecropview.util.Utils.saveBitmap(cropResult,
                            System.currentTimeMillis() + "", 85);
                    Logger.error(logTag,path+"   "+mAngle);
                    saveCropResult(path,frameRect,mAngle);

                }

                @Override public void onError() {
                    // Clearing the cropping flag means confirm's isCropping check stops showing
                    // the wait message after a failed crop.
                    cropImageView.setIsCropIng(false);
                }
            };

    /**
     * Either way the save ends, this only closes the shared progress dialog. The returned path
     * comes from cropCallback's own save, not from savedUri.
     */
    private final SaveCallback saveCallback = new SaveCallback() {
        @Override
        public void onSuccess(Uri savedUri) {
            DialogManagerProvider.getDialogManager().dismissProgress();

        }
        @Override
        public void onError() {
            DialogManagerProvider.getDialogManager().dismissProgress();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_bitmap);
        ButterKnife.bind(this);
        title.setText("裁剪图片");
        // pageInfo must be present, because its imageUrl is loaded on the next lines and used
        // again by replaceImage and saveCropResult.
        pageInfo = (BookRackItem) IntentUtils.getObjectExtra(this);
        isFromCamera = IntentUtils.getBooleanExtra(this);
        cropImageInfo = (ETCBAction.CropImageInfo) IntentUtils.getSecondObjectExtra(this);
        ImageLoader.with(this).load(pageInfo.imageUrl).into(cropImageView);
        // The earlier frame is restored only when both the info and its rectF exist. Copying the
        // coordinates into a new RectF keeps the view from holding the stored object.
        if(cropImageInfo!=null&&cropImageInfo.rectF!=null){
            cropImageView.setInitialFrameRect(new RectF(cropImageInfo.rectF.left,cropImageInfo.rectF.top,cropImageInfo.rectF.right,cropImageInfo.rectF.bottom)
,cropImageInfo.mAngle);
        }
        photoPicker = new ImagePicker(this, new ImagePicker.ResultCallback() {
            @Override
            public void onImagePicked(String path) {
                replaceImage(path);
            }
        });
    }

    /**
     * Treats imageUrl as a local path and deletes the old file. Clearing the frame rect makes the
     * new image start without the previous crop frame.
     */
    private void replaceImage(String path) {
        File file = new File(pageInfo.imageUrl);
        if (file.exists()) {
            file.delete();
        }
        pageInfo.imageUrl = path;
        cropImageView.setmFrameRect(null);
        ImageLoader.with(this).load(path).into(cropImageView);

    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.btn_RotateLeft)
    public void rotate(View v) {
        cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
    }

    @OnClick(R.id.btn_confirm)
    public void confirm() {
        // Blocks a second crop while one is running, because each run writes a new file and
        // finishes the activity.
        if (cropImageView.isCropping()) {
            ToastUtil.showShortToast("裁剪中，请等待");
            return;
        }
        croppedBitmap = cropImageView.getImageBitmap();
        cropImageView.startCrop(Uri.fromFile(new File(com.isseiaoki.simplecropview.util.Utils.SAVE_DIR, "cropped.")),cropCallback,saveCallback);

    }

    @OnClick(R.id.btn_select)
    public void goCamera() {
        // 200001 is a custom result code with no data; the caller must check for it to offer a
        // retake.
        setResult(200001);
        finish();
    }

    /**
     * Uses request code 50501. On RESULT_OK the data carries "Extra_Image" (the CropImageInfo) and
     * "EXTRA_Position" (the page position).
     */
    public static void start(Activity from, BookRackItem pageInfo, String url, ETCBAction.CropImageInfo cropImageInfo) {
        Intent intent = new Intent(from, DIYCropBitmapActivity.class);
        IntentUtils.putObjectExtra(intent, pageInfo);
        IntentUtils.putStringExtra(intent, url);
        IntentUtils.putSecondObjectExtra(intent,cropImageInfo);
        from.startActivityForResult(intent,50501);
    }


    private void saveCropResult(String path,RectF rectF,float mAngle) {
        File savedFile = new File(path);
        // A missing or empty file shows a toast and keeps the screen open with no result set, so
        // the user can crop again.
        if (!savedFile.exists() || savedFile.length() == 0) {
            ToastUtils.showMessage(DIYCropBitmapActivity.this, "未知异常,图片保存失败了..请重新拍照裁剪");
            return;
        }
        Intent intent = new Intent();
        // This refers to the incoming info field, not the local declared below. Its previous
        // cropped file is deleted so repeated crops of one page do not leave files behind.
        if(cropImageInfo!=null){
            File oldFile = new File(cropImageInfo.cropimage);
            if(oldFile.exists()){
                oldFile.delete();
            }
        }
        // This local shadows the field from here on; the field still holds the info passed in.
        ETCBAction.CropImageInfo cropImageInfo = new ETCBAction.CropImageInfo(rectF);
        cropImageInfo.cropimage = path;
        // oldimage records the current source image, which replaceImage may have changed since the
        // screen opened.
        cropImageInfo.oldimage = pageInfo.imageUrl;
        cropImageInfo.mAngle=mAngle;
        intent.putExtra("Extra_Image", cropImageInfo);
        intent.putExtra("EXTRA_Position", pageInfo.position);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dispatchActivityResult(requestCode, resultCode, data);
    }

    private void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to photoPicker, whatever its request code.
        photoPicker.handleActivityResult(this, requestCode, resultCode, data);
    }

}
