/*
 * Finds a reachable endpoint and its resolved IP address. It first fetches a config from the
 * built-in hosts, one after another, caches it and parses out a list of wss hosts. Each host is
 * then resolved through the HttpDNS service and probed at its /healthy_check path. The first host
 * whose probe answers "OK" with a non-empty IP goes to the listener. Requests and lookups run on
 * one background thread, and results return to the main thread through a Handler that calls getIp
 * or getNewUrls; failures move to the next host or end in httpNdsDataFail.
 */
package com.xs.dynvisit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dnslib.core.resolver.impl.HttpDnsFactory;
import com.dnslib.core.resolver.impl.HttpDnsService;
import com.sdk.HttpCallback;
import com.sdk.ResponseCallback;
import com.sdk.prefs.BasicUrlsCache;
import com.sdk.entity.BasicUrlsEntity;
import com.sdk.entity.GingerEndpointsEntity;
import com.xs.utils.JsonUtils;
import com.xs.utils.LogUtil;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

public class HttpDNS {
    private final static String TAG = "HttpDns";

    private final static boolean IS_DEBUG = false;

    private HttpDnsService mHttpDNS;

    private HttpCallback mHttpDnsListener;

    /**
     * Hosts to health-check; starts as the built-in list and is replaced whole by the wss list
     * parsed from a fetched config.
     */
    private ArrayList<String> mWssList;

    /**
     * Built-in host names and literal addresses, used to seed mWssList and, in order, as the
     * config servers tried by getNewEvaluatingUrls.
     */
    public static final String[] NATIVE_URLS_RELEASE;

    private static final String[] NATIVE_URLS_DEBUG;

    static {
        NATIVE_URLS_RELEASE = new String[]{"main.dns-service.example", "node-01.dns-service.example",
                "node-02.dns-service.example", "node-03.dns-service.example", "203.0.113.10",
                "203.0.113.20"};
        NATIVE_URLS_DEBUG = new String[]{"main.dns-service.example", "node-01.dns-service.example",
                "node-02.dns-service.example", "node-03.dns-service.example", "203.0.113.10",
                "203.0.113.20", "staging.dns-service.example"};
    }

    private String mAccountId;
    private String mAppKey;
    /**
     * Position in mWssList of the next host to probe; wraps to 0 past the end and is reset when a
     * new list arrives.
     */
    private int mCurrentIndex;
    private Handler mHandler;
    /**
     * Count of consecutive failed probes; once it reaches the list size, the next failure resets
     * it and reports httpNdsDataFail.
     */
    private int mOkReqeustIndex;
    /**
     * The URL last probed; volatile because it is written by whichever thread runs updateWssUrl
     * and read on the main thread in getIp.
     */
    private volatile String mCheckUrl;
    /**
     * A single worker, so requests and DNS lookups run one at a time in the order submitted.
     */
    private ExecutorService mExecutorService;

    /**
     * Message types: an IP lookup finished, or a config body (possibly empty) is ready to parse.
     */
    private static final int HANDLE_GET_IP = 10000;
    private static final int HANDLE_GET_NEW_URLS = 10001;

    private Context mContext;

    /**
     * The built-in hosts are in mWssList before any probe, and the handler exists before any
     * background task can post to it. Nothing is fetched until getCurrentEvaluatingUrls or
     * updateWssUrl is called.
     */
    public HttpDNS(Context context , String appKey , String accountId) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mWssList = new ArrayList<>();
        mContext = context;
        mAccountId = accountId;
        mAppKey = appKey;
        mCurrentIndex = 0;
        initDefaultUrls();
        initHttpDns(context , accountId);
        initHandler();
    }

    public void setHttpDnsListener(HttpCallback listener) {
        mHttpDnsListener = listener;
    }

    private void initDefaultUrls() {
        Collections.addAll(mWssList, NATIVE_URLS_RELEASE);
    }

    private void initHttpDns(Context context , String accountId) {
        mHttpDNS = HttpDnsFactory.create(context.getApplicationContext(), accountId);
        mHttpDNS.setPreResolveEnabled(true);
    }

    private void initHandler() {
        // Bound to the main looper, so getIp and getNewUrls always run on the main thread, one
        // message at a time, whichever thread posted.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HANDLE_GET_IP:
                        getIp((String) msg.obj);
                        break;
                    case HANDLE_GET_NEW_URLS:
                        getNewUrls((String) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Accepts the result only if the body is exactly "OK" and the ip is non-empty; a null or empty
     * ip counts as failure. These callbacks run on the executor thread, so the listener hears
     * success from there.
     */
    private void getIp(final String ip) {
        basicReqeust(mCheckUrl, new ResponseCallback() {
            @Override
            public void responseSuccess(String response) {
                LogUtil.w(TAG, "OkReqeust responseSuccess");
                if ("OK".equals(response)) {
                    if (!TextUtils.isEmpty(ip)) {
                        if (mHttpDnsListener != null) {
                            mHttpDnsListener.httpNdsDataSuccess(ip);
                        }
                    } else {
                        responseFail();
                    }
                } else {
                    responseFail();
                }
            }

            @Override
            public void responseFail() {
                LogUtil.w(TAG, "OkReqeust responseFail");
                // Example with three hosts: failures raise the count 0→1→2→3, each retrying the
                // next host through updateWssUrl; the failure after that finds 3 >= 3, resets the
                // count and reports failure.
                if (mOkReqeustIndex >= mWssList.size()) {
                    mOkReqeustIndex = 0;
                    httpNdsDataFail();
                } else {
                    mOkReqeustIndex++;
                    updateWssUrl();
                }
            }
        });
    }

    /**
     * An empty body, unparseable JSON, missing endpoints or an empty wss list each end in
     * httpNdsDataFail; otherwise the new list replaces mWssList and probing restarts from its
     * first host.
     */
    private void getNewUrls(String response) {
        if (!TextUtils.isEmpty(response)) {
            LogUtil.w(TAG, "HANDLE_GET_NEW_URLS: " + response);
            BasicUrlsEntity basic = JsonUtils.parseBasicJson(response);
            if (null == basic) {
                httpNdsDataFail();
                return;
            }
            initPreResoveHosts(basic);
            GingerEndpointsEntity model = basic.getGingerEndpoints();

            if (null == model) {
                httpNdsDataFail();
                return;
            }

            ArrayList<String> list = model.getWss();
            if (null == list || list.size() <= 0) {
                httpNdsDataFail();
                return;
            }

            // Reset before swapping so updateWssUrl starts at the new list's first host rather
            // than at an index left over from the old list.
            mCurrentIndex = 0;
            mWssList = list;
            updateWssUrl();
        } else {
            httpNdsDataFail();
        }
    }

    /**
     * 更新ws、wss url
     */
    public void updateWssUrl() {
        // An empty or null list does nothing and reports nothing. Example: with 3 hosts and index
        // 2, host 2 is probed and the index wraps to 0. The lookup is asynchronous; its IP arrives
        // later as HANDLE_GET_IP.
        if (mWssList != null && mWssList.size() > 0) {
            setPreResoveHosts(mWssList);
            mCheckUrl = getCurrentUrl();
            httpDnsReqeust(mCheckUrl);
            mCurrentIndex++;

            if (mCurrentIndex >= mWssList.size()) {
                mCurrentIndex = 0;
            }
        }
    }

    /**
     * 获取当前评测的url
     */
    public void getCurrentEvaluatingUrls() {
        // isHaveNewEvaluatingUrls returns false, so this always fetches fresh config over the
        // network; the other branch would replay the cached body.
        if (isHaveNewEvaluatingUrls()) {
            BasicUrlsCache cache = BasicUrlsCache.getInstance(mContext);
            sendHandleMessage(HANDLE_GET_NEW_URLS, cache.getBasicUrls());
        } else {
            getNewEvaluatingUrls();
        }
    }

    /**
     * Returns empty when the list is empty or the index is out of range; httpDnsReqeust then fails
     * to build a URL and reports httpNdsDataFail.
     */
    private String getCurrentUrl() {
        if (mWssList == null || mWssList.size() <=0) {
            return "";
        } else {
            if (mCurrentIndex >= mWssList.size()) {
                return "";
            }
            return "https://" + mWssList.get(mCurrentIndex) + "/healthy_check";
        }
    }

    private void sendHandleMessage(int type, String const_str) {
        // Messages are dropped while the handler is null.
        if (mHandler != null) {
            Message m = mHandler.obtainMessage();
            m.what = type;
            m.obj = const_str;
            mHandler.sendMessage(m);
        }
    }

    private void initPreResoveHosts(BasicUrlsEntity basic) {
        GingerEndpointsEntity endpoints = basic.getGingerEndpoints();
        if (null != endpoints) {
            ArrayList<String> wss = endpoints.getWss();
            setPreResoveHosts(wss);
        }
    }

    private void setPreResoveHosts(ArrayList<String> hosts) {
        if (mHttpDNS != null && hosts != null && hosts.size() > 0) {
            mHttpDNS.preResolveHosts(hosts);
        }
    }

    /**
     * 本地是否有当前评测的urls
     */
    private boolean isHaveNewEvaluatingUrls() {
        return false;
    }

    /**
     * 获取最新的评测urls
     */
    private void getNewEvaluatingUrls() {
        // A successful body is cached before it is parsed; when every host fails, an empty body is
        // posted, which getNewUrls turns into httpNdsDataFail.
        recursionGetEvaluatingUrls(0, NATIVE_URLS_RELEASE, new ResponseCallback() {
            @Override
            public void responseSuccess(String response) {
                BasicUrlsCache.getInstance(mContext).setBasicUrls(response);
                sendHandleMessage(HANDLE_GET_NEW_URLS, response);
            }

            @Override
            public void responseFail() {
                sendHandleMessage(HANDLE_GET_NEW_URLS, "");
            }
        });
    }

    private void recursionGetEvaluatingUrls(int i, final String[] urls,
                                            final ResponseCallback responseCallback) {
        Log.w(TAG, "recursion i:" + i + " urls: " + Arrays.toString(urls));

        // Single-element arrays let the anonymous callback update values captured from this call.
        final int[] index = {i};

        final String[] responseStr = {""};

        // Past the last host, every attempt has failed, so the caller's callback gets
        // responseFail.
        if (i >= urls.length) {
            if (responseCallback != null) {
                responseCallback.responseFail();
            }
            return;
        }

        // Any body read without an exception counts as success, whatever its content. On failure
        // the next index is tried; the retry is queued on the executor, so the stack does not grow
        // with each host.
        try {
            basicReqeust("https://" + urls[i] + "/entry_param_config?application_id=" +
                    mAppKey + "&client_type=" + "app", new ResponseCallback() {
                @Override
                public void responseSuccess(String response) {
                    responseStr[0] = response;
                    if (responseCallback != null) {
                        responseCallback.responseSuccess(response);
                    }
                }

                @Override
                public void responseFail() {
                    index[0]++;
                    recursionGetEvaluatingUrls(index[0], urls, responseCallback);
                }
            });
        } catch (Exception e) {
            index[0]++;
            recursionGetEvaluatingUrls(index[0], urls, responseCallback);
        }
    }

    private void httpNdsDataFail() {
        if (mHttpDnsListener != null) {
            mHttpDnsListener.httpNdsDataFail();
        }
    }

    /**
     * Posts the lookup result, which may be null or empty, back as HANDLE_GET_IP; a malformed URL,
     * including the empty one from getCurrentUrl, reports failure.
     */
    private void httpDnsReqeust(final String originalUrl) {
        LogUtil.d(TAG, "httpDnsReqeust originalUrl: " + originalUrl);
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(originalUrl);
                    String ip = mHttpDNS.getIpByHost(url.getHost());
                    Log.d(TAG, "httpDns ip: " + ip);
                    sendHandleMessage(HANDLE_GET_IP, ip);
                } catch (Exception e) {
                    httpNdsDataFail();
                }
            }
        });
    }

    /**
     * An empty URL or one without http is reported through the listener, and the given callback is
     * never called.
     */
    private void basicReqeust(String originalUrl, ResponseCallback responseCallback) {
        if (TextUtils.isEmpty(originalUrl)) {
            // 请求地址为null或空，请求失败
            httpNdsDataFail();
            return;
        }

        // https must be tested first, since every https URL also contains http. Both tests match
        // the substring anywhere, not only as a prefix.
        if (originalUrl.contains("https")) {
            httpsReqeust(originalUrl, responseCallback);
        } else if (originalUrl.contains("http")) {
            httpReqeust(originalUrl, responseCallback);
        } else {
            httpNdsDataFail();
        }
    }

    private void httpReqeust(final String originalUrl, final ResponseCallback responseCallback) {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection con;
                    URL url = new URL(originalUrl);
                    con = (HttpURLConnection) url.openConnection();
                    // One-second connect and read timeouts, so a dead host fails quickly and the
                    // next host is tried sooner.
                    con.setConnectTimeout(1000);/* millisecond */
                    con.setReadTimeout(1000);/* millisecond */

                    // getInputStream throws for error status codes, which lands in the catch and
                    // counts as failure.
                    DataInputStream dis = new DataInputStream(con.getInputStream());
                    byte[] buf = new byte[4096];

                    StringBuilder sb = new StringBuilder();
                    int n = -1;
                    while ((n = dis.read(buf)) != -1) {
                        // Each chunk is decoded with the platform default charset.
                        sb.append(new String(buf, 0, n));
                    }
                    LogUtil.w(TAG, "Response: " + sb.toString());

                    if (responseCallback != null) {
                        responseCallback.responseSuccess(sb.toString());
                    }
                } catch (Throwable e) {
                    // Throwable is caught so any error, not just IOException, becomes responseFail
                    // and the retry chain continues.
                    Log.w(TAG, "normal request failed.", e);
                    if (responseCallback != null) {
                        responseCallback.responseFail();
                    }
                }
            }
        });
    }

    private void httpsReqeust(final String originalUrl,
                              final ResponseCallback responseCallback) {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpsURLConnection con;
                    URL url = new URL(originalUrl);
                    // A URL whose scheme is not https makes this cast throw, which counts as
                    // failure.
                    con = (HttpsURLConnection) url.openConnection();
                    con.setConnectTimeout(1000);/* millisecond */
                    con.setReadTimeout(1000);/* millisecond */
                    LogUtil.w(TAG, "originalUrl: " + originalUrl);
                    DataInputStream dis = new DataInputStream(con.getInputStream());
                    byte[] buf = new byte[4096];

                    StringBuilder sb = new StringBuilder();
                    int n = -1;
                    while ((n = dis.read(buf)) != -1) {
                        sb.append(new String(buf, 0, n));
                    }
                    LogUtil.w(TAG, "Response: " + sb.toString());

                    if (responseCallback != null) {
                        responseCallback.responseSuccess(sb.toString());
                    }
                } catch (Throwable e) {
                    Log.w(TAG, "normal request failed.", e);
                    if (responseCallback != null) {
                        responseCallback.responseFail();
                    }
                }
            }
        });
    }
}
