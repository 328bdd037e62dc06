/*
 * Answers whether the user owns an album. Only albums of type 4098 are checked with the server,
 * through a new AlbumBoughtChecker on each call. Every other type reports true at once, before the
 * method returns. The checker's boolean is forwarded and its code is ignored, and an error message
 * becomes a JaltalorException.
 */
package com.jaltalor.platform.sdk.user;

import com.jaltalor.platform.paidalbum.AlbumBoughtChecker;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.XmlyToken;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.user.UserCache;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

public class HasBoughtAlbumRequest implements XmlyRequest, BoughtAlbum {
    private final SimpleSubscriptionEnable subscriptions = new SimpleSubscriptionEnable();

    public XmlyRequest checkHasBoughtAlbum(XmlyToken xmlyToken, final AlbumCore albumCore, final HasBoughtAlbumCallback callback) {
        // 4098: paid album type
        if (albumCore.getType() == 4098) {
            String accessToken;
            String accessTokenHeader;
            // Without a caller token, the cached valid token is used together with a header value
            // from the checker. A caller-supplied token is sent with a null header.
            if (xmlyToken == null) {
                accessToken = UserCache.getValidToken();
                accessTokenHeader = AlbumBoughtChecker.getAccessTokenValue();
            } else {
                accessToken = xmlyToken.getToken();
                accessTokenHeader = null;
            }
            new AlbumBoughtChecker(subscriptions, new AlbumBoughtChecker.BoughtStatusCallback() {
                @Override
                public void onResult(boolean hasBuy, String code) {
                    callback.onSuccess(hasBuy);
                }

                @Override
                public void onError(String msg) {
                    callback.onFailure(new JaltalorException(msg));
                }
            }).checkAlbumBought(accessToken, accessTokenHeader, albumCore.getAlbumId());
        } else {
            // This callback runs synchronously inside checkHasBoughtAlbum.
            callback.onSuccess(true);
        }
        return this;
    }

    @Override
    public void cancel() {
        subscriptions.removeSubscription();
    }
}
