/*
 * Places an order for one or more paid albums and turns it into something the UI can open for
 * payment. createOrder asks the server for an order number. It then either pays at once with a
 * coupon through submitPayOrder or fetches a payment URL through fetchOrderInfo, and both paths
 * end in PayCallback.onOrderInfo. At every step, transport errors go to onRequestError and
 * server-side rejections go to onFailure.
 */
package com.jaltalor.platform.paidalbum;

import android.app.Application;
import android.text.TextUtils;

import com.jaltalor.platform.user.UserCache;
import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.api.order.AllPaidAlbumsResult;
import com.jaltalor.platform.http.bean.api.order.OrderInfoResult;
import com.jaltalor.platform.http.bean.api.order.PayOrderResult;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.DeviceInfo;
import com.jaltalor.platform.util.PlatformConfig;
import com.jaltalor.platform.util.StoragePaths;
import com.jaltalor.platform.util.TemporaryProperty;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public class PayOrderPresenter {

    private final SubscriptionEnable subscriptions;
    /**
     * Shared by all three requests; the step that fails decides which callback the caller sees.
     */
    private PayCallback view;

    public PayOrderPresenter(SubscriptionEnable subscriptions, PayCallback callback) {
        this.subscriptions = subscriptions;
        this.view = callback;
    }

    /**
     * xianjinPrice travels as String.valueOf text, so 9.9 is sent as "9.9"; albumIds goes to the
     * order request, while ids2 is only used later by fetchOrderInfo.
     */
    public void createOrder(int albumsCount, double xianjinPrice, String albumIds, String ids2, String payType, String couponId) {
        Application application = StoragePaths.getApplication();
        int campaignId = 2;

        Subscription subscription = HttpServices.getOpenPayOrderApi()
                .openPayAllPaidAlbums(albumsCount, albumIds, String.valueOf(xianjinPrice), campaignId,
                        DeviceInfo.getDeviceId(application), PlatformConfig.getInstance(application).getPackageName(), payType)
                .subscribeOnMainUI(new CommonObserver<AllPaidAlbumsResult>() {
                    @Override
                    public void onNext(AllPaidAlbumsResult result) {
                        if (!result.isSuccess()) {
                            view.onFailure(result.getMessage());
                            return;
                        }
                        // The order number from this response keys whichever follow-up request
                        // runs next, so the second request starts only after the first succeeds.
                        String orderId = result.getResult().getJson().getXimaOrderNo();
                        // With a coupon the order is paid directly, otherwise the order info is fetched
                        if(!TextUtils.isEmpty(couponId)){
                            submitPayOrder(orderId, UserCache.getCachedTokenKey(), couponId);
                        }else{
                            fetchOrderInfo(orderId, ids2, payType);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        view.onRequestError(errorMsg);
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    /**
     * albumIds here is the ids2 value from createOrder and is passed through DensityUtils.encode
     * before sending; the pay type stored in TemporaryProperty goes as the location type.
     */
    private void fetchOrderInfo(String orderId, String albumIds, String payType) {
        Application application = StoragePaths.getApplication();
        int campaignId = 2;
        String locationType = TemporaryProperty.getInstance(application).getPayType();
        Subscription subscription = HttpServices.getOpenPayOrderApi().getOrderInfo(100, orderId, locationType,
                campaignId, DensityUtils.encode(albumIds), payType).subscribeOnMainUI(new CommonObserver<OrderInfoResult>() {
            @Override
            public void onNext(OrderInfoResult result) {
                if (!result.isSuccess()) {
                    view.onFailure(result.getMessage());
                    return;
                }
                // The returned URL, not an order number, is delivered as the second onOrderInfo
                // argument with a null title.
                String orderId1 = result.getResult().getUrl();
                view.onOrderInfo(null, orderId1);
            }

            @Override
            public void onError(String errorMsg) {
                view.onRequestError(errorMsg);
            }
        });
        subscriptions.addSubscription(subscription);
    }

    /**
     * The token and the coupon id are written, in that order, into the first argument's string
     * with String.format; the order number from createOrder goes last.
     */
    private void submitPayOrder(String orderId, String authorzation, String couponId) {
        Subscription subscription = HttpServices.getOpenPayOrderApi()
                .payorder(String.format("1&_token=%s&%s", authorzation, couponId),
                        "{\"sourceType\":\"H5\",\"openApiChannel\":\"YOUR_OPEN_API_CHANNEL\"}",
                        "https://success.pay.example/", "1", orderId)
                .subscribeOnMainUI(new CommonObserver<PayOrderResult>() {
                    @Override
                    public void onNext(PayOrderResult result) {
                        if (!result.isSuccess()) {
                            view.onFailure(result.getMessage());
                            return;
                        }
                        String cashierInfo = result.getCashier().getCashierInfo();
                        // The "CashierInfo" title marks the coupon path; the second argument
                        // carries the cashier text from the response.
                        view.onOrderInfo("CashierInfo", cashierInfo);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        view.onRequestError(errorMsg);
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    public interface PayCallback{
        void onRequestError(String errorMsg);

        /**
         * title is null for a payment URL and "CashierInfo" for cashier data; despite its name,
         * the second argument holds that URL or data.
         */
        void onOrderInfo(String title, String orderId);

        void onFailure(String resultMsg);
    }
}
