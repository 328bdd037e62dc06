/*
 * Measures how long each named page stays open and reports stays longer than three seconds to the
 * statistics service. A lazily created process-wide instance keeps one PageTimer per page name, so
 * every caller that asks for the same name shares one timer. Callers call start when the page
 * shows and stop when it leaves. stop turns the elapsed time into whole seconds and passes it to
 * recordPageStay, which sends it with the app key, device id and cached token key.
 */
package com.jaltalor.platform.http.helper;

import android.text.TextUtils;

import com.jaltalor.platform.user.UserCache;
import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.StatResult;
import com.jaltalor.platform.util.DeviceInfo;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.PlatformConfig;
import com.jaltalor.platform.util.StoragePaths;
import com.jaltalor.rxcore.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * Page Statistics Utils.
 */

public class PageStatistics {

    /**
     * Keyed by page name; entries are only ever added, so a timer lasts as long as the instance
     * does.
     */
    private Map<String, PageTimer> trackers = new HashMap<>();

    /**
     * Get or create the timer of a page.
     *
     * @param pageName name of the page
     * @return PageTimer
     */
    public static PageTimer getPageTimer(String pageName) {
        PageTimer p = getInstance().trackers.get(pageName);
        if (p == null) {
            p = new PageTimer(pageName);
            getInstance().trackers.put(pageName, p);
        }
        return p;
    }

    public static class PageTimer {

        private String pageName;
        private long startTime = 0;

        public PageTimer(String pageName) {
            this.pageName = pageName;
        }

        /**
         * Only the first start counts; later calls before a stop keep the original
         * start time.
         */
        public void start() {
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            }
        }

        public void stop() {
            // Integer division truncates: a start at 10,000 ms and a stop at 14,500 ms gives 4
            // seconds and is recorded, while a stop at 13,999 ms gives 3 seconds and is dropped.
            int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000L);
            //如果从未执行Start动作，或者，本次停留不超过3秒，此类数据将不会统计
            if (startTime <= 0 || seconds <= 3) {
                startTime = 0;
                return;
            }
            // The timer is reset before sending, so the next start begins a fresh span even if the
            // upload fails.
            startTime = 0;
            recordPageStay(pageName, seconds);
        }
    }

    /**
     * 记录一个页面停留的时间，并发送至服务器保存
     *
     * @param pageName page name
     * @param stayTime remain time(s)
     */
    public static void recordPageStay(String pageName, int stayTime) {
        // A zero stay or an empty name sends nothing; stop already drops stays of three seconds or
        // less, so these guards matter mainly for direct callers.
        if (stayTime == 0) {
            return;
        }
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        HttpServices.Api.getStatisticsService().recordPageRemainTime(PlatformConfig.getInstance(StoragePaths
                .getApplication()).getAppKey(), DeviceInfo.getDeviceId(StoragePaths.getApplication()), UserCache.getCachedTokenKey(), pageName, stayTime, 2)
                .subscribeOnMainUI(new Observer<StatResult>() {

                    @Override
                    public void onNext(StatResult result) {
                        //NOP.
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil2.debug("PageStatistic", "onError()", e);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    private static PageStatistics getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {

        private static final PageStatistics instance = new PageStatistics();
    }
}
