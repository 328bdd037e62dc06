/*
 * Connects a WebView training page to native features. It registers JS handlers that start and
 * stop voice recording and that check isWeixinInstalled, then sends the voice engine's status and
 * scoring results back to the page through callJSFunc. It also steers navigation: it opens
 * external pay apps, records bill and payment ids from matching page URLs into shared static
 * fields, and after a trade result page it queries the trade and stores it as paid or failed in
 * preferences. onPageFinish re-initialises the bridge on known pages and retries the trade sync.
 * setBaseUrl or setUrlWithParams must run before the page loads, because webUrl is only built
 * there.
 */
package com.lannezo.bandubao.traincamp;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.config.AppConfig;
import com.lannezo.bandubao.services.ServiceProvider;
import com.lannezo.bandubao.ui.activity.SchoolSecond2Activity;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.robot.app.api.UrlConstants;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.biz.BaseJSManager;
import com.lannezo.robot.app.biz.JSBridgeFuncBean;
import com.lannezo.robot.app.biz.UserManager;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.dialog.fragment.DialogManagerProvider;
import com.lannezo.robot.sdk.phone.core.utils.JsonUtils2;
import com.lannezo.robot.sdk.phone.core.utils.MessageUtils;
import com.lannezo.singsound.EngineProxy;
import com.lannezo.singsound.api.EngineApi;
import com.lannezo.singsound.bean.MSGBean;
import com.lannezo.singsound.bean.ResultBean;
import com.lannezo.singsound.bean.VoiceStartBean;
import com.lannezo.singsound.config.SentenceConfig;
import com.lannezo.singsound.config.WordConfig;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainCampJSManager extends BaseJSManager {

    /**
     * Static, so every instance shares the same base and home URL; both stay null until one of the
     * setters runs.
     */
    static String baseUrl;
    static String webUrl;
    /**
     * Timestamps in milliseconds used for 2000 ms debounce checks; lastPayTime is written both by
     * handlePayScheme and by the bill branch of handlePaymentUrl.
     */
    static long lastPayTime;
    static long lastSuccessTime;
    static long lastExitTime;
    //订单编号
    static String billId ="";
    /**
     * Filled from the pid query parameter when the success page loads.
     */
    static String payId ="";
    /**
     * True from jsVoiceStart until jsVoiceStop; onStatus and confirmStatus read it to drop a
     * status 0 that arrives after recording stopped.
     */
    boolean voiceStarted = false;
    /**
     * Captured once at construction; refreshPayment uses it to show the loading dialog.
     */
    Context context = CoreProvider.getPreferences().getContext();
    EngineApi voiceEngine;

    /**
     * Registers the three bridge handlers first and creates voiceEngine last; the handlers only
     * run on later JS calls, so voiceEngine is set by then.
     */
    public TrainCampJSManager() {
        funcBeans = new ArrayList<>();
        funcBeans.add(new JSBridgeFuncBean("jsVoiceStart", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Set before recording starts so that status callbacks raised during startRecord
                // are forwarded to the page.
                voiceStarted = true;
                handleVoiceStart(data, function);
            }
        }));
        funcBeans.add(new JSBridgeFuncBean("jsVoiceStop", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TrainCampManager","js调用->jsVoiceStop:" + data);
                voiceStarted = false;
                voiceEngine.stopRecord();
                function.onCallBack(JsonUtils2.toJson(new MSGBean()));
            }
        }));

        funcBeans.add(new JSBridgeFuncBean("jsIsInstallWx", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies with the plain strings "true" or "false", not with JSON.
                if (SchoolSecond2Activity.isWeixinInstalled(context)) {
                    function.onCallBack("true");
                } else {
                    function.onCallBack("false");
                }
            }
        }));
        // The user id is concatenated with "" to pass it as a String; the same callback object
        // serves every recording made by this engine.
        voiceEngine = EngineProxy.getInstance().init(CoreProvider.getPreferences().getContext(), CoreProvider.getPreferences().getUserId() + "", true).setCallback(new EngineApi.EngineCallback() {

            @Override
            public void onStatus(int status, String data) {
                // status 0 after the recording was stopped is not forwarded to the page
                if (status == 0 && !voiceStarted) {
                    Log.e("SS_FUNC", "already stop .." + status);
                    return;
                }
                // Every other status, including 0 while recording, is wrapped in an MSGBean and
                // pushed to the page.
                callJSFunc("informStatusJs", JsonUtils2.toJson(new MSGBean(String.valueOf(status), data)));
                Log.d("SS_FUNC", "statusChange-->" + status);
            }

            @Override
            public void onEnd(int status, String data) {
                // Only logged; the page gets nothing from onEnd.
                Log.d("SS_FUNC", "getResultFromServerError code :" + status + " msg " + data);
            }

            @Override
            public void onResult(JSONObject data) {
                // Builds one ResultBean from the engine JSON, holding the sentence result, the
                // audio URL (or "") and the word list, and sends it as informResultJs.
                ResultBean bean = new ResultBean();
                bean.sentenceEntitie = SentenceConfig.cnResultJson(data);
                bean.audioUrl = getAudioUrl(data);
                bean.wordCodeResultList = WordConfig.getCnSentenceList(data);
                callJSFunc("informResultJs", JsonUtils2.toJson(bean));
                Log.d("SS_FUNC", "getResultFromServer result :" + data);
            }
        });

    }

    /**
     * Adds the query with '?', so base "B" becomes
     * "B?channel=HUIDU_BABY_H5&token=<token>&userid=<id>"; token and user id are read at call time
     * and are not refreshed later.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
        webUrl = baseUrl + "?channel=HUIDU_BABY_H5&token=" + CoreProvider.getPreferences().getToken() + "&userid=" + CoreProvider.getPreferences().getUserId();
    }


    @Override
    public String getWebUrl() {
        // Logs baseUrl but returns the built webUrl.
        Log.d("TrainCampManager", "url -> " + baseUrl);
        return webUrl;
    }

    @Override
    public List<JSBridgeFuncBean> getJSBridgeFunc() {
        return funcBeans;
    }

    @Override
    public String getTitle() {
        return CoreProvider.getPreferences().getContext().getString(R.string.train_camp);
    }

    /**
     * The exact substring always matches. Only above API 23 are the two parts also accepted apart,
     * so "x/platformapi?a=startapp" matches on API 24 and later but not on 23 or lower. contains
     * is case-sensitive, so "startApp" does not match.
     */
    public static boolean isStartAppUrl(String url) {
        if(url.contains("platformapi/startapp"))
            return true;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (url.contains("platformapi") && url.contains("startapp")) {
                return true;
            }
        }

        return false;
    }
    /**
     * Returns true when it launched an activity, which makes shouldOverrideUrlLoading stop the
     * WebView load. The two fixed prefixes are tested first and set lastPayTime; the generic
     * start-app case does not.
     */
    public static boolean handlePayScheme(String url, final Context context) {
        long curTime = System.currentTimeMillis();
        if (url.startsWith("weixin://wap/pay?")) {
            Log.d("TrainCampManager", "will pay weixin");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
            lastPayTime = curTime;
            return true;
        } else if (url.startsWith("alipays://platformapi/startApp?")) {
            Log.d("TrainCampManager", "will pay alipays");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
            lastPayTime = curTime;
            return true;
        } else if (isStartAppUrl(url)) {
            try {
                // Parses the URL as an intent: URI and clears component and selector, so only
                // action, data and the BROWSABLE category pick the target. Any parse or launch
                // exception is printed and the method returns false.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setComponent(null);
                intent.setSelector(null);
                context.startActivity(intent);
                return true;
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return false;
    }
    /**
     * POSTs to traincampBuyUrl + productId + "/" + bills, with the URL passed as the task id; the
     * only outcome is a toast and a log line.
     */
    private static void updatePaymentStatus(final String productId, final String bills) {
        String buyUrl = AppConfig.traincampBuyUrl+productId+"/"+bills;
        Log.d("TrainCampManager","updatePaymentStatus  --->" + buyUrl);

        ServiceProvider.createBuilder().setTaskId(buyUrl).asPost().setTaskListener(new CoreProvider.TaskCallbackWithCode() {
            @Override
            public void taskOk(String taskId, Object obj) {
                MessageUtils.showToast("同步订单成功");
                Log.d("TrainCampManager","同步订单成功");
            }

            @Override
            public void taskFail(String taskId, int failCode, Object obj) {
                MessageUtils.showToast("同步订单失败");
                Log.d("TrainCampManager","同步订单失败"+obj);
            }
        }).execute();

    }
    /**
     * The longer success prefix must be tested first, because success URLs also start with the
     * shorter prefix; swapping the branches would treat success pages as bill pages.
     */
    public static void handlePaymentUrl(String url, Context context) {
        long curTime = System.currentTimeMillis();

        if (!TextUtils.isEmpty(url) &&
                url.startsWith("https://wx2.97kid.com/wx/events/50common_success")) {
            String done = getQueryParam(url, "bandubao_enter");
            Log.d("TrainCampManager", "done:"+done);
            // bandubao_enter=1 marks a page that only shows guidance, so no order is uploaded.
            if ("1".equals(done)) {
                Log.d("TrainCampManager", "只显示引导，不上传订单。");
                return;
            }

            // For example, a success at t=10000 and again at t=11500 gives 1500 < 2000, so the
            // second one is ignored.
            if ((curTime - lastSuccessTime) < 2000) {
                Log.d("TrainCampManager", "busy aciton... do nothing ...");
                return;
            }
            payId = getQueryParam(url, "pid");
            Log.d("TrainCampManager", "完成久趣英语购买,pid:"+payId);
            MessageUtils.showToast("已购买成功,pid:"+payId);
            // Sends the billId stored by an earlier visit to the bill page; it is "" if no bill
            // page was seen.
            updatePaymentStatus(AppConfig.productId,billId);
            lastSuccessTime = curTime;
        } else if (!TextUtils.isEmpty(url) &&
                url.startsWith("https://wx2.97kid.com/wx/events/50common")) {

            // billId is updated before the debounce check, so it changes even when the toast is
            // suppressed.
            billId = getQueryParam(url, "billId");
            // lastPayTime is shared with handlePayScheme, so a bill page within 2000 ms of
            // launching a pay app shows no toast.
            if ((curTime - lastPayTime) < 2000) {
                Log.d("TrainCampManager", "busy aciton... do nothing ...");
                return;
            }
            MessageUtils.showToast("进入久趣英语界面,订单编号:"+billId);
            Log.d("TrainCampManager", "进入久趣英语购买页,billId:"+billId);
            lastPayTime = curTime;
        }
    }

    /**
     * Returns true for any URL with the common prefix, shows a toast and updates lastExitTime.
     */
    public static boolean handleExitUrl(String url, Context context) {
        if (!TextUtils.isEmpty(url) &&
                url.startsWith("https://wx2.97kid.com/wx/events/50common")) {
            //退出
            long curTime = System.currentTimeMillis();
            if ((curTime - lastExitTime) < 2000) {
                Log.d("TrainCampManager", "busy aciton... do nothing ...");
            }
            MessageUtils.showToast("退出久趣英语");
            lastExitTime = curTime;
            return true;
        }
        return false;
    }
    /**
     * Returns true only when handlePayScheme launched an app; every other URL, including the trade
     * result and home pages handled below, is still loaded by the WebView.
     */
    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        Log.d("TrainCampManager", "url-->" + url);

        if (handlePayScheme(url, mJSwebView.getContext())) {
            return true;
        } else {
            handlePaymentUrl(url, mJSwebView.getContext());
        }
        if (!TextUtils.isEmpty(url) &&
                url.startsWith("https://h5.youzan.com/wsctrade/order/payresult")) {
            // Takes request_no from the result URL and queries the trade asynchronously; the
            // dialog below is posted right away without waiting for that reply.
            final String requestNo = getRequestNo(url);
            UserManager.getInstance().myYzTrade(requestNo, new CoreProvider.TaskCallbackWithCode() {
                @Override
                public void taskOk(String tag, Object obj) {
                    Response response = (Response)obj;
                    onYzTradeResult(tag, response);
                }

                @Override
                public void taskFail(String tag, int status, Object response) {

                }

                public void onYzTradeResult(String tag, Response response) {
                    // Records the request number as paid or failed; onPageFinish later reads
                    // isYzTradePaid and getYzTradeId to decide on a retry.
                    if (response.isSuccess()) {
                        CoreProvider.getPreferences().setYzTradePaid(requestNo);
                    } else {
                        CoreProvider.getPreferences().setYzTradeFailed(requestNo);
                    }
                }

            });

            // Posted to the UI thread. Confirming clears history and loads the home URL; the
            // second button does nothing.
            CoreProvider.getPreferences().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageUtils.showChoiceDialog(mJSwebView.getContext(),
                            "购买成功，立即进入训练营？",
                            "提示",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mJSwebView.clearHistory();
                                    mJSwebView.loadUrl(webUrl);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            },
                            "确定",
                            "考虑一下",
                            false);
                }
            });
        }
        // Loading the home URL clears the WebView history, so going back does not return to
        // earlier pages.
        if (!TextUtils.isEmpty(url) &&
                url.startsWith(webUrl)) {
            mJSwebView.clearHistory();
        }
        return false;
    }

    /**
     * Returns "" when the URL has no request_no parameter.
     */
    public static String getRequestNo(String url) {
        return getQueryParam(url,"request_no");
    }

    /**
     * Splits on '?' and reads only the part after the first one, then splits on '&'. The first
     * pair starting with "key=" wins and every "key=" inside it is removed. For example,
     * "a?x=1&pid=7" with key "pid" gives "7". Fragments are not stripped, so "a?pid=7#t" gives
     * "7#t", and no URL decoding is done. Empty input or a missing key gives "".
     */
    public static String getQueryParam(String url, String key) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String[] split = url.split("\\?");

        String value = "";

        if (split.length > 1) {
            String[] queryParams = split[1].split("&");
            for (String queryTmp : queryParams) {
                if (queryTmp.startsWith(key + "=")) {
                    value = queryTmp.replace(key + "=", "");
                    break;
                }
            }
        }
        return value;

    }

    /**
     * Runs three independent checks, so the home URL can both trigger the payment retry and
     * re-initialise the bridge.
     */
    @Override
    public void onPageFinish(String url) {
        Log.d("TrainCampManager", "onPageFinish-->" + url);
        if (!TextUtils.isEmpty(url) &&
                url.startsWith(UrlConstants.youzanGoodsUrl)) {
            CoreProvider.getPreferences().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageUtils.showDialog(mJSwebView.getContext(), "购买时请使用伴读宝登录的手机号（" + CoreProvider.getPreferences().getPhone()
                            + "）购买，如果购买失败请点击右下方的客服按钮处理", "注意");
                }
            });
        }
        if (TextUtils.equals(url, webUrl)) {
            Log.d("TrainCampManager", "isSyncTradeFail" + CoreProvider.getPreferences().isYzTradePaid());
            // Retries only when a trade id is stored but not yet marked paid.
            if( !CoreProvider.getPreferences().isYzTradePaid() && !TextUtils.isEmpty(CoreProvider.getPreferences().getYzTradeId())){
                refreshPayment();
            }
        }

        if (TextUtils.equals(url, UrlConstants.poetryBaseUrl + "views/test_poetry.html")||
            TextUtils.equals(url, UrlConstants.poetryBaseUrl + "views/exercise_one.html")||
            TextUtils.equals(url, webUrl)
                ) {
            // Calls inItBridgeJs with no data 100 ms after the page finishes, and only on the two
            // poetry pages and the home page.
            CoreProvider.getPreferences().postDelayed(new Runnable() {
                @Override
                public void run() {
                    callJSFunc("inItBridgeJs",null);
                }
            },100);

        }
    }

    /**
     * A grant sets the camp-first flag in preferences; a denial shows a toast and runs onDenied
     * when it is not null.
     */
    @Override
    public void checkPeission(final Runnable onDenied) {
        AndPermission.with(mJSwebView.getContext()).runtime().permission(Manifest.permission.RECORD_AUDIO).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                CoreProvider.getPreferences().setCampFirst(true);
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                ToastUtil.showShortToast("没有权限");
                if(onDenied != null){
                    onDenied.run();
                }
            }
        }).start();

    }

    /**
     * The first listener does nothing and the second calls refreshPayment, so the user can retry
     * as often as the sync keeps failing.
     */
    public void showSyncDelayDialog() {
        MessageUtils.showChoiceDialog(mJSwebView.getContext(),
                "系统检测您已成功付款，订单同步有延迟，请稍等。如果多次刷新仍未同步成功，请点击右下角客服按钮联系客服处理",
                "提示",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        refreshPayment();
                    }
                },
                "取消",
                "刷新",
                false);
    }

    /**
     * Shows loading, then queries the stored trade id. On success it marks the trade paid and
     * reloads the page; on an unsuccessful response it shows showSyncDelayDialog; on a task
     * failure it only dismisses loading.
     */
    public void refreshPayment() {
        DialogManagerProvider.getDialogManager().showLoading(context);
        UserManager.getInstance().myYzTrade(CoreProvider.getPreferences().getYzTradeId(), new CoreProvider.TaskCallbackWithCode() {
            @Override
            public void taskOk(String tag, Object obj) {
                Response response = (Response)obj;
                handleTradeResult(tag, response);
            }

            @Override
            public void taskFail(String tag, int status, Object response) {
                DialogManagerProvider.getDialogManager().dismissLoading();
            }

            public void handleTradeResult(String tag, Response response) {
                DialogManagerProvider.getDialogManager().dismissLoading();
                if (response.isSuccess()) {
                    CoreProvider.getPreferences().setYzTradePaid(CoreProvider.getPreferences().getYzTradeId());
                    mJSwebView.reload();
                } else {
                    showSyncDelayDialog();
                }
            }
        });
    }

    /**
     * True only for an informStatusJs payload whose msg is "0" while no recording is running; a
     * payload that fails to parse gives false.
     */
    @Override
    public boolean confirmStatus(String functionName, String data) {
        MSGBean vo = JsonUtils2.fromJson(data, MSGBean.class);
        return TextUtils.equals(functionName, "informStatusJs") &&
                !voiceStarted && vo != null && TextUtils.equals(vo.msg, "0");
    }

    /**
     * Checks in order: exit URLs go straight to the home URL, test_poetry loads select_poetry
     * directly, and the other mapped pages set a target that is then searched in the history.
     */
    @Override
    public void canGoback(Runnable runnable) {
        String url = mJSwebView.getUrl();
        String targetUrl = "";

        if (handleExitUrl(url, mJSwebView.getContext())) {
            Log.d("TrainCampManager", "will go home");
            mJSwebView.loadUrl(webUrl);
            return;
        }

        if(TextUtils.equals(url,UrlConstants.poetryBaseUrl + "views/test_poetry.html")){
            mJSwebView.loadUrl(UrlConstants.poetryBaseUrl + "views/select_poetry.html");
            return;
        }else if(TextUtils.equals(url,UrlConstants.poetryBaseUrl + "views/select_poetry.html")){
            targetUrl = UrlConstants.poetryBaseUrl + "views/today_exercise.html";
        }else if(TextUtils.equals(url,UrlConstants.poetryBaseUrl + "views/today_exercise.html") ||
                TextUtils.equals(url,UrlConstants.poetryBaseUrl + "views/all_exercise.html")){
            targetUrl = webUrl;
        }

        // Finds the first history entry whose URL equals targetUrl and turns it into a relative
        // step; for example, a target at index 1 with current index 4 gives -3. An unmapped page
        // leaves targetUrl "", which usually matches nothing and leaves the step at 0.
        WebBackForwardList pageHistory = mJSwebView.copyBackForwardList();

        int currentIndex = pageHistory.getCurrentIndex();
        int size = pageHistory.getSize();
        int backOrForwardIndex = 0;

        Log.d("TrainCampManager", "CurrentIndex: " + pageHistory.getCurrentIndex());
        for (int i = 0; i < size; i++) {
            WebHistoryItem item = pageHistory.getItemAtIndex(i);
            Log.d("TrainCampManager", "itemAtIndex -> " + item.getUrl() + " <--->" + item.getOriginalUrl());
            if(TextUtils.equals(item.getUrl(),targetUrl)){
                backOrForwardIndex =i - currentIndex;
                break;
            }
        }

        Log.d("TrainCampManager",mJSwebView.getUrl());
        // When today_exercise is not in the history, it is loaded directly instead of falling back
        // to the runnable.
        if(backOrForwardIndex == 0 && //特殊处理
                TextUtils.equals(targetUrl,UrlConstants.poetryBaseUrl + "views/today_exercise.html")){
            mJSwebView.loadUrl(UrlConstants.poetryBaseUrl + "views/today_exercise.html");
            return;
        }

        // A step of 0 means no target was found in the history, so the caller's runnable handles
        // the back action.
        if (mJSwebView.canGoBackOrForward(backOrForwardIndex) && backOrForwardIndex != 0) {
            mJSwebView.goBackOrForward(backOrForwardIndex);
        } else {
            runnable.run();
        }
    }

    /**
     * Without RECORD_AUDIO permission it replies with MSGBean("3", "") and does not record.
     * Otherwise it starts recording the sentence text in "cn.sent.score" mode and replies with the
     * engine status read right after startRecord.
     */
    private void handleVoiceStart(String data, CallBackFunction getResultFromJs) {
        Log.e("TrainCampManager", "js调用->jsVoiceStart1:" + data);
        if (!AndPermission.hasPermissions(mJSwebView.getContext(), Manifest.permission.RECORD_AUDIO)) {
            getResultFromJs.onCallBack(JsonUtils2.toJson(new MSGBean("3", "")));
            return;
        }
        VoiceStartBean voiceStartBean = JsonUtils2.fromJson(data, VoiceStartBean.class);

        voiceEngine.startRecord(voiceStartBean.text, "cn.sent.score");

        getResultFromJs.onCallBack(JsonUtils2.toJson(new MSGBean(voiceEngine.getEngineStatus() + "", "")));
    }

    /**
     * Returns "" when the key is missing or getString throws.
     */
    private String getAudioUrl(JSONObject data) {
        if (data.has("audioUrl")) {
            try {
                return data.getString("audioUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    /**
     * For URLs that already carry a query: the parameters are joined with '&' instead of '?', and
     * baseUrl keeps the URL that was passed in.
     */
    public static void setUrlWithParams(String url) {
        baseUrl = url;
        webUrl = url + "&channel=HUIDU_BABY_H5&token=" + CoreProvider.getPreferences().getToken() + "&userid=" + CoreProvider.getPreferences().getUserId();

    }

    /**
     * Returns the URL without the added token parameters; it is null until a setter has run.
     */
    public static String getBaseUrl() {
        return baseUrl;
    }

}
