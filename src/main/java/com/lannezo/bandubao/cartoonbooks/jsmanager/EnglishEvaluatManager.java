/*
 * Links the English evaluation web page to a speech evaluation engine and to the audio recorder.
 * JS starts and stops engine recording with jsVoiceStart and jsVoiceStop. The engine callback set
 * in the constructor forwards status changes to the page as informStatusJs and scored results as
 * informResultJs. The voiceStarted flag, set by those two handlers, decides whether a status of 0
 * is forwarded or only logged, and confirmStatus reads it too. Plain recording keeps the
 * stopRecord callback until the recorder reports onSuccess or onFail. setEvaluatingActivity must
 * be called before JS uses jsQuitH5 or jsIsInstallWx.
 */
package com.lannezo.bandubao.cartoonbooks.jsmanager;

import android.Manifest;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;

import com.lannezo.recorder.AudioRecorder;
import com.lannezo.bandubao.cartoonbooks.bean.RecordBean;
import com.lannezo.bandubao.ui.EnglishEvaluatingActivity;
import com.lannezo.bandubao.ui.activity.SchoolSecond2Activity;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.robot.app.biz.BaseJSManager;
import com.lannezo.robot.app.biz.JSBridgeFuncBean;
import com.lannezo.robot.app.utils.MediaUtils;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.FileUtils;
import com.lannezo.robot.phone.core.utils.ImagePicker;
import com.lannezo.robot.sdk.phone.core.utils.JsonUtils2;
import com.lannezo.singsound.EngineProxy;
import com.lannezo.singsound.api.EngineApi;
import com.lannezo.singsound.bean.MSGBean;
import com.lannezo.singsound.bean.ResultBean;
import com.lannezo.singsound.bean.VoiceStartBean;
import com.lannezo.singsound.config.SentenceConfig;
import com.lannezo.singsound.config.WordConfig;
import com.lannezo.singsound.json.JSONUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class EnglishEvaluatManager extends BaseJSManager implements AudioRecorder.RecordListener {
    AudioRecorder recorder;
    CallBackFunction recordCallback;
    EnglishEvaluatingActivity evaluatingActivity;
    EngineApi evaluator;
    String tag = "EnglishEvaluatManager";
    /**
     * Holds the student uid; it is passed to the evaluator with every sentence that is started.
     */
    String sessionId;
    /**
     * True between jsVoiceStart and jsVoiceStop; while it is false, an engine status of 0 is not
     * forwarded to JS.
     */
    boolean voiceStarted = false;
    SwipeRefreshLayout refreshLayout;
    public boolean pullRefreshEnabled;

    public EnglishEvaluatManager(String studentUid) {
        sessionId = studentUid;
        recorder = AudioRecorder.getInstance();
        recorder.setListener(this);
        // The evaluator is initialised with the user id as a string and given one callback object
        // that handles status, end and result events for the manager's whole lifetime.
        evaluator = EngineProxy.getInstance().init(CoreProvider.getPreferences().getContext(), ""+CoreProvider.getPreferences().getUserId(), true).setCallback(new EngineApi.EngineCallback() {
            @Override
            public void onStatus(int status, String str) {
                // A status of 0 that arrives while no voice session is running is only logged. Any
                // other status, or 0 during a session, goes to the page as a MSGBean built from
                // the status number and the message text.
                if (status==0&&!voiceStarted) {
                    Log.e("SS_FUNC","already stop .."+status);
                }else {
                    // The qualified super call runs BaseJSManager's callJSFunc from inside the
                    // anonymous callback.
                    EnglishEvaluatManager.super.callJSFunc("informStatusJs", JsonUtils2.toJson(new MSGBean(status + "", str)));
                    Log.d("SS_FUNC","statusChange-->"+status);
                }
            }

            @Override
            public void onEnd(int code, String msg) {
                // Errors reported at the end are only logged; the page gets no message for them.
                Log.d("SS_FUNC", "getResultFromServerError code :" + code + " msg " + msg);
            }

            @Override
            public void onResult(JSONObject jsonObject) {
                // Builds one result for the page and sends it as JSON through informResultJs. It
                // holds the sentence details, audioUrl (empty when absent), the overall score (0
                // when absent) and the per-word results.
                ResultBean bean = new ResultBean();
                bean.sentenceEntitie = SentenceConfig.cnResultJson(jsonObject);
                bean.audioUrl = getJsonString(jsonObject, "audioUrl");
                bean.score = getOverallScore(jsonObject);
                bean.wordCodeResultList = WordConfig.getCnSentenceList(jsonObject);
                String content = JsonUtils2.toJson(bean);
                callJSFunc("informResultJs", content);
                Log.d("SS_FUNC", "getResultFromServer result :" + jsonObject);
            }
        });
    }

    @Override
    public boolean shouldOverrideUrlLoading(String s) {
        return false;
    }

    @Override
    public boolean confirmStatus(final String name, String data) {
        // Returns true only for an informStatusJs call made while no voice session is running and
        // whose payload has msg "0". Any other name, a payload that parses to null, or a different
        // msg gives false.
        MSGBean msgBean = JsonUtils2.fromJson(data, MSGBean.class);
        return TextUtils.equals(name, "informStatusJs") && !voiceStarted && msgBean!=null && TextUtils.equals(msgBean.msg,"0");
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public List<JSBridgeFuncBean> getJSBridgeFunc() {
        List<JSBridgeFuncBean> list = new ArrayList<>();
        list.add(new JSBridgeFuncBean("jsVoiceStart", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                // The flag is set before startVoice checks the permission, so it is true even when
                // startVoice answers with code 3.
                voiceStarted = true;
                startVoice(s, function);
            }
        }));
        list.add(new JSBridgeFuncBean("openPullRefresh", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                setPullRefresh(true);
            }
        }));
        list.add(new JSBridgeFuncBean("closePullRefresh", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                setPullRefresh(false);
            }
        }));
        list.add(new JSBridgeFuncBean("jsVoiceStop", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                Log.e(tag, "js调用->jsVoiceStop:" + s);
                // The flag is cleared before the engine stops, so a following status of 0 is only
                // logged by onStatus. JS receives a default-constructed MSGBean as the reply.
                voiceStarted = false;
                evaluator.stopRecord();
                function.onCallBack(JsonUtils2.toJson(new MSGBean()));

            }
        }));

        list.add(new JSBridgeFuncBean("startRecord", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                startRecord();
                function.onCallBack("0");
            }
        }));
        list.add(new JSBridgeFuncBean("stopRecord", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                recordCallback = function;
                stopRecord();
            }
        }));

        list.add(new JSBridgeFuncBean("jsAudioPlay", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                // Only answers "0"; no audio is played here.
                function.onCallBack("0");
            }
        }));

        list.add(new JSBridgeFuncBean("jsQuitH5", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                // Needs setEvaluatingActivity to have been called first; this ends the hosting
                // activity.
                evaluatingActivity.finish();

            }
        }));
        list.add(new JSBridgeFuncBean("jsIsInstallWx", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                boolean isInstall = SchoolSecond2Activity.isWeixinInstalled(evaluatingActivity);
                // The answer is the text "true" or "false", not a JSON boolean.
                if (isInstall)
                    function.onCallBack("true");
                else
                    function.onCallBack("false");
            }
        }));
        return list;
    }

    public void setRefreshLayout(SwipeRefreshLayout swipeRefreshWidget) {
        refreshLayout = swipeRefreshWidget;

    }
    /**
     * Enables the swipe view given to setRefreshLayout, when there is one, and always records the
     * flag.
     */
    public void setPullRefresh(boolean enabled){
        if(refreshLayout != null){
            refreshLayout.setEnabled(enabled);
        }
        pullRefreshEnabled = enabled;
    }


    @Override
    public void onStateChanged(AudioRecorder.RecordState state) {


    }

    public void setEvaluatingActivity(EnglishEvaluatingActivity evaluatingActivity) {
        this.evaluatingActivity = evaluatingActivity;
    }


    @Override
    public void checkPeission(final Runnable runnable) {
        // Requests RECORD_AUDIO. A grant is only logged, while a denial shows a toast and then
        // runs runnable when it is not null.
        AndPermission.with(mJSwebView.getContext()).runtime().permission(Manifest.permission.RECORD_AUDIO).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                com.lannezo.robot.utils.Log.e("TAGGG", "有录音权限");
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                ToastUtil.showShortToast("没有权限");
                if (runnable != null) {
                    runnable.run();
                }
            }
        }).start();

    }

    private void startVoice(String s, CallBackFunction function) {

        Log.e(tag, "js调用->jsVoiceStart1:" + s);
        // Without RECORD_AUDIO the engine is not started, and JS receives a MSGBean whose first
        // value is "3".
        if (!AndPermission.hasPermissions(mJSwebView.getContext(), Manifest.permission.RECORD_AUDIO)) {
            function.onCallBack(JsonUtils2.toJson(new MSGBean("3", "")));
            return;
        }
        // The payload's text is the sentence sent for evaluation, together with sessionId. The
        // reply carries the engine status read right after starting.
        VoiceStartBean bean = JsonUtils2.fromJson(s, VoiceStartBean.class);
        evaluator.startRecord(bean.text, sessionId);
        function.onCallBack(JsonUtils2.toJson(new MSGBean(evaluator.getEngineStatus() + "", "")));

    }

    /**
     * Returns the string stored under str, or an empty string when the key is missing or cannot be
     * read as a string.
     */
    private String getJsonString(JSONObject object, String str) {
        if (object.has(str)) {
            try {
                return object.getString(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Reads result.overall as an int; a null object, a missing result or a missing overall gives
     * 0.
     */
    private int getOverallScore(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.has("result")) {
            JSONObject result = JSONUtils.getJSONObject(jsonObject, "result");
            if (result.has("overall")) {
                return JSONUtils.getInt(result, "overall");
            }
        }
        return 0;
    }


    public void startRecord() {
        recorder.start();
    }

    private void stopRecord() {
        // The merged recording is named by a random UUID; the outcome comes back through onSuccess
        // or onFail.
        recorder.stopAndMerge(UUID.randomUUID().toString());
    }

    @Override
    public void onFail(String s) {
        // Failure answers the stored callback with the plain text "fail", directly on the calling
        // thread rather than through runOnUiThread.
        if (recordCallback != null) {
            recordCallback.onCallBack("fail");
        }
    }

    @Override
    public void onSuccess(String s) {
        if (recordCallback != null) {
            // Duration is divided by 1000 into whole seconds: 125900 becomes 125 and is shown as
            // 02:05. The merged file is deleted after processPath has used it.
            int duration = MediaUtils.getDuration(s);
            com.lannezo.robot.utils.Log.d(tag, "getDuration " + duration + "  " + duration / 1000);
            String path = ImagePicker.processPath(s);
            FileUtils.deletePath(s);
            final RecordBean bean = new RecordBean(path, formatDuration(duration / 1000));
            CoreProvider.getPreferences().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recordCallback.onCallBack(com.lannezo.robot.phone.core.utils.JsonUtils2.toJson(bean));
                }
            });
        }
        com.lannezo.robot.utils.Log.d(tag, " path " + s);
    }

    /**
     * Pads to mm:ss: 125 gives 02:05, 600 gives 10:00 and 45 gives 00:45.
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

}
