/*
 * Fetches recommended subjects for a profile tag and passes their entity list to a RecommendView.
 * loadRecommend derives the tag from the profile set through setProfile and requests it with the
 * arguments 1 and 50. Both request errors and unsuccessful responses are reported through
 * onLoadFailed.
 */
package com.jaltalor.platform.dynamicpage;

import android.text.TextUtils;

import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.response.media.AlbumEntityResponse;
import com.jaltalor.platform.http.bean.response.media.AlbumSubscribeResponse;
import com.jaltalor.platform.user.BabyInfo2;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public class RecommendPresenter {
    private final SubscriptionEnable subscriptions;
    /**
     * ChannelPresenter2 reads this field directly for its age tag and its default-subject flag.
     */
    public BabyInfo2 profile;
    private RecommendView view;
    private String subjectTag;

    public RecommendPresenter(SubscriptionEnable subscriptions, RecommendView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    public void setProfile(BabyInfo2 profile) {
        this.profile = profile;
    }

    public void loadRecommend() {
        // Without a profile or age tag, the fixed fallback tag is used. Otherwise the tag is the
        // age tag, a comma and a sex word: the first word when babySex is "1", the second for any
        // other value.
        if (profile == null || TextUtils.isEmpty(profile.getAgeTag())) {
            subjectTag = "3-6岁";
        } else {
            final String sex;
            if ("1".equals(profile.getBabySex())) {
                sex = "男";
            } else {
                sex = "女";
            }
            subjectTag = profile.getAgeTag() + "," + sex;
        }
        final Subscription subscription = HttpServices.ServiceAccessors.getChannelApi().getSubjectsByTag(subjectTag, 1, 50).subscribeOnMainUI(new Observer() {
            @Override
            public void onNext(Object o) {
                handleResponse((AlbumSubscribeResponse) o);
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtil2.debug("ChannelFragment", "recommend loadCardData()", throwable);
                view.onLoadFailed();
            }

            @Override
            public void onCompleted() {

            }

            public void handleResponse(AlbumSubscribeResponse response) {
                if (!response.isSuccess()) {
                    // An unsuccessful response is routed through onError with null, so it is
                    // logged and reported like a request error.
                    onError(null);
                    return;
                }
                final AlbumSubscribeResponse.SubscribePage page = response.getResult().getPage();
                view.onLoaded(page.getList());
            }
        });
        subscriptions.addSubscription(subscription);
    }

    public interface RecommendView {
        void onLoadFailed();

        void onLoaded(List<AlbumEntityResponse.AlbumEntity> list);
    }
}
