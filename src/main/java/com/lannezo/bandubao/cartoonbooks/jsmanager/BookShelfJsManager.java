/*
 * Connects the bookshelf web page to native features through JS bridge handlers: ISBN scanning,
 * audio recording, opening a book, deleting or syncing local books, camera capture with cropping,
 * and switching pull-to-refresh on or off. Recording uses AudioRecorder. startRecord answers JS at
 * once, while stopRecord keeps the JS callback in recordCallback and answers only when the
 * recorder calls onSuccess. Camera capture also keeps its callback and the target photo path in
 * fields, because the results arrive later through handleActivityResult: first for the capture,
 * then for the crop screen. The pullRefreshEnabled flag is set by the JS handlers and by
 * navigation, and canReLoad reads it.
 */
package com.lannezo.bandubao.cartoonbooks.jsmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Base64;

import com.lannezo.recorder.AudioRecorder;
import com.lannezo.bandubao.MainActivity;
import com.lannezo.bandubao.bookrack.model.BookRackItem;
import com.lannezo.bandubao.bookrack.ui.activity.DIYCropBitmapActivity;
import com.lannezo.bandubao.bookrack.ui.activity.NewCartoonDetailActivity;
import com.lannezo.bandubao.bookrack.ui.fragment.BookShelfFragment;
import com.lannezo.bandubao.cartoonbooks.bean.RecordBean;
import com.lannezo.bandubao.ui.FmxoActivity;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BookShelfJsManager extends BaseJSManager implements AudioRecorder.RecordListener {

    String logTag;
    AudioRecorder recorder;
    /**
     * Callback of the latest stopRecord call from JS; onSuccess answers it with the recording path
     * and the formatted duration.
     */
    CallBackFunction recordCallback;
    /**
     * Path the camera writes to. openCamera sets it and request 10001 reads it, because the
     * activity result does not carry it.
     */
    String photoPath;
    /**
     * When this is null, setPullRefresh only records the flag and no view changes.
     */
    private SwipeRefreshLayout refreshLayout;
    private Activity activity;
    /**
     * Returned by canReLoad. It starts false, so pull-to-refresh stays off until JS calls
     * openPullRefresh.
     */
    private boolean pullRefreshEnabled;

    /**
     * The page is always the bookshelf page, so the recorder is created and listened to here.
     */
    public BookShelfJsManager(Activity activity) {
        this.activity = activity;
        recorder = AudioRecorder.getInstance();
        // Makes this manager receive the recorder's callbacks, so the outcome of stopRecord
        // reaches onSuccess or onFail here.
        recorder.setListener(this);
    }

    @Override
    public String getWebUrl() {
        // Parameters are joined with '&', so the bookshelf base URL is expected to already contain
        // a query string; sn and uid come from the stored preferences.
        return UrlConstants.Web.bookshelfPageUrl + "&sn=" + CoreProvider.getPreferences().getSerialNumber() + "&uid=" + CoreProvider.getPreferences().getUserId();
    }

    @Override
    public String getTitle() {
        return null;
    }


    @Override
    public List<JSBridgeFuncBean> getJSBridgeFunc() {
        // Each entry pairs a name that JS can call with its native handler; a new list is built on
        // every call.
        List<JSBridgeFuncBean> list = new ArrayList<>();

        list.add(new JSBridgeFuncBean("scanBarcode", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Only starts the ISBN scan; the JS callback is not answered here.
                MainActivity.startIsbnScan(activity);
            }
        }));
        list.add(new JSBridgeFuncBean("startRecord", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                startRecord();
                // Answers "0" right after starting, without waiting for the recorder's state.
                function.onCallBack("0");
            }
        }));
        list.add(new JSBridgeFuncBean("stopRecord", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The callback is stored rather than answered, because the recording file is only
                // ready when the recorder reports onSuccess.
                recordCallback = function;
                stopRecord();
            }
        }));

        list.add(new JSBridgeFuncBean("pushBook", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The bookMsg value is passed on as a file path. If the key is missing or the data
                // is not JSON, getJsonString yields an empty string.
                String filePath = getJsonString(data, "bookMsg");
                NewCartoonDetailActivity.checkPermissionsAndRead(activity, filePath);
                function.onCallBack("");
            }
        }));
        list.add(new JSBridgeFuncBean("delBookName", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The bookName value names the book to delete. The empty reply is sent without
                // waiting for any result.
                String bookId = getJsonString(data, "bookName");
                deleteBook(bookId);
                function.onCallBack("");
            }
        }));
        list.add(new JSBridgeFuncBean("jsCallCamera", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d(logTag, "jsCallCamera");
                // The callback is answered later with the cropped image, from
                // handleActivityResult.
                openCamera(function);
            }
        }));
        list.add(new JSBridgeFuncBean("openPullRefresh", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                setPullRefresh(true);
            }
        }));
        list.add(new JSBridgeFuncBean("closePullRefresh", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                setPullRefresh(false);
            }
        }));

        list.add(new JSBridgeFuncBean("jsSyncBook", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // bookList is itself a JSON string inside the payload, so it is parsed twice:
                // first the wrapper, then the list of DIYBook. An empty payload or an empty list
                // string does nothing, and JS never gets a reply.
                if (!TextUtils.isEmpty(data)) {
                    SycnDIYList bookList = JsonUtils2.fromJsonSafely(data, SycnDIYList.class);
                    if (bookList != null && !TextUtils.isEmpty(bookList.getBookList())) {
                        List<DIYBook> list = JsonUtils2.fromJsonType(bookList.getBookList(), new TypeToken<List<DIYBook>>() {
                        }.getType());
                        SystemManager.sycnDIYBookToLocal(list);
                    }
                }
            }
        }));
        return list;
    }


    /**
     * Enables or disables the swipe view when one is set, and always records the choice for
     * canReLoad.
     */
    public void setPullRefresh(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enabled);
        }
        pullRefreshEnabled = enabled;
    }

    private void deleteBook(String bookName) {
        BookShelfFragment.deleteLocalBook(bookName);
    }

    /**
     * Returns the string value of key from JSON text. It returns an empty string when the text is
     * not valid JSON or the key is absent, since both cases throw JSONException.
     */
    public static String getJsonString(String str, String key) {
        String result = "";
        try {
            JSONObject obj = new JSONObject(str);
            result = obj.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private CallBackFunction cameraCallback;

    /**
     * Stores the callback and a fresh target path, named after the current time so each capture
     * gets its own file, then asks CameraLauncher to start the capture.
     */
    public void openCamera(CallBackFunction function) {
        FmxoActivity.release();
        cameraCallback = function;
        photoPath = Environment.getExternalStorageDirectory() + "/head" + System.currentTimeMillis() + ".jpg";
        File file = new File(photoPath);
        CameraLauncher.getInstance().launchCapture(activity, file);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful request 10001 is handled as the finished capture: the picture at photoPath
        // is wrapped in a BookRackItem and sent to the crop screen.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            BookRackItem item = new BookRackItem(null, photoPath, false, false, 1);
            DIYCropBitmapActivity.start(activity, item, null, null);
        }

        if (requestCode == 50501) {

            if (resultCode == Activity.RESULT_OK) {
                final ETCBAction.CropImageInfo imageInfo = (ETCBAction.CropImageInfo) data.getSerializableExtra("Extra_Image");
                if (imageInfo == null) {
                    return;
                }
                // The crop is encoded before both image files are deleted, because
                // encodeFileToBase64 returns an empty string once the file is gone.
                final String cropBase64 = encodeFileToBase64(imageInfo.cropimage);
                FileUtils.deletePath(imageInfo.cropimage);
                FileUtils.deletePath(imageInfo.oldimage);
                // The JS reply is posted to the UI thread. cameraCallback is not cleared, so a
                // later crop result reuses it.
                CoreProvider.getPreferences().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (cameraCallback != null) {
                            cameraCallback.onCallBack(JsonUtils2.toJson(new ImageJSBean(cropBase64)));
                        }
                    }
                });

            }
            // Result code 200001 starts a new capture with the same JS callback, so the eventual
            // crop still answers the original request.
            if (resultCode == 200001) {
                openCamera(cameraCallback);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // Returning false lets the WebView load every URL itself. The checks only add side
        // effects: a release on a book details page, and pull-to-refresh switched off for any URL
        // starting with http.
        if (url.contains("bookDetails.html?")) {
            FmxoActivity.release();
        }
        if (url.startsWith("http")) {
            setPullRefresh(false);
        }
        return false;
    }

    @Override
    public boolean confirmStatus(final String name, String data) {
        return false;
    }

    @Override
    public void canGoback(Runnable goUi) {
        // On the record book page, back is handed to the page through jsBackWarn instead of
        // navigating. On the bookshelf page goUi runs when it is given. Any other page uses the
        // base behaviour.
        if (mJSwebView != null && !TextUtils.isEmpty(mJSwebView.getUrl()) && mJSwebView.getUrl().startsWith(UrlConstants.Web.bandubaoBase + "views/recordBook.html")) {
            callJSFunc("jsBackWarn", "");
        } else if (mJSwebView != null && !TextUtils.isEmpty(mJSwebView.getUrl()) && mJSwebView.getUrl().startsWith(UrlConstants.Web.bandubaoBase + "bookshelf.html")) {
            if (goUi != null) {
                goUi.run();
            } else {
                super.canGoback(goUi);
            }
        } else {
            super.canGoback(goUi);
        }
        // Pull-to-refresh is switched off after every back action, whichever branch ran.
        setPullRefresh(false);

    }

    @Override
    public void reLoad() {
        // The upload page is never reloaded; any other page is.
        if (mJSwebView != null && !mJSwebView.getUrl().endsWith("/views/bookMakeUpload.html")) {
            mJSwebView.reload();
        }
    }

    public void startRecord() {
        recorder.start();

    }

    private void stopRecord() {
        // Each stop merges into a file named by a random UUID, so successive recordings do not
        // share a name.
        recorder.stopAndMerge(UUID.randomUUID().toString());
    }


    @Override
    public void onFail(String s) {
        Log.d(logTag, " fail " + s);

    }

    @Override
    public void onStateChanged(AudioRecorder.RecordState state) {
        Log.d(logTag, " stateChanged " + state);

    }

    @Override
    public void onSuccess(String s) {
        // Only the stopRecord handler sets recordCallback, so recorder results that arrive before
        // any stop request from JS are only logged.
        if (recordCallback != null) {
            // Duration is divided by 1000 with integer division: for example, 75400 becomes 75 and
            // is shown as 01:15.
            int duration = MediaUtils.getDuration(s);
            Log.d(logTag, "getDuration " + duration + "  " + duration / 1000);
            String path = ImagePicker.processPath(s);
            // The merged file is deleted only after getDuration and processPath have used it; the
            // JSON reply then goes out on the UI thread.
            FileUtils.deletePath(s);
            final RecordBean bean = new RecordBean(path, formatDuration(duration / 1000));
            CoreProvider.getPreferences().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recordCallback.onCallBack(JsonUtils2.toJson(bean));
                }
            });
        }
        Log.d(logTag, " path " + s);

    }

    @Override
    public boolean canReLoad() {
        //根据下拉刷新的开关状态改变刷新的可用状态 true 添加刷新 false 取消刷新
        return pullRefreshEnabled;
    }

    @Override
    public boolean onlongTouch() {
        callJSFunc("","");
        return true;
    }

    /**
     * Formats whole seconds as mm:ss with zero padding: 75 gives 01:15 and 9 gives 00:09. Minutes
     * are not wrapped into hours, so 6000 gives 100:00.
     */
    public String formatDuration(int second) {
        String result;
        if (second >= 60) {
            int minute = second / 60;
            result = (minute >= 10 ? minute : "0" + minute)
                    + ":" + (second % 60 >= 10 ? second % 60 : "0" + (second % 60));
        } else {
            result = "00:" + (second >= 10 ? second : "0" + second);
        }
        return result;
    }

    /**
     * Returns the file contents as Base64 text, or an empty string when the file does not exist or
     * reading throws. The buffer is sized from file.length(), and Base64.DEFAULT inserts line
     * breaks into long output.
     */
    public String encodeFileToBase64(String fileName) {
        File file = new File(fileName);
        if (!file.exists()) {
            Log.d(logTag, "path -> " + fileName + " is not exist");
            return "";
        }
        FileInputStream inputFile = null;
        try {
            inputFile = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            inputFile.read(buffer);
            // 进行Base64编码
            return Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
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
