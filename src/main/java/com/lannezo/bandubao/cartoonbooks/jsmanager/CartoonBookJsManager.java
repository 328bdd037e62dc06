/*
 * Connects the bookshelf web pages to native features through named JS bridge handlers. The page
 * can record audio, take and crop a photo, open native screens, sync DIY books to local storage
 * and switch pull-to-refresh on or off. Results that arrive later are held in fields until they
 * are ready: jsCallback for a finished recording, and pendingCallback with photoPath for a photo.
 * The photo flow runs in order: takePhoto starts the camera, request 10001 opens the crop screen,
 * and request 50501 either returns the cropped image as base64 or starts another capture. Replies
 * to the page are sent inside runnables passed to CoreProvider.getPreferences().post.
 */
package com.lannezo.bandubao.cartoonbooks.jsmanager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Base64;

import com.lannezo.bandubao.MainActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.isbn.IsbnManager;
import com.lannezo.bandubao.bookrack.model.BookRackItem;
import com.lannezo.bandubao.bookrack.ui.activity.DIYCropBitmapActivity;
import com.lannezo.bandubao.bookrack.ui.activity.NewCartoonDetailActivity;
import com.lannezo.bandubao.bookrack.ui.fragment.BookShelfFragment;
import com.lannezo.bandubao.cartoonbooks.bean.RecordBean;
import com.lannezo.bandubao.ui.FmxoActivity;
import com.lannezo.bandubao.ui.TakeCoverActivity;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.recorder.AudioRecorder;
import com.lannezo.robot.app.api.UrlConstants;
import com.lannezo.robot.app.appbean.cartoon.ETCBAction;
import com.lannezo.robot.app.appbean.system.ImageJSBean;
import com.lannezo.robot.app.biz.BaseJSManager;
import com.lannezo.robot.app.biz.JSBridgeFuncBean;
import com.lannezo.robot.app.utils.MediaUtils;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.FileUtils;
import com.lannezo.robot.phone.core.utils.ImagePicker;
import com.lannezo.robot.phone.core.utils.JsonUtils2;
import com.lannezo.robot.sdk.app.appbean.cartoon.DIYBook;
import com.lannezo.robot.sdk.app.appbean.cartoon.SycnDIYList;
import com.lannezo.robot.sdk.app.biz.SystemManager;
import com.lannezo.robot.utils.Log;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CartoonBookJsManager extends BaseJSManager implements AudioRecorder.RecordListener {

    final String TAG = "BookShelfJsManager";
    /**
     * Remembered separately from the refresh layout so canReLoad can report it even before a
     * layout is attached.
     */
    private boolean pullRefreshEnabled = false;

    private Activity activity;
    AudioRecorder recorder;

    /**
     * Set by the stopRecord handler and used later by onSuccess, once the recorder has merged its
     * output.
     */
    CallBackFunction jsCallback;

    public CartoonBookJsManager(Activity activity, String url) {
        this.activity = activity;

        // The recorder is created, and this object registered as its listener, only when the
        // manager is built for the bookshelf page URL.
        if (url.startsWith(UrlConstants.BandubaoUrls.bandubaoBase + "bookshelf.html")) {
            recorder = AudioRecorder.getInstance();
            recorder.setListener(this);
        }

    }

    @Override
    public String getWebUrl() {
        return UrlConstants.Web.bookshelfPageUrl + "&sn=" + CoreProvider.getPreferences().getSerialNumber() + "&uid=" + CoreProvider.getPreferences().getUserId();
    }

    @Override
    public List<JSBridgeFuncBean> getJSBridgeFunc() {
        List<JSBridgeFuncBean> beans = new ArrayList<>();
        // Replies "0" right after starting, without waiting for any result from the recorder.
        beans.add(new JSBridgeFuncBean("startRecord", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                startRecord();
                function.onCallBack("0");
            }
        }));
        // Gives no reply here; the callback is stored and answered from onSuccess with the saved
        // path and the formatted duration.
        beans.add(new JSBridgeFuncBean("stopRecord", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                jsCallback = function;
                stopRecord();
            }
        }));
        beans.add(new JSBridgeFuncBean("pushBook", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                String bookMsg = getJsonString(data, "bookMsg");
                NewCartoonDetailActivity.checkPermissionsAndRead(activity, bookMsg);
                function.onCallBack("");
            }
        }));
        beans.add(new JSBridgeFuncBean("delBookName", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                String bookName = getJsonString(data, "bookName");
                deleteBook(bookName);
                function.onCallBack("");
            }
        }));
        // The page gets its answer only after the camera and crop screens finish, through
        // pendingCallback in handleActivityResult.
        beans.add(new JSBridgeFuncBean("jsCallCamera", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d(TAG, "jsCallCamera");
                takePhoto(function);
            }
        }));
        beans.add(new JSBridgeFuncBean("openPullRefresh", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                setPullRefreshEnabled(true);
            }
        }));
        beans.add(new JSBridgeFuncBean("closePullRefresh", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                setPullRefreshEnabled(false);
            }
        }));
        // Expects JSON whose bookList field is itself a JSON string of a DIYBook array. Nothing is
        // synced if data is empty, fails to parse or has an empty bookList, and the page never
        // gets a reply.
        beans.add(new JSBridgeFuncBean("jsSyncBook", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (!TextUtils.isEmpty(data)) {
                    SycnDIYList syncbook = JsonUtils2.fromJsonSafely(data, SycnDIYList.class);
                    if (syncbook != null &&
                            !TextUtils.isEmpty(syncbook.getBookList()))
                        SystemManager.sycnDIYBookToLocal(JsonUtils2.fromJsonType(syncbook.getBookList(),
                                new TypeToken<List<DIYBook>>() {
                                }.getType()));
                }
            }
        }));
        beans.add(new JSBridgeFuncBean("jsBuyBook", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Opens MainActivity with the extra "index" set to 2.
                Intent in = new Intent(activity, MainActivity.class);
                in.putExtra("index", 2);
                activity.startActivity(in);
            }
        }));

        beans.add(new JSBridgeFuncBean("scanBarcode", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                IsbnManager.getInstance().requestCameraPermission(activity);
            }
        }));
        beans.add(new JSBridgeFuncBean("jsCallCover", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                AndPermission.with(activity).runtime().permission(Manifest.permission.CAMERA).onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Intent intent = new Intent(activity, TakeCoverActivity.class);
                        activity.startActivity(intent);
                    }
                }).onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // A toast is shown only for permissions the user has permanently denied.
                        // Plain denials are silently ignored.
                        if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                            String permissionNames = "";
                            // Names are joined with "、", and the trailing separator is cut off
                            // below. For example, one name "Camera" builds "Camera、", which
                            // becomes "Camera".
                            for (String name : Permission.transformText(activity, permissions)) {
                                permissionNames += name + "、";
                            }
                            if (!TextUtils.isEmpty(permissionNames)) {
                                ToastUtil.showShortToast(activity.getString(R.string.permission_need, permissionNames.substring(0, permissionNames.length() - 1)));
                            }
                        }
                    }
                }).start();
            }
        }));
        return beans;
    }

    /**
     * The layout may not be attached yet, so only the flag is updated in that case.
     */
    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        if (refreshLayout != null)
            refreshLayout.setEnabled(pullRefreshEnabled);
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    private void deleteBook(String name) {
        BookShelfFragment.deleteLocalBook(name);
    }


    /**
     * Returns "" when the JSON cannot be parsed or the key is missing, because getString throws
     * JSONException in both cases. For example, ("{\"a\":1}", "bookName") gives "".
     */
    public static String getJsonString(String json, String name) {

        String ret = "";
        try {
            JSONObject obj = new JSONObject(json);
            ret = obj.getString(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Kept in a field because handleActivityResult needs the capture target after the camera
     * returns.
     */
    String photoPath;
    private CallBackFunction pendingCallback;

    /**
     * Replaces any earlier pending callback, so only the most recent photo request gets the image.
     * Each call builds a new file name from the current time in milliseconds.
     */
    public void takePhoto(CallBackFunction custom) {
        FmxoActivity.release();
        this.pendingCallback = custom;
        photoPath = Environment
                .getExternalStorageDirectory() + "/head" + System.currentTimeMillis() + ".jpg";
        CameraLauncher.getInstance().launchCapture(activity, new File(photoPath));
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // photo taken by the camera: open the crop screen
        if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {
                BookRackItem bookRackItem = new BookRackItem(null, photoPath, false, false, 1);
                DIYCropBitmapActivity.start(activity, bookRackItem, null, null);
            }
        }
        // crop screen finished: send the cropped image to the page, or retake
        if (requestCode == 50501) {
            if (resultCode == Activity.RESULT_OK) {
                // The image must be encoded before the two deletes below remove the cropped and
                // original files.
                ETCBAction.CropImageInfo bean = (ETCBAction.CropImageInfo) data.getSerializableExtra("Extra_Image");
                if (bean == null) return;
                String cropPath = bean.cropimage;
                final String base64 =  encodeFileToBase64(cropPath);
                FileUtils.deletePath(cropPath);
                FileUtils.deletePath(bean.oldimage);
                CoreProvider.getPreferences().post(new Runnable() {
                    @Override
                    public void run() {
                        if(pendingCallback!=null){
                            pendingCallback.onCallBack(JsonUtils2.toJson(new ImageJSBean(base64)));
                        }
                    }
                });
            }
            // Result code 200001 starts a new capture and keeps the same page callback, so the
            // retaken photo still answers the original request.
            if (resultCode == 200001) {
                takePhoto(pendingCallback);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {

        // Returning false at the end lets the WebView load every URL itself; this method only
        // reacts to the navigation.
        if (url.contains("bookDetails.html?")) {
            FmxoActivity.release();
        }
        // Any http(s) navigation turns pull-to-refresh off until the page asks for it again.
        if (url.startsWith("http"))
            setPullRefreshEnabled(false);
        return false;
    }

    @Override
    public boolean confirmStatus(String name, String msg) {
        return false;
    }

    @Override
    public void canGoback(Runnable event) {
        // On the record page the page is asked, through jsBackWarn, to handle going back, and no
        // native back runs. On the bookshelf page the given event runs, or the base behaviour runs
        // when the event is null.
        if (mJSwebView != null && !TextUtils.isEmpty(mJSwebView.getUrl()) &&
                mJSwebView.getUrl().startsWith(UrlConstants.BandubaoUrls.bandubaoBase + "views/recordBook.html")) {
            callJSFunc("jsBackWarn", "");
        } else if (mJSwebView != null && !TextUtils.isEmpty(mJSwebView.getUrl()) &&
                mJSwebView.getUrl().startsWith(UrlConstants.BandubaoUrls.bandubaoBase + "bookshelf.html")) {
            if (event != null)
                event.run();
            else
                super.canGoback(event);
        } else
            super.canGoback(event);

        // Runs after every branch, so each back press leaves pull-to-refresh disabled.
        setPullRefreshEnabled(false);
    }

    private SwipeRefreshLayout refreshLayout;

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void reLoad() {
        // The bookMakeUpload page is never reloaded.
        if (mJSwebView != null && !mJSwebView.getUrl().endsWith("/views/bookMakeUpload.html"))
            mJSwebView.reload();
    }

    public void startRecord() {
        recorder.start();
    }

    private void stopRecord() {
        // A random UUID is passed as the name for the merged output; the resulting path arrives in
        // onSuccess.
        recorder.stopAndMerge(UUID.randomUUID().toString());
    }

    @Override
    public void onFail(String msg) {
        Log.d(TAG, " fail " + msg);
    }

    @Override
    public void onStateChanged(AudioRecorder.RecordState state) {

        Log.d(TAG, " stateChanged " + state);
    }

    /**
     * Does nothing unless the stopRecord handler has stored a callback. The duration in
     * milliseconds is cut to whole seconds, so 65400 gives 65 and then "01:05". The file is saved
     * through ImagePicker, and the recorder's copy is deleted before the reply is posted.
     */
    @Override
    public void onSuccess(String path) {
        if (jsCallback != null) {
            int duration = MediaUtils.getDuration(path);
            int second = duration / 1000;
            Log.d(TAG, "getDuration " + duration + "  " + second);
            String savePath = ImagePicker.saveFile(path);
            FileUtils.deletePath(path);

            final RecordBean bean = new RecordBean(savePath, formatDuration(second));
            CoreProvider.getPreferences().post(new Runnable() {
                @Override
                public void run() {
                    jsCallback.onCallBack(JsonUtils2.toJson(bean));
                }
            });
        }
        Log.d(TAG, " path " + path);
    }

    @Override
    public boolean canReLoad() {
        return pullRefreshEnabled;
    }

    @Override
    public boolean onlongTouch() {
        callJSFunc("", "");
        return true;
    }

    /**
     * Builds minutes and seconds, each padded to two digits. For example, 5 gives "00:05", 75
     * gives "01:15" and 600 gives "10:00". Minutes are not capped, so 6000 gives "100:00".
     */
    public String formatDuration(int second) {
        String s;
        if (second < 60) {
            s = "00:";
            if (second < 10) {
                s += "0" + second;
            } else {
                s += second;
            }
        } else {
            if (second / 60 < 10)
                s = "0" + second / 60;
            else
                s = second / 60 + "";
            s += ":";
            if (second % 60 < 10)
                s += "0" + second % 60;
            else
                s += second % 60 + "";
        }
        return s;
    }

    @Override
    public String getTitle() {
        return null;
    }

    /**
     * Returns "" if the file does not exist or reading fails. Otherwise the whole file is read
     * into one buffer sized from file.length() and encoded with Base64.DEFAULT.
     */
    public String encodeFileToBase64(String path) {
        File file = new File(path);
        if(!file.exists()){
            Log.d(TAG,"path -> " + path + " is not exist");
            return "";
        }
        FileInputStream inputFile = null;
        try {
            inputFile = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            inputFile.read(buffer);
            return Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the stream on both the success and failure paths. A failure to close is only
            // logged.
            if (inputFile != null) {
                try {
                    inputFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
}
