/*
 * Shows a live camera preview where the user sets how captured pages are oriented: mirrored
 * left-right, flipped up-down and turned right. Each button writes the new choice to SdkCore
 * settings and schedules saveImage, which writes the latest processed frame to a file and shows it
 * in the resvice preview. handleImage, called with camera frames once registered, keeps
 * correctedMat up to date under a lock on the activity that saveImage shares. The choices stay in
 * settings only if clickFinish sets the confirmed flag; otherwise onDestroy restores the flip and
 * turn defaults.
 */
package com.lannezo.bandubao.user.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.robot.phone.core.utils.FileUtils;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.MatProcessor;
import com.lannezo.robot.sdk.phone.ui.capture.view.CVCamera;
import com.lannezo.robot.sdk.phone.ui.capture.view.CVCameraTricks;

import java.io.File;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class ImageCorrectionActivity extends BaseActivity implements CVCameraTricks.OnReviseImageHandle {

    @Bind(R.id.iv_left_right)
    ImageView iv_left_right;
    @Bind(R.id.iv_up_down)
    ImageView iv_up_down;
    @Bind(R.id.back)
    ImageView mBack;
    @Bind(R.id.iv_turn_right)
    ImageView mIvTurnRight;
    @Bind(R.id.tv_left_right)
    TextView tv_left_right;
    @Bind(R.id.tv_up_down)
    TextView tv_up_down;
    @Bind(R.id.resvice)
    ImageView resvice;
    //翻转标记
    boolean leftRightFlipped;   //翻转
    boolean upDownFlipped;  //上下对调
    /**
     * Reused as the output buffer of MatProcessor.processImage across frames.
     */
    Mat processedMat;
    /**
     * A copy of the latest processed frame, read by saveImage and guarded by the activity's lock.
     */
    Mat correctedMat;
    private CVCamera camera;
    private CVCameraTricks cameraTricks;
    boolean turnedRight;
    /**
     * Set after the first frame schedules its save, so later frames do not schedule more.
     */
    boolean saveScheduled;
    /**
     * Once a save has run, handleImage stops replacing correctedMat until the next saveImage call
     * clears this flag, so the preview keeps showing the frame that was written.
     */
    boolean saving;
    String reviseFileName = "userRevise.jpg";
    @Bind(R.id.showDialog)
    ImageView showDialog;
    Dialog bookDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_correction);
        ButterKnife.bind(this);
        initCamera();
    }

    /**
     * Starts from neutral settings (no turn, flip mode 0, not confirmed), so the button icons,
     * which begin unselected, match the stored state.
     */
    private void initCamera() {
        SdkCore.getSettings().setTurnRight(false);
        SdkCore.getSettings().setFlipMode(0);
        SdkCore.getSettings().setReviseConfirmed(false);
        SdkCore.getSettings().setCorrectionOffset(-100);
        cameraTricks = CVCameraTricks.init();
        camera = (CVCamera) findViewById(R.id.camera_preview);
        cameraTricks.onCreate(this, camera, new CVCameraTricks.OnCameraInit() {
            @Override
            public void initCamera() {

            }
        }, new Runnable() {
            @Override
            public void run() {
                cameraTricks.setOK(false);
            }
        });
        // Registering this activity is what makes handleImage receive frames.
        cameraTricks.regReviseOnImageHandle(this);
        showDialog();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cameraTricks != null) {
            cameraTricks.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraTricks != null) {
            cameraTricks.onPause();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without confirmation the flip and turn choices are undone, so leaving through back
        // discards them.
        if (!SdkCore.getSettings().isReviseConfirmed()) {
            SdkCore.getSettings().setFlipMode(0);
            SdkCore.getSettings().setTurnRight(false);
        }
        if (cameraTricks != null) {
            cameraTricks.onDestroy();

        }
    }

    @Override
    public void handleImage(Mat rawMat, Mat grayMat) {
        // processImage receives the previous buffer, and its result is kept for the next frame.
        processedMat = MatProcessor.processImage(grayMat, processedMat);
        synchronized (this) {
            if (!saving) {
                // The old copy is released after the swap, so its native memory is freed without
                // leaving correctedMat pointing at a released Mat.
                Mat previousMat = correctedMat;
                correctedMat = processedMat.clone();
                if (previousMat != null) {
                    previousMat.release();
                }
            }
        }
        if (!saveScheduled) {
            saveImage(100);
            saveScheduled = true;
        }
    }

    /**
     * Flip mode encodes both flags: 0 for none, 1 for left-right only, 2 for up-down only, -1 for
     * both. From none, a tap here sets 1; from up-down only, it sets -1.
     */
    @OnClick(R.id.ll_left_right)
    public void clickLeftRight() {
        if (leftRightFlipped) {
            iv_left_right.setImageResource(R.drawable.ic_correction_left_right_default);
            if (upDownFlipped) {
                SdkCore.getSettings().setFlipMode(2);
            } else {
                SdkCore.getSettings().setFlipMode(0);
            }
        } else {
            iv_left_right.setImageResource(R.drawable.ic_correction_left_right_select);
            if (upDownFlipped) {
                SdkCore.getSettings().setFlipMode(-1);
            } else {
                SdkCore.getSettings().setFlipMode(1);
            }
        }
        leftRightFlipped = !leftRightFlipped;
        saveImage(1000);
    }

    @OnClick(R.id.showDialog)
    public void showDialog() {
        // The dialog is built once, sized to the screen width less 60dp and placed 80dp below the
        // top; later calls reuse it.
        if (bookDialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.resive_dialog_item, null);
            bookDialog = new Dialog(this, R.style.resive_dialog);
            bookDialog.setContentView(dialogView);
            Window dialogWindow = bookDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = IntentUtils.getScreenWidth(SdkCore.getSettings().getContext()) - IntentUtils.dpToPx(SdkCore.getSettings().getContext(),
                    60f);
            lp.y = IntentUtils.dpToPx(SdkCore.getSettings().getContext(), 80f);
            dialogWindow.setGravity(Gravity.TOP);
            dialogWindow.setAttributes(lp);
        }
        if (bookDialog == null) {
            return;
        }
        // Each call toggles the dialog. The first call from initCamera shows it.
        if (bookDialog.isShowing()) {
            bookDialog.dismiss();
        } else {
            bookDialog.show();
        }
    }




    /**
     * Uses the same mapping as clickLeftRight from the other side: with left-right on, toggling
     * up-down moves between 1 and -1.
     */
    @OnClick(R.id.ll_up_down)
    public void clickUpDown(){
        if (upDownFlipped) {
            iv_up_down.setImageResource(R.drawable.ic_correction_up_down_default);
            if (leftRightFlipped) {
                SdkCore.getSettings().setFlipMode(1);
            } else {
                SdkCore.getSettings().setFlipMode(0);
            }
        } else {
            iv_up_down.setImageResource(R.drawable.ic_correction_up_down_select);
            if (leftRightFlipped) {
                SdkCore.getSettings().setFlipMode(-1);
            } else {
                SdkCore.getSettings().setFlipMode(2);
            }
        }
        upDownFlipped = !upDownFlipped;
        saveImage(1000);
    }
    @OnClick(R.id.ll_turn_right)
    public void clickTurnRight() {
        if (turnedRight) {
            mIvTurnRight.setImageResource(R.drawable.ic_correction_turn_right_default);
            SdkCore.getSettings().setTurnRight(false);
        } else {
            mIvTurnRight.setImageResource(R.drawable.ic_correction_turn_right_select);
            SdkCore.getSettings().setTurnRight(true);
        }
        turnedRight = !turnedRight;
        saveImage(1000);
    }
    /**
     * Setting the confirmed flag before finish keeps onDestroy from resetting the choices.
     */
    @OnClick(R.id.bt_finish)
    public void clickFinish(){
        SdkCore.getSettings().setReviseConfirmed(true);
        finish();
    }
    //退出返回
    @OnClick(R.id.back)
    public void back(){
        finish();
    }
    /**
     * Clears saving so frames refresh correctedMat during the delay, then writes whatever
     * correctedMat holds when the delayed task runs. A delay above 100 ms shows the loading
     * indicator; the 100 ms first save from handleImage does not.
     */
    public void saveImage(int delay) {
        saving = false;
        if (resvice != null) {
            if (delay > 100) {
                showLoading();
            }
            SdkCore.getSettings().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Setting saving under the same lock as handleImage's swap means no frame can
                    // replace or release correctedMat while imwrite reads it.
                    synchronized (ImageCorrectionActivity.this) {
                        saving = true;
                        Imgcodecs.imwrite(FileUtils.getStorageDirWithSeparator(SdkCore.getSettings().getContext(), "revise") + reviseFileName, correctedMat
                        );
                    }
                    hideLoading();
                    File file = new File(FileUtils.getStorageDirWithSeparator(SdkCore.getSettings().getContext(), "revise") +
                            reviseFileName);
                    // The file is read back from disk, so the preview shows exactly what was
                    // written.
                    if (file.exists()) {
                        Bitmap bmp = BitmapFactory.decodeFile(
                                FileUtils.getStorageDirWithSeparator(SdkCore.getSettings().getContext(), "revise") + reviseFileName);
                        resvice.setImageBitmap(bmp);
                    }
                }
            }, delay);
        }
    }
}
