/*
 * Queries, adds and removes album subscriptions through one SubscribePresenter built in the
 * constructor. Each public method stores its callback in the shared field. It then calls the
 * presenter for album types 4097 and 4098 and answers at once for any other type. The constructor
 * maps presenter results. A success passes on its isSubscribe flag, an already-subscribed notice
 * reports true, and either failure becomes a JaltalorException.
 */
package com.jaltalor.platform.sdk.user;

import com.jaltalor.platform.subscribe.SubscribePresenter;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

public final class SubscribeAlbumRequest implements XmlyRequest, SubscribedAlbum {
    private final SimpleSubscriptionEnable subscriptions = new SimpleSubscriptionEnable();

    private SubscribePresenter subscribeLoader;
    /**
     * Every public method replaces this field before using the presenter, and the presenter's
     * listener reads it when a result arrives. A result therefore goes to the callback stored by
     * the most recent call.
     */
    private SubscribeCallback callback;

    public SubscribeAlbumRequest() {
        subscribeLoader = new SubscribePresenter(subscriptions, new com.jaltalor.platform.subscribe.SubscribeCallback() {
            @Override
            public void onSubscribeSuccess(boolean isSubscribe, Object id) {
                callback.onSuccess(isSubscribe);
            }

            @Override
            public void onHasSubscribe() {
                callback.onSuccess(true);
            }

            @Override
            public void onSubscribeFailure(String msg) {
                callback.onFailure(new JaltalorException(msg));
            }

            @Override
            public void onSubscribeFailure(boolean isSubscribe, Object id) {
                callback.onFailure(new JaltalorException("订阅失败！"));
            }
        });
    }

    /**
     * Despite its name, this only checks the current subscription state through checkHasSubscribe.
     * An unsupported type reports false rather than an error.
     */
    public XmlyRequest subscribe(AlbumCore albumCore, SubscribeCallback callback) {
        this.callback = callback;
        // only album types 4097 and 4098 support subscription
        switch (albumCore.getType()) {
            case 4097:
            case 4098:
                subscribeLoader.checkHasSubscribe(albumCore.getAlbumId());
                break;
            default:
                this.callback.onSuccess(false);
                break;
        }
        return this;
    }

    public XmlyRequest subscribeWithId(AlbumCore album, SubscribeCallback callback) {
        this.callback = callback;
        switch (album.getType()) {
            case 4097:
            case 4098:
                // The album id is passed for both id arguments, here and in unsubscribe.
                subscribeLoader.addSubscribe(album.getAlbumId(), album.getAlbumId());
                break;
            default:
                this.callback.onFailure(new JaltalorException("不支持的订阅类型！"));
                break;
        }
        return this;
    }

    public XmlyRequest unsubscribe(AlbumCore albumCore, SubscribeCallback callback) {
        this.callback = callback;
        switch (albumCore.getType()) {
            case 4097:
            case 4098:
                subscribeLoader.removeSubscribe(albumCore.getAlbumId(), albumCore.getAlbumId());
                break;
            default:
                this.callback.onFailure(new JaltalorException("不支持的订阅类型！"));
                break;
        }
        return this;
    }

    @Override
    public void cancel() {
        subscriptions.removeSubscription();
    }
}
