/*
 * Issues the two channel page requests, one for the top information and one for the card page, and
 * reports results through ChannelView. loadChannels first runs a StateValidator and fetches the
 * top information only once it reports valid; an invalid state sends its code to showErrorMessage.
 * Each request's subscription is added to the shared SubscriptionEnable, and failed responses
 * reach the view through the same methods as transport errors.
 */
package com.jaltalor.platform.dynamicpage;

import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.dynamicpage.DynamicPageResponse;
import com.jaltalor.platform.http.bean.dynamicpage.DynamicSubject;
import com.jaltalor.platform.http.bean.dynamicpage.HomeResponse;
import com.jaltalor.platform.task.StateValidator;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public class ChannelPresenter {

    private final SubscriptionEnable subscriptions;
    private ChannelView view;

    public ChannelPresenter(SubscriptionEnable subscriptions, ChannelView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }


    /**
     * Always validates first, because it passes true to loadChannelsGated.
     */
    public void loadChannels(final String channelId, final int topType) {
        loadChannelsGated(true, channelId, topType);
    }

    /**
     * Passing false skips the StateValidator and fetches at once; passing true fetches only after
     * onValid.
     */
    public void loadChannelsGated(boolean isValid, final String channelId, final int topType) {
        if (!isValid) {
            fetchChannelTop(channelId, topType);
            return;
        }
        new StateValidator(subscriptions, new StateValidator.Callback2() {
            @Override
            public void onValid() {
                fetchChannelTop(channelId, topType);
            }

            @Override
            public void onInvalid(String code) {
                view.showErrorMessage(code);
            }
        }).validate();
    }

    /**
     * <p>频道页顶部基础信息请求</p>
     */
    private void fetchChannelTop(String channelId, int topType) {
        Subscription subscription = HttpServices.getChannelApi()
                .getChannelTop(channelId, topType)
                .subscribeOnMainUI(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil2.debug("ChannelFragment", "requestChannelInfo()", e);
                        // Transport errors pass a null message; server failures below pass the
                        // response's message.
                        view.showErrorMessage(null);
                    }

                    @Override
                    public void onNext(Object data) {
                        handleResponse((HomeResponse) data);
                    }

                    public void handleResponse(HomeResponse response) {
                        if (!response.isSuccess()) {
                            view.showErrorMessage(response.getMsg());
                            return;
                        }
                        view.showChannelInfo(response);
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    public void loadCardData(String channelId) {
        Subscription subscription = HttpServices.getChannelApi()
                .getChannelCardPage(channelId, 1, 50)
                .subscribeOnMainUI(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil2.debug("ChannelFragment", "cardViewModel loadCardData()", e);
                        view.showLoadError();
                    }

                    @Override
                    public void onNext(Object data) {
                        handleResponse((DynamicPageResponse) data);
                    }

                    public void handleResponse(DynamicPageResponse response) {
                        if (!response.isSuccess()) {
                            // Reuses onError with a null throwable, so a failed response is logged
                            // and ends in showLoadError just like a transport error.
                            onError(null);
                            return;
                        }
                        // Hands over the subjects from the result's page list as returned.
                        view.showCards(response.getResult().getPage().getList());
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    public interface ChannelView {
        void showErrorMessage(String message);

        void showChannelInfo(HomeResponse response);

        void showLoadError();

        void showCards(List<DynamicSubject> subjects);
    }
}
