/*
 * Hands out typed HTTP service interfaces that all share one base URL. Each non-alias getter in
 * ServiceAccessors first runs ensureBaseUrl, then asks the ServiceManager singleton for an
 * implementation of the requested interface at that URL. ensureBaseUrl fills the static baseUrl
 * from PlatformConfig while it is null and throws PlatformException when PlatformConfig gives null
 * or a blank string. The alias getters, the Api class and the top-level static methods all forward
 * to those getters, so they pass through the same check and use the same URL. Because baseUrl is a
 * public static field, a value assigned before the first getter call is used instead of
 * PlatformConfig.
 */
package com.jaltalor.platform.http;

import com.jaltalor.platform.exception.PlatformException;
import com.jaltalor.platform.http.api2.StatisticsApi;
import com.jaltalor.platform.http.subject.AlbumApi;
import com.jaltalor.platform.http.subject.ChannelApi;
import com.jaltalor.platform.http.subject.ColumnApi;
import com.jaltalor.platform.http.subject.OpenPayApi;
import com.jaltalor.platform.http.subject.SearchApi;
import com.jaltalor.platform.http.subject.SubjectService;
import com.jaltalor.platform.http.subject.TrackApi;
import com.jaltalor.platform.http.api.BabyApi;
import com.jaltalor.platform.http.api.PlayHistoryApi;
import com.jaltalor.platform.http.api.SubscribeApi;
import com.jaltalor.platform.http.api.ThirdUidApi;
import com.jaltalor.platform.http.api.UserApi;
import com.jaltalor.platform.http.helper.ServiceManager;
import com.jaltalor.platform.util.PlatformConfig;

public final class HttpServices {
    public static class ServiceAccessors {
        /**
         * Shared by every accessor. ensureBaseUrl loads it only while it is null, so once it is
         * set it is not reloaded, and a value assigned from outside takes precedence over
         * PlatformConfig.
         */
        public static String baseUrl;

        /**
         * The trim means a URL made only of spaces, such as "   ", counts as empty and raises
         * PlatformException just as null does.
         */
        private static void ensureBaseUrl() {
            if (baseUrl == null) {
                baseUrl = PlatformConfig.getApiBaseUrl();
                if (baseUrl == null || baseUrl.trim().isEmpty()) {
                    throw new PlatformException("BaseUrl is Empty!");
                }
            }
        }

        public static StatisticsApi getStatisticsApi() {
            ensureBaseUrl();
            // ServiceManager supplies the implementation of the interface for this base URL. Every
            // getter below repeats the same two steps for its own interface.
            return ServiceManager.getInstance().getService(StatisticsApi.class, baseUrl);
        }

        public static ChannelApi getChannelApi() {
            ensureBaseUrl();
            return ServiceManager.getInstance().getService(ChannelApi.class, baseUrl);
        }

        public static SubjectService getSearchHelperApi() {
            ensureBaseUrl();
            return ServiceManager.getInstance().getService(SubjectService.class, baseUrl);
        }

        public static AlbumApi getAlbumApi() {
            ensureBaseUrl();
            return ServiceManager.getInstance().getService(AlbumApi.class, baseUrl);
        }

        public static OpenPayApi getOpenPayApi() {
            ensureBaseUrl();
            return ServiceManager.getInstance().getService(OpenPayApi.class, baseUrl);
        }

        public static OpenPayApi.OpenPayOrderApi getOpenPayOrderApi() {
            ensureBaseUrl();
            // The nested order interface is requested as its own service class, separate from
            // OpenPayApi, but with the same base URL.
            return ServiceManager.getInstance().getService(OpenPayApi.OpenPayOrderApi.class, baseUrl);
        }

        public static SearchApi getSearchApi() {
            ensureBaseUrl();
            return ServiceManager.getInstance().getService(SearchApi.class, baseUrl);
        }

        public static TrackApi getTrackApi() {
            ensureBaseUrl();
            return ServiceManager.getInstance().getService(TrackApi.class, baseUrl);
        }

        public static ColumnApi getColumnApi() {
            ensureBaseUrl();
            return ServiceManager.getInstance().getService(ColumnApi.class, baseUrl);
        }

        public static UserApi getUserApi() {
            ensureBaseUrl();
            return ServiceManager.getInstance().getService(UserApi.class, baseUrl);
        }

        public static BabyApi getBabyApi() {
            ensureBaseUrl();
            return ServiceManager.getInstance().getService(BabyApi.class, baseUrl);
        }

        public static SubscribeApi getSubscribeApi() {
            ensureBaseUrl();
            return ServiceManager.getInstance().getService(SubscribeApi.class, baseUrl);
        }

        public static PlayHistoryApi getPlayHistoryApi() {
            ensureBaseUrl();
            return ServiceManager.getInstance().getService(PlayHistoryApi.class, baseUrl);
        }

        public static ThirdUidApi getThirdUidApi() {
            ensureBaseUrl();
            return ServiceManager.getInstance().getService(ThirdUidApi.class, baseUrl);
        }

        // The names other callers use for the same services.
        public static ThirdUidApi getCouponApi() {
            // Each alias only forwards to the getter of the interface it returns, so it gets the
            // same base URL check. The alias name does not change which endpoints the returned
            // object offers.
            return getThirdUidApi();
        }

        public static UserApi getPaymentApi() {
            return getUserApi();
        }

        public static SubscribeApi getPriceApi() {
            return getSubscribeApi();
        }

        public static BabyApi getOrderApi() {
            return getBabyApi();
        }

        public static PlayHistoryApi getBillingApi() {
            return getPlayHistoryApi();
        }
    }

    /**
     * The services under the names of the statistics and token helpers.
     */
    public static class Api {
        public static StatisticsApi getStatisticsService() {
            // Forwards to ServiceAccessors, so the base URL is loaded and checked there.
            return ServiceAccessors.getStatisticsApi();
        }

        public static UserApi getPaymentService() {
            return ServiceAccessors.getUserApi();
        }

        public static PlayHistoryApi getBillingService() {
            return ServiceAccessors.getPlayHistoryApi();
        }
    }

    public static ChannelApi getChannelApi() {
        // Top-level shortcuts that forward to the matching ServiceAccessors getter with no extra
        // logic.
        return ServiceAccessors.getChannelApi();
    }

    public static OpenPayApi getOpenPayApi() {
        return ServiceAccessors.getOpenPayApi();
    }

    public static OpenPayApi.OpenPayOrderApi getOpenPayOrderApi() {
        return ServiceAccessors.getOpenPayOrderApi();
    }

    public static SubjectService getSearchHelperApi() {
        return ServiceAccessors.getSearchHelperApi();
    }
}
