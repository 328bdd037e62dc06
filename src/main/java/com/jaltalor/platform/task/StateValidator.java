/*
 * Checks the app's registration state with the server. validate() serialises the configured app
 * key and package name to JSON, encrypts it, and sends it through the channel API. The result
 * reaches Callback2 on the main thread as onValid or onInvalid. The subscription is registered
 * with the supplied SubscriptionEnable.
 */
package com.jaltalor.platform.task;

import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.api.catalog.ValidateResult;
import com.jaltalor.platform.util.CryptoUtil;
import com.jaltalor.platform.util.GsonHelper;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.PlatformConfig;
import com.jaltalor.platform.util.StoragePaths;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.HashMap;
import java.util.Map;

public class StateValidator {

    private SubscriptionEnable subscriptionEnable;
    private Callback2 callback;
    /**
     * Set to true on a successful response, and to false on an error or an unsuccessful response.
     */
    private boolean validated = false;

    public interface Callback2 {

        void onValid();

        void onInvalid(String errorMessage);
    }

    public StateValidator(SubscriptionEnable subscriptionEnable, Callback2 callback) {
        this.callback = callback;
        this.subscriptionEnable = subscriptionEnable;
    }

    public void validate() {
        Map<String, Object> valueMap = new HashMap<>();
        valueMap.put("appKey", PlatformConfig.getInstance(StoragePaths.getAppContext()).getAppKey());
        valueMap.put("packageName", PlatformConfig.getInstance(StoragePaths.getAppContext()).getPackageName());
        // The map becomes one JSON object with appKey and packageName fields, which is encrypted
        // as a single string before sending.
        String validParam = GsonHelper.toJson(valueMap);
        LogUtil2.error("validParam", validParam);
        Subscription validateSubscription = HttpServices.ServiceAccessors.getChannelApi().validateState(CryptoUtil.encrypt(validParam)).subscribeOnMainUI(new CommonObserver<ValidateResult>() {
            @Override
            public void onNext(ValidateResult t) {
                handleResult(t);
            }

            @Override
            public void onError(String msg) {
                validated = false;
                // Transport errors pass null, unlike server failures, which pass the server's
                // message.
                callback.onInvalid(null);
            }

            public void handleResult(ValidateResult result) {
                if (!result.isSuccess()) {
                    validated = false;
                    callback.onInvalid(result.getMessage());
                    return;
                }
                validated = true;
                callback.onValid();
            }
        });
        subscriptionEnable.addSubscription(validateSubscription);
    }
}
