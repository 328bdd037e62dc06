/*
 * Reports click events to the statistics API. collectClickEvent, or collect for a ClickInfo, picks
 * banner, navigation or card by event type; each branch reads the event's page and content fields,
 * adds the app key, installation id and signed-in uid, and sends one asynchronous request whose
 * failure is only logged. The installation id lookup needs StoragePaths to hold the application
 * before the first report.
 */
package com.jaltalor.platform.util;

import com.jaltalor.platform.click.ClickInfo;

import android.content.Context;

import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.event.ClickEvent;
import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.StatResult;
import com.jaltalor.platform.user.UserCache;
import com.jaltalor.rxcore.Observer;

/**
 * @description 点击事件统计
 */
public class CollectionManager {
    /**
     * Created lazily without synchronization, so two threads calling getInstance at once may each
     * build an instance.
     */
    private static CollectionManager instance;
    /**
     * Holds the app key from PlatformConfig, sent as the first argument of every request.
     */
    private String deviceId;
    /**
     * Refreshed before every request; DeviceInfo caches the value, so only the first lookup
     * touches the file.
     */
    private String installationId;

    private CollectionManager(Context context) {
        deviceId = PlatformConfig.getInstance(context).getAppKey();
    }

    /**
     * The context is used only on the first call; later calls ignore it and return the same
     * instance.
     */
    public static CollectionManager getInstance(Context context) {
        if (instance == null) {
            instance = new CollectionManager(context);
        }
        return instance;
    }

    /**
     * 事件跟踪
     * 数据封装后打点
     *
     * @param clickEvent 点击事件
     */
    public void collectClickEvent(ClickEvent clickEvent) {
        LogUtil2.error("ClickEventCollect", "collectClickEvent() " + clickEvent);

        // Types 1, 2 and 3 map to banner, navigation and card; any other type is only logged at
        // debug level and sends nothing.
        switch (clickEvent.getType()) {
            case 1:
                collectBannerClick(clickEvent);
                break;
            case 2:
                collectNavigationClick(clickEvent);
                break;
            case 3:
                collectCardClick(clickEvent);
                break;
            default:
                LogUtil2.debug("ClickEventCollect", "collectClickEvent() default " + clickEvent);
        }

    }

    /**
     * Sends the content id and content name in that order, then the constant 2, the installation
     * id and the uid; the card request also takes two trailing nulls the other requests lack.
     */
    private void collectCardClick(ClickEvent clickEvent) {
        String pageId = clickEvent.getPageId();
        String pageName = clickEvent.getPageName();
        int position = clickEvent.getPosition();
        String viewName = clickEvent.getContentId();
        String viewId = clickEvent.getContentName();
        installationId = DeviceInfo.getInstallationId(StoragePaths.getApplication());
        // onNext passes results to an empty handleResult and errors are only logged under the
        // "Card" tag, so a lost report never reaches the caller.
        HttpServices.ServiceAccessors.getStatisticsApi()
                .recordCardClick(deviceId, clickEvent.getItemId(),
                        pageId, pageName, position, viewName, viewId, 2,
                        installationId, getAccessTokenId(), null, null)
                .subscribeOnMainUI(new Observer<StatResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(StatResult result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil2.warn("ClickEventCollect", "Card", e);
                    }

                    public void handleResult(StatResult result) {
                    }
                });
    }

    /**
     * Same field reads as collectCardClick, sent through recordNavigationClick without the two
     * trailing arguments; errors are logged under "Navigation".
     */
    private void collectNavigationClick(ClickEvent clickEvent) {
        String pageId = clickEvent.getPageId();
        String pageName = clickEvent.getPageName();
        int position = clickEvent.getPosition();
        String viewName = clickEvent.getContentId();
        String viewId = clickEvent.getContentName();
        installationId = DeviceInfo.getInstallationId(StoragePaths.getApplication());
        HttpServices.ServiceAccessors.getStatisticsApi()
                .recordNavigationClick(deviceId, clickEvent.getItemId(),
                        pageId, pageName, position, viewName, viewId, 2,
                        installationId, getAccessTokenId())
                .subscribeOnMainUI(new Observer<StatResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(StatResult result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil2.warn("ClickEventCollect", "Navigation", e);
                    }

                    public void handleResult(StatResult result) {
                    }
                });
    }

    /**
     * Same as the navigation branch but sent through recordBannerClick and logged under "Banner".
     */
    private void collectBannerClick(ClickEvent clickEvent) {
        String pageId = clickEvent.getPageId();
        String pageName = clickEvent.getPageName();
        int position = clickEvent.getPosition();
        String viewName = clickEvent.getContentId();
        String viewId = clickEvent.getContentName();
        installationId = DeviceInfo.getInstallationId(StoragePaths.getApplication());
        HttpServices.ServiceAccessors.getStatisticsApi()
                .recordBannerClick(deviceId, clickEvent.getItemId(),
                        pageId, pageName, position, viewName, viewId, 2,
                        installationId, getAccessTokenId())
                .subscribeOnMainUI(new Observer<StatResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(StatResult result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil2.warn("ClickEventCollect", "Banner", e);
                    }

                    public void handleResult(StatResult result) {
                    }
                });
    }

    /**
     * Returns null when no access token is cached, so clicks made while signed out go out without
     * a uid.
     */
    private String getAccessTokenId() {
        AccessToken token = UserCache.getInstance().loadAccessToken();
        return token != null ? token.getUid() : null;
    }

    /**
     * A tap on a channel page's card (the audio platform UI): its click target, tagged with the
     * channel, goes out as a card click.
     */
    public void collect(ClickInfo clickInfo) {
        // Only PlayItemData is reported; any other ClickInfo, or null, fails instanceof and is
        // ignored. The title fills both the fourth and the last ClickEvent constructor argument.
        if (clickInfo instanceof ClickInfo.PlayItemData) {
            ClickInfo.PlayItemData data = (ClickInfo.PlayItemData) clickInfo;
            collectClickEvent(new ClickEvent(data.getType(), data.getLineId(), data.getId(), data.getTitle(), data.getLinkType(), data.getValue(), data.getTitle()));
        }
    }
}
