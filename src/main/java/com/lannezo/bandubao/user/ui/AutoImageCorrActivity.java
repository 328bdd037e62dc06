/*
 * Runs a camera screen that sends a processed frame to an online auto-correction task and shows
 * the corrected image with the returned book name until the user confirms or goes back. Frames
 * reach handleImage, which keeps the processed result in processedMat and, while isIdle is false,
 * snapshots it into correctedMat. autoCorrect waits, encodes that snapshot as JPEG and sends it.
 * On success it stores transflag and flipflag in the shared SdkCore settings and sets
 * needShowResult, so the next frame calls showCorrectedImage, which saves correctedMat to a file
 * and swaps the controls for a preview. The complete flag in those settings decides whether
 * onDestroy resets the flip and trans values.
 */
package com.lannezo.bandubao.user.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.robot.phone.core.utils.FileUtils;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.AutoCorrectResult;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.MatProcessor;
import com.lannezo.robot.sdk.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.sdk.phone.ui.capture.view.CVCamera;
import com.lannezo.robot.sdk.phone.ui.capture.view.CVCameraTricks;

import java.io.File;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class AutoImageCorrActivity extends BaseActivity implements View.OnClickListener, CVCameraTricks.OnReviseImageHandle {

    @Bind(R.id.camera_preview)
    CVCamera cvCamera;
    @Bind(R.id.showDialog)
    ImageView mShowDialog;
    @Bind(R.id.Auto_correct)
    ImageView mAutoCorrect;
    @Bind(R.id.hand_correct)
    TextView mHandCorrect;
    @Bind(R.id.correct_faile)
    LinearLayout mCorrectFaile;
    @Bind(R.id.tempImage)
    ImageView mTempImage;
    @Bind(R.id.bookName)
    TextView mBookName;
    @Bind(R.id.complate)
    TextView mComplate;
    @Bind(R.id.topHint)
    TextView mTopHint;
    @Bind(R.id.startHint)
    TextView mStartHint;
    @Bind(R.id.back)
    ImageView mBack;

    /**
     * Registered in initViews as the receiver of handleImage calls; the lifecycle methods forward
     * to it only when it is not null.
     */
    private CVCameraTricks cameraTricks;
    /**
     * Info of the first auto-correct result, shown in mBookName by showCorrectedImage.
     */
    String bookName;

    /**
     * processedMat is passed back into MatProcessor.processImage on every frame and replaced by
     * its result; correctedMat is a clone taken only while isIdle is false, so it stays fixed once
     * isIdle turns true.
     */
    Mat processedMat, correctedMat;
    /**
     * isIdle is false while a correction is pending or a result is waiting to be shown;
     * needShowResult is set by a successful result and cleared by the next frame.
     */
    boolean isIdle = true, needShowResult;
    /**
     * Written under the "revise" storage directory, so each result overwrites the previous one.
     */
    String correctImageName = "auto_correct.png";
    Dialog correctDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title and fullscreen window features are set before setContentView, since window
        // features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_image_corr);
        // Fills the @Bind fields, so initViews must run after it.
        ButterKnife.bind(this);
        initViews();
    }


    private void initViews() {
        // Resets the shared settings on entry: trans off, flip 0, not complete, angle -100;
        // complete stays false unless mComplate is tapped.
        SdkCore.getSettings().setTransflag(false);
        SdkCore.getSettings().setFlipflag(0);
        SdkCore.getSettings().setComplete(false);
        SdkCore.getSettings().setAngle(-100);
        mHandCorrect.setOnClickListener(this);
        mAutoCorrect.setOnClickListener(this);
        mShowDialog.setOnClickListener(this);
        mComplate.setOnClickListener(this);
        mBack.setOnClickListener(this);
        cameraTricks = CVCameraTricks.init();
        cameraTricks.regReviseOnImageHandle(this);
        cvCamera = (CVCamera) this.findViewById(R.id.camera_preview);
        cameraTricks.onCreate(this, cvCamera, new CVCameraTricks.OnCameraInit() {
            @Override
            public void initCamera() {
            }
        }, new Runnable() {
            @Override
            public void run() {
                cameraTricks.setOK(false);
            }
        });

        // correctDialog is still null here, so this builds the hint dialog and shows it as the
        // screen opens.
        toggleDialog();
    }

    /**
     * Builds the hint dialog on first call, then flips it between shown and dismissed. Its width
     * is the screen width minus 60dp, anchored to the top with an 80dp offset; if 60dp converts to
     * 180px on a 1080px-wide screen, the dialog is 900px wide.
     */
    public void toggleDialog() {
        if (correctDialog == null) {
            View view = LayoutInflater.from(AutoImageCorrActivity.this).inflate(R.layout.resive_dialog_item, null);
            ((TextView) view.findViewById(R.id.dialogHint)).setText(R.string.correct_auto_dialoghint);
            correctDialog = new Dialog(AutoImageCorrActivity.this, R.style.resive_dialog);
            correctDialog.setContentView(view);
            Window win = correctDialog.getWindow();
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = IntentUtils.getScreenWidth(SdkCore.getSettings().getContext()) - IntentUtils.dpToPx(SdkCore.getSettings().getContext(), 60.0F);
            lp.y = IntentUtils.dpToPx(SdkCore.getSettings().getContext(), 80.0F);
            win.setGravity(Gravity.TOP);
            win.setAttributes(lp);
        }
        if (correctDialog == null) return;
        if (correctDialog.isShowing()) {
            correctDialog.dismiss();
        } else {
            correctDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.showDialog:
                toggleDialog();
                break;
            // Hides the failure panel and any earlier preview, then waits 2000 ms so frames can
            // fill correctedMat before it is sent.
            case R.id.Auto_correct:
                mCorrectFaile.setVisibility(View.GONE);
                mTempImage.setVisibility(View.GONE);
                autoCorrect(2000);
                break;
            // Finishes after starting the manual screen, so back from there does not return here.
            case R.id.hand_correct:
                Intent intent = new Intent(AutoImageCorrActivity.this, ImageCorrectionActivity.class);
                startActivity(intent);
                finish();
                break;
            // complete is set before finish so onDestroy keeps the flip and trans values taken
            // from the result.
            case R.id.complate:
                SdkCore.getSettings().setComplete(true);
                finish();
                break;
            // On the result preview, back restores the capture controls instead of leaving;
            // onKeyDown does the same for the hardware key.
            case R.id.back:
                if (mTempImage.getVisibility() == View.VISIBLE) {
                    mShowDialog.setVisibility(View.VISIBLE);
                    mAutoCorrect.setVisibility(View.VISIBLE);
                    mHandCorrect.setVisibility(View.VISIBLE);
                    mTopHint.setVisibility(View.VISIBLE);
                    mStartHint.setVisibility(View.VISIBLE);
                    mTempImage.setVisibility(View.GONE);
                    mBookName.setVisibility(View.GONE);
                    mComplate.setVisibility(View.GONE);
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Only the gray frame is processed. needShowResult is cleared before showCorrectedImage is
     * called, so exactly one frame schedules the display for each successful result.
     */
    @Override
    public void handleImage(Mat rgbaFrame, Mat grayFrame) {
        processedMat = MatProcessor.processImage(grayFrame, processedMat);
        if (!isIdle) {
            correctedMat = processedMat.clone();
        }
        if (needShowResult) {
            needShowResult = false;
            showCorrectedImage(1000);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event is consumed only when the preview is showing; otherwise the default back
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mTempImage.getVisibility() == View.VISIBLE) {
            mShowDialog.setVisibility(View.VISIBLE);
            mAutoCorrect.setVisibility(View.VISIBLE);
            mHandCorrect.setVisibility(View.VISIBLE);
            mTopHint.setVisibility(View.VISIBLE);
            mStartHint.setVisibility(View.VISIBLE);
            mTempImage.setVisibility(View.GONE);
            mBookName.setVisibility(View.GONE);
            mComplate.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets isIdle false so frames snapshot into correctedMat, then after delay ms sets isIdle true
     * to freeze that snapshot before encoding it. With 2000, the image sent is the last frame
     * processed within those two seconds.
     */
    public void autoCorrect(int delay) {
        isIdle = false;
        showLoading();
        SdkCore.getSettings().runTaskDelayed(new Runnable() {
            @Override
            public void run() {
                isIdle = true;
                // correctedMat is null only if no frame has been snapshotted since the activity
                // started.
                if (correctedMat == null) {
                    dismissLoading();
                    ToastUtil.showShortToast("数据出错，请重试");
                    return;
                }
                byte[] bytes = MatProcessor.toJpegBytes(correctedMat);
                // The request is made only when encoding yields bytes.
                if (bytes != null) {
                    CameraHelper.useCheckImageOnlineTask().autoCorrect(bytes,SdkCore.getSettings().getContext(), new SdkCore.TaskCallback() {
                        @Override
                        public void taskOk(String msg, Object obj) {
                            handleResult(msg, (AutoCorrectResult) obj);
                        }

                        public void handleResult(String msg, AutoCorrectResult obj) {
                            dismissLoading();
                            // A missing or empty result list counts as a failure and shows the
                            // same panel as taskFail.
                            if (obj == null || obj.getResults() == null || obj.getResults().isEmpty()) {
                                mCorrectFaile.setVisibility(View.VISIBLE);
                            } else {
                                // transflag 1 maps to true and any other value to false; flipflag
                                // is copied unchanged.
                                if (obj.getTransflag() == 1) {
                                    SdkCore.getSettings().setTransflag(true);
                                } else {
                                    SdkCore.getSettings().setTransflag(false);
                                }
                                SdkCore.getSettings().setFlipflag(obj.getFlipflag());
                                bookName = obj.getResults().get(0).getInfo();
                                // Frames resume refreshing correctedMat, and needShowResult makes
                                // the next handleImage call schedule showCorrectedImage.
                                isIdle = false;
                                needShowResult = true;
                            }
                        }
                        @Override
                        public void taskFail(String msg, int code, Object obj) {
                            dismissLoading();
                            mCorrectFaile.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }, delay);
    }

    /**
     * Shows loading through runTask, then after delay ms stops snapshotting, writes correctedMat
     * to the revise directory, decodes it back as a Bitmap and swaps the capture controls for the
     * preview, book name and complete button. Called with 1000 from handleImage, so the image
     * shown is the last frame processed during that second.
     */
    public void showCorrectedImage(int delay) {
        SdkCore.getSettings().runTask(new Runnable() {
            @Override
            public void run() {
                showLoading();
            }
        });
        SdkCore.getSettings().runTaskDelayed(new Runnable() {
            @Override
            public void run() {
                isIdle = true;
                dismissLoading();
                Imgcodecs.imwrite(FileUtils.getStorageDirWithSeparator(SdkCore.getSettings().getContext(), "revise")
                        + correctImageName, correctedMat);
                File file = new File(FileUtils.getStorageDirWithSeparator(SdkCore.getSettings().getContext(), "revise")
                        + correctImageName);
                // The controls change only when the file exists after the write.
                if (file.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(FileUtils.getStorageDirWithSeparator(SdkCore.getSettings().getContext(), "revise")
                            + correctImageName);
                    mShowDialog.setVisibility(View.GONE);
                    mAutoCorrect.setVisibility(View.GONE);
                    mHandCorrect.setVisibility(View.GONE);
                    mTopHint.setVisibility(View.GONE);
                    mStartHint.setVisibility(View.GONE);
                    mTempImage.setVisibility(View.VISIBLE);
                    mBookName.setText(bookName);
                    mBookName.setVisibility(View.VISIBLE);
                    mComplate.setVisibility(View.VISIBLE);
                    mTempImage.setImageBitmap(myBitmap);
                }
            }
        }, delay);
    }


    /**
     * Forwards resume and pause to the camera helper.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (null != cameraTricks) {
            cameraTricks.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != cameraTricks) {
            cameraTricks.onPause();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unless the user confirmed with mComplate, the flip and trans values written from a
        // result are reset so they do not carry over.
        if (!SdkCore.getSettings().isComplete()) {
            SdkCore.getSettings().setFlipflag(0);
            SdkCore.getSettings().setTransflag(false);
        }
        if (null != cameraTricks) {
            cameraTricks.onDestroy();
        }
    }
}
