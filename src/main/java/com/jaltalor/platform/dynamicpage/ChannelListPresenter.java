/*
 * Loads the channel list for a music page, either by a signed request or from a response kept in a
 * static field, and reports it to ChannelListView. A successful response stores several page
 * settings through TemporaryProperty. The serialized channel list is then compared with the
 * CacheChannels read by getCachedChannels: a match gets showEqualCacheView, otherwise the view
 * gets showSuccessView and a new CacheChannels is written to disk. callStatistics makes the same
 * request on a background thread and only fills the static response, which later loads reuse
 * unless clear is true.
 */
package com.jaltalor.platform.dynamicpage;

import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.jaltalor.platform.common.cache.CacheChannels;
import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.dynamicpage.Channel;
import com.jaltalor.platform.http.bean.dynamicpage.ChannelListResponse;
import com.jaltalor.platform.user.UserCache;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.DeviceInfo;
import com.jaltalor.platform.util.GsonHelper;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.PlatformConfig;
import com.jaltalor.platform.util.SignUtil;
import com.jaltalor.platform.util.StoragePaths;
import com.jaltalor.platform.util.TemporaryProperty;
import com.jaltalor.platform.util.cache.DiskCache;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelListPresenter {
    private final SubscriptionEnable subscriptions;
    private final Context context;
    private final ChannelListView view;

    public ChannelListPresenter(SubscriptionEnable subscriptions, Context context, ChannelListView view) {
        this.subscriptions = subscriptions;
        this.context = context;
        this.view = view;
    }

    public void loadChannelList() {
        // Uses the in-memory response if one exists, because clear is false.
        loadChannelListFor(null, false);
    }

    /**
     * A null result from buildRequestParams means the parameters could not be built or signed; the
     * view then gets showErrorView(null, false) and no request is made.
     */
    public void loadChannelListFor(String appKey, boolean clear) {
        String requestParams = buildRequestParams(getAppContext(), null);
        if (requestParams == null) {
            view.showErrorView(null, false);
            return;
        }
        fetchChannelList(requestParams, clear);
    }

    /**
     * Fills a JSON object with app, device, user and package identifiers and returns it signed by
     * SignUtil.sign, using the configured app key when appKey is empty. A JSONException while
     * filling is only printed, so the signed text may lack later fields; any other exception,
     * including one from signing, is logged and yields null.
     */
    private static String buildRequestParams(Context context, String appKey) {
        try {
            JSONObject params = new JSONObject();
            try {
                PlatformConfig config = PlatformConfig.getInstance(context);

                params.put("appKey", TextUtils.isEmpty(appKey) ? config.getAppKey() : appKey);// 应用标识
                params.put("deviceId", DeviceInfo.getDeviceId(context));//设备id
                params.put("uid", UserCache.getCachedTokenKey());
                params.put("packId", config.getPackageName());
                params.put("clientOsType", 2);
                params.put("version", "1.4.15");
                params.put("sn", config.getSn());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return SignUtil.sign(params.toString());
        } catch (Exception e) {
            LogUtil2.warn("JaltalorTAG", "", e);
        }
        return null;
    }

    /**
     * Parameters and TemporaryProperty are built from the application context, not from the
     * context passed in.
     */
    private Context getAppContext() {
        return context.getApplicationContext();
    }

    /**
     * 请求频道列表
     */
    private void fetchChannelList(String params, boolean clear) {
        CommonObserver observer = new CommonObserver() {
            @Override
            public void onError(String message) {
                LogUtil2.warn("FragmentMusic", "getChannelList() onError", message);
                view.showErrorView(null, false);
            }

            @Override
            public void onNext(Object data) {
                handleResponse((ChannelListResponse) data);
            }

            // Only a successful response replaces cachedChannelList and the stored settings; a
            // failure leaves any earlier response in place for the next load that does not clear.
            public void handleResponse(ChannelListResponse response) {
                if (!response.isSuccess()) {
                    LogUtil2.debug("FragmentMusic", "getChannelList() onNext getChannelList errorCode = ", response.getCode(), "   msg = " + response.getMsg());
                    view.showErrorView(response.getMsg(), true);
                    return;
                }
                cachedChannelList = response;
                ChannelListResponse.ChannelListResult result = response.getResult();
                boolean showXmlyCategory = result.getShowXmlyCategory() == 1;
                int industryId = result.getIndustryId();
                int hotWordCategoryId = DensityUtils.parseInt(result.getLinkHotWordsCategoryId());
                String showModelList = result.getShowModelList();
                int generalizeApp = result.getIsGeneralizeApp();
                String payType = result.getPayType();
                // Settings are saved on every successful response, whether or not the channel list
                // changed.
                TemporaryProperty.getInstance(getAppContext()).save(showXmlyCategory, industryId, hotWordCategoryId, showModelList, generalizeApp, payType);
                // The list is serialized to JSON and compared as text with the disk copy, so any
                // change of field or order counts as different.
                String channelListJson = GsonHelper.toJson(result.getList());
                //缓存相同，直接加载缓存
                if (isCacheEqual(cachedChannels, channelListJson)) {
                    LogUtil2.debug("JaltalorMusicFragment", "loadChannelList() isCacheAllEqual.");
                    view.showEqualCacheView(new ArrayList<>(result.getList()));
                } else {
                    // The view gets a new ArrayList of the channels; the disk entry keeps the JSON
                    // string and the same flags, but not the pay type or the generalize flag.
                    view.showSuccessView(new ArrayList<>(result.getList()));
                    cachedChannels = new CacheChannels();
                    cachedChannels.channelList = channelListJson;
                    cachedChannels.showXmlyCategory = showXmlyCategory;
                    cachedChannels.industryId = industryId;
                    cachedChannels.hotWordCategoryId = hotWordCategoryId;
                    cachedChannels.showModelList = showModelList;
                    DiskCache.open(StoragePaths.getCacheDir()).put(TAG, cachedChannels);
                }
            }
        };
        // With a kept response and clear false, no request is sent: Observable.create hands the
        // kept response to the same observer, so it still goes through the cache comparison. This
        // subscription is not added to subscriptions.
        if (cachedChannelList != null && !clear) {
            LogUtil2.debug("FragmentMusic", "getChannelList() sChannelList");
            Observable.create(new Func1<Void, ChannelListResponse>() {
                @Override
                public ChannelListResponse call(Void aVoid) {
                    return cachedChannelList;
                }
            }).subscribeOnMainUI(observer);
        } else {
            // Otherwise the signed request is sent and its subscription is registered with the
            // owner's SubscriptionEnable.
            Subscription subscription = HttpServices.getChannelApi()
                    .getChannelList(params)
                    .subscribeOnMainUI(observer);
            subscriptions.addSubscription(subscription);
        }
    }

    /**
     * Disk cache key for the CacheChannels entry, shared by put and get.
     */
    private final static String TAG = "JaltalorMusicFragmentChannelList";
    private CacheChannels cachedChannels;

    /**
     * 判断缓存是否相等
     */
    public boolean isCacheEqual(CacheChannels caches, String newList) {
        // A null cache or a null list never counts as equal.
        if (caches == null || newList == null)
            return false;
        return newList.equals(caches.channelList);
    }

    /**
     * Reads the disk entry and, when it is a CacheChannels, also keeps it in cachedChannels so the
     * next response is compared against it; anything else returns null and leaves the field
     * unchanged.
     */
    public CacheChannels getCachedChannels() {
        Object object = DiskCache.open(StoragePaths.getCacheDir()).get(TAG);
        if (object instanceof CacheChannels) {
            cachedChannels = (CacheChannels) object;
            return cachedChannels;
        }
        return null;
    }

    /**
     * Static, so a response fetched by callStatistics or by any instance is reused by every
     * ChannelListPresenter in the process.
     */
    private static ChannelListResponse cachedChannelList;

    /**
     * <p>统计调用次数</p>
     */
    public static void callStatistics(final Application application) {
        LogUtil2.info("callStatistics()", Process.myPid());
        // Runs on a new single-thread executor and builds the parameters from the application; its
        // result only updates cachedChannelList and the log, and no view is told.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                SimpleSubscriptionEnable subscriptions = new SimpleSubscriptionEnable();
                String requestParams = buildRequestParams(application, null);
                Subscription subscribe = HttpServices.getChannelApi()
                        .getChannelList(requestParams)
                        .subscribe(new CommonObserver() {
                            @Override
                            public void onError(String message) {
                                LogUtil2.info("callStatistics() showSuccessView()", message);
                            }

                            @Override
                            public void onNext(Object data) {
                                handleResponse((ChannelListResponse) data);
                            }

                            public void handleResponse(ChannelListResponse response) {
                                if (response.isSuccess()) {
                                    cachedChannelList = response;
                                }
                                LogUtil2.info("callStatistics() showSuccessView()");
                            }
                        });
                subscriptions.addSubscription(subscribe);
            }
        });
    }

    /**
     * showErrorView's second argument is false when the parameters or the request failed, and true
     * when the server answered with a failure.
     */
    public interface ChannelListView {
        void showEqualCacheView(ArrayList<Channel> newList);

        void showSuccessView(ArrayList<Channel> newList);

        void showErrorView(String message, boolean success);
    }
}
