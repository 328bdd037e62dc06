/*
 * Shows a two-page reading guide in a ViewFlipper, then, when the finish button is tapped, asks
 * for camera and storage permissions and opens ReadBookActivity. The SDK guide state picks the
 * start: 0 jumps straight to the second page filled with fixed instructions, while any other value
 * leaves the first page showing until the button is tapped. A camera group (openCamera,
 * setCameraDisplayOrientation and a SurfaceHolder callback) opens the front camera, sizes and
 * rotates its preview against the screen, and shares the camera and previewStarted fields with
 * onDestroy, which releases the camera.
 */
package com.lannezo.bandubao.ui;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.util.ScreenUtil;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.logging.Logger;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.ui.ReadBookActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.IOException;
import java.util.List;

public class ReadGuideActivity extends BaseActivity {
    private String tag = ReadGuideActivity.class.getSimpleName();
    @Bind(R.id.flipper)
    ViewFlipper flipper;
    @Bind(R.id.iv_left)
    ImageView iv_left;
    @Bind(R.id.tv_middle)
    TextView tv_middle;
    @Bind(R.id.bt_next_finish)
    Button bt_next_finish;
    @Bind(R.id.include)
    View common_top_back;

    private Camera camera;
    /**
     * Only decides when the back arrow hides: showNextPage sets it to 1 and showPreviousPage
     * subtracts 1, so one back tap reaches 0.
     */
    private int pageIndex = 0;
    private boolean nextShown = false;
    /**
     * Set once a preview has started; surfaceCreated checks it both before opening and before
     * configuring the camera.
     */
    private boolean previewStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_guide);
        ButterKnife.bind(this);
        initUi();
    }

    private void initUi() {
        tv_middle.setText(R.string.read_guide_title);
        iv_left.setVisibility(View.INVISIBLE);
        common_top_back.setBackgroundColor(ContextCompat.getColor(this, R.color.color_transparent));

        boolean readState = SdkCore.getSettings().getGuideState() == 0;
        if (readState) {
            showNextPage();
        }
    }

    @SuppressWarnings("unused")
    @OnClick({R.id.iv_left})
    public void topBack() {
        showPreviousPage();
    }

    @SuppressWarnings("unused")
    @OnClick({R.id.bt_next_finish})
    public void clickNextFinish() {
        // The button text selects the action: showPreviousPage sets it to the next string and
        // showNextPage to finish; it is compared ignoring case and surrounding spaces.
        String value = bt_next_finish.getText().toString().trim();
        if (value.equalsIgnoreCase(getString(R.string.next))) {
            showNextPage();
        } else {
            // Launches only after all three permissions are granted; finish then closes the guide.
            AndPermission.with(this)
                    .runtime()
                    .permission(
                            "android.permission.CAMERA",
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE")
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            ReadBookActivity.launch(ReadGuideActivity.this);
                            finish();
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            String permissionName = "";
                            // Only permissions the user has set to always deny produce a toast; a
                            // plain denial does nothing, and the button can be tapped again.
                            if (AndPermission.hasAlwaysDeniedPermission(ReadGuideActivity.this, permissions)) {
                                for (String permissionName2 : Permission.transformText(ReadGuideActivity.this, permissions)) {
                                    Logger.error(tag, permissionName2);
                                    // Names are joined with a trailing separator, e.g. A and B
                                    // give A、B、, and the substring below drops the last character
                                    // to leave A、B.
                                    permissionName = (permissionName + permissionName2 + "、");
                                }
                                if (!TextUtils.isEmpty(permissionName)) {
                                    ToastUtil.showShortToast(getString(R.string.permission_need, permissionName.substring(0, permissionName.length() - 1)));
                                }
                            }
                        }
                    })
                    .start();
        }
    }

    private void showPreviousPage() {
        // The animations are set before showPrevious so the page slides in from the left, the
        // reverse of showNextPage.
        flipper.setInAnimation(this, R.anim.slide_in_left);
        flipper.setOutAnimation(this, R.anim.slide_out_right);
        flipper.showPrevious();
        bt_next_finish.setText(R.string.next);
        pageIndex--;

        if (pageIndex == 0) {
            iv_left.setVisibility(View.INVISIBLE);
        }
    }

    private void showNextPage() {
        // Set to 1 rather than incremented, so repeated calls never take it past 1.
        pageIndex = 1;
        // With state 1 the user came from the first page, so the back arrow is shown. Otherwise
        // the arrow stays hidden and the last page gets its fixed instruction text, step number
        // and back-camera image.
        if (SdkCore.getSettings().getGuideState() == 1) {
            iv_left.setVisibility(View.VISIBLE);
            iv_left.setImageResource(R.drawable.back);
        } else {
            mLastContent.setText("将手机放置在支架上，并将图书平放在桌面上，对准后置摄像头");
            mLastNumber.setText("1");
            mLastImage.setImageResource(R.drawable.ic_read_backcamera);
        }
        bt_next_finish.setText(R.string.finish);
        flipper.setVisibility(View.VISIBLE);
        tv_middle.setTextColor(ContextCompat.getColor(this, R.color.color_text_black));
        flipper.setInAnimation(this, R.anim.slide_in_right);
        flipper.setOutAnimation(this, R.anim.slide_out_left);
        flipper.showNext();
        nextShown = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Scans every camera and keeps the last index found for each facing. Type 1 opens the front
     * camera and type 2 the back one. Any other type, or a facing the device lacks, returns null
     * without opening anything.
     */
    private Camera openCamera(int type) {
        int frontFacing = -1;
        int backFacing = -1;
        int numberOfCameras = Camera.getNumberOfCameras();
        CameraInfo cameraInfo = new CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                frontFacing = i;
            } else if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
                backFacing = i;
            }
        }
        if (type == 1 && frontFacing != -1) {
            return Camera.open(frontFacing);
        } else if (type == 2 && backFacing != -1) {
            return Camera.open(backFacing);
        }
        return null;
    }

    /**
     * Rotates the preview from the front camera's sensor orientation, when one exists, and the
     * screen rotation. Worked: a front sensor of 270 at ROTATION_0 gives (270+0)%360 = 270, then
     * (360-270)%360 = 90. A back sensor of 90 at ROTATION_90 gives (90-90+360)%360 = 0.
     */
    public static void setCameraDisplayOrientation(Activity activity, Camera camera) {
        int degrees;
        CameraInfo info = new CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        int frontIndex = -1;
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
                frontIndex = i;
            }
        }
        // Without a front camera, info keeps the data of the last camera the loop read, so the
        // back-facing formula applies to that camera.
        if (frontIndex != -1) {
            Camera.getCameraInfo(frontIndex, info);
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        int result;
        if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            // Adding 360 before the modulo keeps the result non-negative when the screen rotation
            // exceeds the sensor orientation.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);

    }

    /**
     * The back key is ignored; in this class the screen only closes through finish after the
     * permissions are granted.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera if the surface callback still holds it when the activity ends;
        // nulling it prevents a second release.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Bind(R.id.lastNumber)
    TextView mLastNumber;
    @Bind(R.id.lastContent)
    TextView mLastContent;
    @Bind(R.id.lastImage)
    ImageView mLastImage;

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.error(tag, "surfaceCreated");
            try {
                // A camera that is already open means the preview is set up, so the callback
                // returns at once.
                if (camera != null)
                    return;
                if (!previewStarted) {
                    camera = openCamera(1);
                }
                // Camera is null here when no front camera exists, or when a preview has already
                // run. previewStarted is never reset in this class, so the open above is then
                // skipped.
                if (camera == null)
                    return;
                if (previewStarted)
                    return;
                if (camera.getParameters() != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
                    int[] tempWidth = new int[previewSizes.size()];
                    int[] tempHeight = new int[previewSizes.size()];
                    // Each size's width is measured against the screen height and its height
                    // against the screen width, and the distances fill two arrays.
                    for (int i = 0; i < previewSizes.size(); ++i) {
                        int temp = previewSizes.get(i).height;
                        tempWidth[i] = Math.abs(previewSizes.get(i).width - ScreenUtil.getScreenHeight(ReadGuideActivity.this));
                        tempHeight[i] = Math.abs(temp - ScreenUtil.getScreenWidth(ReadGuideActivity.this));
                    }
                    //根据和屏幕的差值大小选取最合适的预览
                    int min = tempWidth[0], minPosition = 0;
                    // The <= test lets a later tie win, while the height loop's < keeps the first
                    // tie, so width and height may come from different entries.
                    for (int i = 0; i < tempWidth.length; ++i) {
                        if (tempWidth[i] <= min) {
                            min = tempWidth[i];
                            minPosition = i;
                        }
                    }
                    int min2 = tempHeight[0], minPosition2 = 0;
                    for (int i = 0; i < tempHeight.length; ++i) {
                        if (tempHeight[i] < min2) {
                            min2 = tempHeight[i];
                            minPosition2 = i;
                        }
                    }
                    try {
                        // Worked: a 1080x1920 screen with sizes 1920x1080 and 1280x720 gives width
                        // distances 0 and 640 and height distances 0 and 360. Both loops pick
                        // entry 0, so the preview is 1920x1080.
                        parameters.setPreviewSize(previewSizes.get(minPosition).width, previewSizes.get(minPosition2).height);
                        camera.setParameters(parameters);
                    } catch (Exception e) {
                        // keep the default preview size if it cannot be set
                    }
                }
                // Orientation and display are set before startPreview. If setPreviewDisplay throws
                // IOException, it is logged and previewStarted stays false.
                setCameraDisplayOrientation(ReadGuideActivity.this, camera);
                camera.setPreviewDisplay(holder);
                camera.startPreview();
                previewStarted = true;
            } catch (IOException e) {
                Logger.error(tag, e.toString());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Stops and releases the camera when the surface goes away so other apps can use it;
            // nulling camera lets onDestroy skip a second release.
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    };
}
