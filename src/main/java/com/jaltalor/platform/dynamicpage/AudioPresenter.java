/*
 * Requests one audio item by id, turns a successful response into a single-element list of
 * Playable objects and hands it to AudioView. Network errors and unsuccessful responses both end
 * in showLoadError. Each request's subscription is registered with the shared SubscriptionEnable
 * so its owner can manage it, and the inner PlayableConverter maps the response detail's fields
 * onto the Playable.
 */
package com.jaltalor.platform.dynamicpage;

import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.response.media.AudioResponse;
import com.jaltalor.platform.player.audio.entity.Album;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

public class AudioPresenter {

    private final SubscriptionEnable subscriptions;
    private AudioView view;

    public AudioPresenter(SubscriptionEnable subscriptions, AudioView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }


    /**
     * Each call starts a new request and registers another subscription; earlier requests are not
     * cancelled here, so overlapping calls can each reach the view.
     */
    public void loadAudio(String id) {
        Subscription subscription = HttpServices.getChannelApi()
                .getAudio(id)
                .subscribeOnMainUI(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showLoadError();
                    }

                    @Override
                    public void onNext(Object data) {
                        handleResponse((AudioResponse) data);
                    }

                    // A response whose isSuccess is false is treated like a transport error, so
                    // the view sees the same showLoadError in both cases.
                    public void handleResponse(AudioResponse response) {
                        if (!response.isSuccess()) {
                            view.showLoadError();
                            return;
                        }
                        AudioResponse.AudioDetail data = response.getResult().getAudio();
                        List<Playable> playables = new ArrayList<>();
                        // On this path the list always holds exactly one Playable.
                        playables.add(new PlayableConverter().convert(data));

                        view.showPlayables(playables);
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    /**
     * <p>将音频详情响应数据转换为通用音乐</p>
     */
    public class PlayableConverter implements Converter<AudioResponse.AudioDetail, Playable> {
        @Override
        public Playable convert(AudioResponse.AudioDetail data) {
            Playable playable = new Playable();
            // Prefers the origin id; only when getOriginId is null does the detail's own id become
            // the Playable id.
            playable.setId(data.getOriginId() == null ? data.getId() : data.getOriginId());
            playable.setTitle(data.getName());
            playable.setDuration(data.getDuration());
            // Size is always set to 0, whatever the response holds.
            playable.setSize(0);
            playable.setArtist(data.getArtist());
            playable.setUrl(data.getAudioUrl());
            playable.setImgUrl(data.getImgUrl());
            playable.setPlayCount(data.getPlaysCount());
            // Every converted Playable gets an album built from the same two fixed arguments.
            Album album = Album.getInstance("-1", "DyncMusic");
            playable.setAlbum(album);
            return playable;
        }
    }
}
