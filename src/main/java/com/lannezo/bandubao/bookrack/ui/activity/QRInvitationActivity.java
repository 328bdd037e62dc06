/*
 * Runs a camera scanner whose behaviour is picked by the launching intent's scan type. In barcode
 * mode it checks for an ISBN and opens a web page for it. In device mode it turns a QR code or a
 * picked gallery image into a device id and binds it. Types other than the three handled values
 * return the text to the caller. Surface callbacks and the resume/pause lifecycle together decide
 * when the camera opens and when the CaptureActivityHandler exists, and camera results flow
 * through handleDecode into handleResult. A successful bind stores the device id, saves any
 * returned skin info, and then either opens the main screen as a new task or routes to the skin
 * download screen first.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.MainActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.user.UserApi;
import com.lannezo.bandubao.util.BitmapLoader;
import com.lannezo.bandubao.util.PrefsUtil;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.bandubao.ui.SkinDownloadActivity;
import com.lannezo.bandubao.user.bean.SkinInfo;
import com.lannezo.bandubao.user.ui.UserChangeBindActivity;
import com.lannezo.bandubao.user.ui.WebView2Activity;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.api.UrlConstants;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.JsonUtils2;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.phone.core.utils.ToastUtils;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.utils.FileUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.Result;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.lannezo.zxing.client.android.CaptureActivityHandler;
import com.lannezo.zxing.client.android.DecodeFormats;
import com.lannezo.zxing.client.android.ResizeAbleSurfaceView;
import com.lannezo.zxing.client.android.ViewfinderView;
import com.lannezo.zxing.client.android.camera.CameraManager;
import com.lannezo.zxing.callback.ScanCallback;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.DecodeHintType;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class QRInvitationActivity extends BaseActivity implements
        SurfaceHolder.Callback, View.OnClickListener, ScanCallback {

    private static final String TAG = QRInvitationActivity.class
            .getSimpleName();
    /**
     * Created in initCamera and dropped in onPause; every method that messages it checks for null,
     * so requests made before the surface exists, such as restartPreviewDelayed, are silently
     * skipped.
     */
    private CaptureActivityHandler decodeHandler;
    /**
     * Tracks whether the preview surface currently exists; set in surfaceCreated, cleared in
     * surfaceDestroyed, and read on resume to choose between opening the camera now or waiting for
     * the callback.
     */
    private boolean surfaceReady;
    /**
     * Filled in onCreate according to scanType and passed to the handler, so it decides which
     * symbologies the live decoder tries.
     */
    private Collection<BarcodeFormat> decodeFormats = new HashSet<>();
    /**
     * Holds a result that arrived before a handler existed; handleDecodeResult posts it as
     * decode_succeeded once one does.
     */
    Result lastResult;

    CameraManager cameraManager;
    ViewfinderView viewfinderView;

    /**
     * Read from the intent in onCreate; 9001, 9002 and 9003 select branches in onCreate and
     * handleResult, and any other value makes handleResult return the text to the caller.
     */
    int scanType;
    int scanSource = -1;//扫码来源

    @Bind(R.id.tv_att_1)
    TextView qrdesc;
    @Bind(R.id.tv_att_2)
    TextView tv_att_2;
    @Bind(R.id.skip)
    TextView skip;
    @Bind(R.id.picture)
    TextView picture;
    @Bind(R.id.inviation_layout)
    LinearLayout inviation_layout;


    /***  是否可以跳过*/
    boolean skipEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrinvitation);
        ButterKnife.bind(this);


        // Created here but opened only in initCamera, once a surface is available.
        cameraManager = new CameraManager(this, this);

        scanType = IntentUtils.getScanType(this);
        scanSource = IntentUtils.getScanSource(this);
        // Each branch adds a different format set; an unmatched scanType adds none, so
        // decodeFormats stays empty.
        if (scanType == 9001) {
            qrdesc.setText("请将绘本封底条形码放置于扫描框内，扫描成功后会添加此绘本到书架中，您可以查询绘本详情或推送相关音频内容");
            tv_att_2.setVisibility(View.GONE);
            decodeFormats.addAll(DecodeFormats.PRODUCT_FORMATS);
        } else if (scanType == 9002) {
            inviation_layout.setVisibility(View.VISIBLE);
            decodeFormats.addAll(DecodeFormats.QR_CODE_FORMATS);
            tv_att_2.setVisibility(View.VISIBLE);
        } else if (scanType == 9003) {
            tv_att_2.setVisibility(View.INVISIBLE);
            decodeFormats.addAll(DecodeFormats.QR_CODE_FORMATS);
            // The skip link appears only in this mode, and only when the launcher passed a true
            // "skip" extra.
            skipEnabled = getIntent().getBooleanExtra("skip", false);
            if (skipEnabled) {
                skip.setVisibility(View.VISIBLE);
                skip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                skip.getPaint().setAntiAlias(true);
                skip.setOnClickListener(this);
            }
            picture.setVisibility(View.VISIBLE);
            qrdesc.setText(R.string.scan_text);

        }
        // The listener is installed for every mode, though this method makes the button visible
        // only in the 9003 branch.
        picture.setOnClickListener(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume..");
        // Views are looked up again on every resume, and the camera manager is reattached to the
        // viewfinder.
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        viewfinderView.setCameraManager(cameraManager);
        ResizeAbleSurfaceView surfaceView = (ResizeAbleSurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (surfaceReady) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
        }
        // On a first resume the handler does not exist yet, so this does nothing; restart messages
        // can be delivered only after surfaceCreated leads initCamera to build the handler.
        restartPreviewDelayed(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause..");
        // The handler is shut down and discarded before the driver closes; the next resume
        // rebuilds it through initCamera.
        if (decodeHandler != null) {
            decodeHandler.quitSynchronously();
            decodeHandler = null;
        }

        cameraManager.closeDriver();

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (surfaceHolder != null) {
            // Painting the surface black clears the last preview frame; lockCanvas can return null
            // when no surface is available, hence the check.
            Canvas canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.BLACK);
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
        // If the surface never became ready, the callback added in onResume is removed so a later
        // surfaceCreated does not open the camera while paused.
        if (!surfaceReady) {
            surfaceHolder.removeCallback(this);
        }
    }

    /**
     * Set by the first result in 9002 mode; once it is set, later 9002 results return immediately.
     */
    boolean resultLocked;

    /**
     * Called from handleDecode for camera results only; gallery results skip this dispatch and go
     * straight to handleScanText.
     */
    public void handleResult(String result) {
        if (scanType == 9002) {
            Logger.debug("SCANTYPE_INVIATION", "handleResult  lock " + this.resultLocked);
            if (this.resultLocked) {
                return;
            }
            this.resultLocked = true;
        } else if (scanType == 9003) {
            // An empty result in 9003 mode only shows a toast; no bind request is made.
            if (TextUtils.isEmpty(result)) {
                ToastUtil.showToastRes(R.string.empty_scan_result);
                return;
            }
            handleScanText(result);
        } else if (scanType == 9001) {
            //检查isbn码
            if (!TextUtils.isEmpty(result) && (result.length() == 10 || result.length() == 13) && IntentUtils.isIsbn(result)) {
                Intent intent = new Intent(this, WebView2Activity.class);
                intent.putExtra("url", UrlConstants.AppUrls.scanResultUrl);
                intent.putExtra("fromType", 9001);
                intent.putExtra("isbn", result);
                startActivity(intent);
            } else {
                ToastUtils.showToast("条形码识别异常");
                // Only this failure path re-arms the scanner itself; the success path leaves for
                // the web page.
                restartPreviewDelayed(1000);
            }
        } else {
            // Any other scan type returns the raw text under "qr_result" with RESULT_OK and closes
            // this screen.
            Intent intent = new Intent();
            intent.putExtra("qr_result", result);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 处理添加设备的扫码结果
     */
    private void handleScanText(String result) {

        // The loading indicator shown here is hidden at the start of both bindDevice callbacks.
        showLoading();
        // Pulls the value after "code" and "=", e.g. "x?code=AB12" splits into "x?" and "=AB12",
        // then "=AB12" splits into "" and "AB12", giving "AB12". If "code" occurs twice, or the
        // tail holds more than one "=", the pieces don't number two and the whole text is sent
        // instead.
        if (result.contains("code")) {
            String code = "";
            String[] strings = result.split("code");
            if (strings.length == 2 && strings[1].contains("=")) {
                String[] codeTxt = strings[1].split("=");
                if (codeTxt.length == 2) {
                    code = codeTxt[1].trim();
                }
            }
            bindDevice(TextUtils.isEmpty(code) ? result : code);
        } else {
            bindDevice(result);
        }
    }

    /**
     * Sends the id to UserApi.fetchByPath; the success path stores the id and processes skin info,
     * while the failure path re-arms scanning and reports by result code.
     */
    private void bindDevice(String id) {
        UserApi.getInstance().fetchByPath(id, new CoreProvider.TaskCallbackWithCode() {
            @Override
            public void taskOk(final String tag, Object data) {
                hideLoading();
                ToastUtil.showToastRes(R.string.success_bind_device);
                // The id is stored both in core preferences and in the SDK settings.
                CoreProvider.getPreferences().setDeviceId(id);
                SdkCore.getSettings().setDeviceId(id);

                try {
                    // JSONTokener inspects the first value so the payload can be read either as
                    // one SkinInfo or as a list whose first entry is used; an empty list, another
                    // value type or non-JSON text leaves skin handling out and this screen stays
                    // open.
                    Object object = new JSONTokener(data.toString()).nextValue();
                    if (object instanceof JSONObject) {
                        SkinInfo skinInfo = JsonUtils2.fromJsonSafely(data.toString(), SkinInfo.class);
                        handleSkinInfo(skinInfo);
                    } else if (object instanceof JSONArray) {
                        Type type = new TypeToken<List<SkinInfo>>() {
                        }.getType();
                        List<SkinInfo> newSkinInfos = JsonUtils2.fromJsonType(data.toString(), type);
                        if (newSkinInfos.size() != 0) {
                            handleSkinInfo(newSkinInfos.get(0));
                        }
                    }

                } catch (JSONException e) {
                    // a response that is not JSON carries no skin info
                }
            }

            @Override
            public void taskFail(String tag, int i, Object data) {
                hideLoading();
                // Every failure re-arms scanning after 1500 ms, before the code-specific feedback.
                restartPreviewDelayed(1500);
                switch (i) {

                    // 200 gives no feedback, 400 offers the change-bind flow, -1 shows a network
                    // error, and any other code shows the data text.
                    case 200:
                        break;
                    case 400:
                        // Confirming launches the change-bind screen with the response data as the
                        // phone number and the rejected id, then closes this screen.
                        showConfirmDialog(getString(R.string.dialog_unbind_text), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(QRInvitationActivity.this, UserChangeBindActivity.class);
                                intent.putExtra("unbind", "unbind");
                                intent.putExtra("phone", data.toString());
                                intent.putExtra("id", id);
                                startActivity(intent);
                                finish();
                            }
                        });
                        break;
                    case -1:
                        ToastUtil.showToastRes(R.string.error_net);
                        break;
                    default:
                        ToastUtil.showShortToast(data.toString());
                        break;
                }
            }
        });
    }

    /**
     * Any non-null skin info is saved and marks the user logged in before the choice between the
     * main screen and a download step.
     */
    private void handleSkinInfo(SkinInfo skinInfo) {
        if (skinInfo == null) return;
        PrefsUtil.saveSkinInfo(skinInfo);
        PrefsUtil.putBoolean(PrefsUtil.isLogin, true);

        // Both time and subject must be non-empty for the download check. If the skin folder
        // exists, the main screen opens directly; otherwise the folder is deleted,
        // SkinDownloadActivity gets subject as its url plus the SkinInfo, and this screen
        // finishes.
        if (!TextUtils.isEmpty(skinInfo.time) && !TextUtils.isEmpty(skinInfo.subject)) {   // 有subject就要进行与本地的对比并下载
            File f = new File(FileUtil.getSkinFolder(QRInvitationActivity.this));
            if (f.exists()) {
                openMainActivity(skinInfo);
            } else {
                FileUtil.deleteSkinFolder(QRInvitationActivity.this);
                Logger.error("checkSkin", "PreferenceUtil time ==null");
                Intent intent = new Intent(QRInvitationActivity.this, SkinDownloadActivity.class);
                intent.putExtra("url", skinInfo.subject);
                intent.putExtra("skinInfo", skinInfo);
                startActivity(intent);
                finish();
            }
        } else {
            openMainActivity(skinInfo);
        }
    }

    Response<?> skinResponse;

    /**
     * CLEAR_TASK together with NEW_TASK removes every activity in the task, so MainActivity
     * becomes the new root; SkinInfo is attached only when non-null.
     */
    private void openMainActivity(SkinInfo skinInfo) {
        Intent intent = new Intent(QRInvitationActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (skinInfo != null)
            intent.putExtra("skinInfo", skinInfo);
        QRInvitationActivity.this.startActivity(intent);
        QRInvitationActivity.this.finish();
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here; if the surface was not ready, initCamera then throws
        // IllegalStateException for it.
        if (holder == null) {
            Logger.error(TAG,
                    "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // The flag keeps a repeated callback from initialising the camera twice.
        if (!surfaceReady) {
            surfaceReady = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Logger.info(TAG, "surfaceChanged: " + width + "  " + height);

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // A second open request while the camera is open is logged and ignored.
        if (cameraManager.isOpen()) {
            Logger.warn(TAG,
                    "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (decodeHandler == null) {
                // Built once per resume cycle, since onPause nulls it, using the formats chosen in
                // onCreate.
                decodeHandler = new CaptureActivityHandler(this, decodeFormats, null,
                        null, cameraManager);
            }
            // Posts any result parked in lastResult now that the handler exists.
            handleDecodeResult(null, null);
        } catch (IOException ioe) {
            Logger.warn(TAG, ioe.getMessage());
        } catch (RuntimeException e) {
            Logger.warnWithThrowable(TAG, "Unexpected error initializing camera", e);
        }
    }

    /**
     * With no handler, the result is parked in lastResult, overwriting any earlier one. With a
     * handler, a new result or the parked one is posted as decode_succeeded and the slot is
     * cleared; initCamera's (null, null) call therefore sends only a previously parked result.
     */
    private void handleDecodeResult(Bitmap barcode, Result rawResult) {
        if (decodeHandler == null) {
            lastResult = rawResult;
        } else {
            if (rawResult != null) {
                lastResult = rawResult;
            }
            if (lastResult != null) {
                Message message = Message.obtain(decodeHandler,
                        R.id.decode_succeeded, lastResult);
                decodeHandler.sendMessage(message);
            }
            lastResult = null;
        }
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public void handleDecode(Result result, Bitmap barcode, float scaleFactor) {
        // Null results are only logged.
        if (result != null) {
            handleResult(result.getText());
            Logger.debug(TAG, "result --> " + (result == null ? "null" : result.getText()));
        } else {
            Logger.error(TAG, "result --> " + (result == null ? "null" : result.getText()));
        }
    }

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public Handler getHandler() {
        return decodeHandler;
    }

    /**
     * A no-op while decodeHandler is null; otherwise it queues restart_preview after the delay,
     * e.g. 0 on resume, 1000 after a bad barcode and 1500 after a failed bind.
     */
    public void restartPreviewDelayed(long delayMS) {
        if (decodeHandler != null) {
            decodeHandler.sendEmptyMessageDelayed(R.id.restart_preview,
                    delayMS);
        }
    }

    @Override
    public void drawViewfinder() {
        // With the skip link enabled, the viewfinder keeps its stacking order instead of being
        // raised above its siblings.
        if (!skipEnabled) {
            viewfinderView.bringToFront();
        }
        viewfinderView.drawViewfinder();

    }

    @Override
    public boolean isQrCodeMode() {
        // Every mode except barcode type 9001 counts as QR mode.
        return scanType != 9001;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skip:
                // Leaves scanning and opens the main screen with whatever SkinInfo the launching
                // intent carried, possibly none.
                openMainActivity((SkinInfo) getIntent().getSerializableExtra("skinInfo"));
                break;

            case R.id.picture:
                AndPermission.with(this)
                        .runtime()
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // The picked image comes back in onActivityResult under request
                                // code 9004.
                                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                                intent.setType("image/*");
                                startActivityForResult(intent, 9004);
                            }
                        }).onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        String logStr = "";
                        // As in the camera flow, only permanently denied permissions are reported,
                        // joined by "、" with the last separator trimmed.
                        if (AndPermission.hasAlwaysDeniedPermission(QRInvitationActivity.this, permissions)) {
                            List<String> permissionNames = Permission.transformText(QRInvitationActivity.this, permissions);
                            for (String p : permissionNames) {
                                logStr += p + "、";
                            }
                            if (!TextUtils.isEmpty(logStr)) {
                                ToastUtil.showShortToast(getString(R.string.permission_need,
                                        logStr.substring(0, logStr.length() - 1)));
                            }
                        }
                    }
                }).start();

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful 9004 results are handled. A picked image goes straight to
        // handleScanText, bypassing the scan-type dispatch, and a missing or undecodable image
        // shows the empty-result toast.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 9004:
                    Result result = decodeFromPicture(data.getData());
                    if (result != null && !TextUtils.isEmpty(result.getText())) {
                        handleScanText(result.getText());
                    } else {
                        ToastUtil.showToastRes(R.string.empty_scan_result);
                    }
                    break;
            }
        }


        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 从图片中进行解码
     */
    public Result decodeFromPicture(Uri imgUri) {
        if (imgUri == null) return null;

        // The bitmap is requested with 500 and 500 as size arguments; its width times height
        // pixels are then copied out as ints for ZXing.
        Bitmap bitmap = BitmapLoader.load(this, imgUri, 500, 500);
        if (bitmap == null) return null;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Integer division rounds down to whole megabytes, e.g. 3,000,000 bytes is 2929 KB and
        // logs 2.
        Log.e(TAG, "decodeFromPicture:图片大小： " + ((bitmap.getByteCount() / 1024) / 1024) + "M");
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        // HybridBinarizer converts the luminance values to black and white before a QR-only reader
        // runs, so pictures yield only QR codes, whatever the scan mode.
        BinaryBitmap bb = new BinaryBitmap(new HybridBinarizer(source));
        // 新建一个读取对象
        QRCodeReader reader = new QRCodeReader();

        Result re = null;
        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
        // 进行解码
        try {
            // Each decode exception is printed and leaves re null, so callers see null both when
            // no code is present and when one is damaged.
            re = reader.decode(bb, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }

        return re;
    }
}
