/*
 * Lists Track objects in BaseRecyclerHolder rows. Before the base class binds each row, the row
 * receives the current PlaybackInfo, the order status and this adapter as its download marker.
 * Only when an album id was given does the row also get this adapter as its album marker.
 * isSubscribed answers download status from a per-track cache filled from the download database,
 * and markSubscribed and clearCache update that cache.
 */
package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltalor.platform.download.DownloadManager;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.ui.adapter.view.BaseRecyclerHolder;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;
import com.jaltalor.platform.player.ui.ListMarker;
import com.jaltalor.platform.player.ui.PlaybackInfo;
import com.jaltalor.platform.player.ui.PlayerMarker;
import com.jaltalor.platform.player.ui.PlayerStatus;
import com.jaltalor.platform.player.ui.StatusAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * TrackListAdapter
 */
public class TrackAdapter extends BaseRecyclerAdapter<Track> implements PlayerMarker, ListMarker, StatusAdapter {
    private PlaybackInfo playingItem;
    private PlayerStatus orderItem;
    /**
     * Keyed by track id only; values come from the database or from markSubscribed.
     */
    private Map<String, Boolean> subscribedCache = new HashMap<>();
    /**
     * May be null, in which case no row ever gets setAlbumItem.
     */
    private String albumId;

    public TrackAdapter(Context context, String albumId) {
        super(context);
        this.albumId = albumId;
    }

    @Override
    protected ItemFactory createFactory() {
        return new FullWidthBinder() {
            @Override
            public View createView(int viewType) {
                return new BaseRecyclerHolder<>(context);
            }
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Guards the cast: a row of another type gets none of the markers but is still bound by
        // super.
        if (holder.itemView instanceof BaseRecyclerHolder) {
            BaseRecyclerHolder holderView = (BaseRecyclerHolder) holder.itemView;
            holderView.setPlayingItem(playingItem);
            holderView.setDownloadedItem(this);
            if (albumId != null) {
                holderView.setAlbumItem(this);
            }
            holderView.setOrderItem(orderItem);
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void setPlaybackInfo(PlaybackInfo playbackInfo) {
        playingItem = playbackInfo;
    }

    /**
     * The albumId parameter, not the field, goes to the first lookup. For example,
     * isSubscribed("a", "t1") queries once and caches the result, so a download that finishes
     * later shows only after markSubscribed("t1") or clearCache.
     */
    public boolean isSubscribed(String albumId, String trackId) {
        Boolean subscribed = subscribedCache.get(trackId);
        if (subscribed == null) {
            subscribed = DownloadManager.getInstance().getDbController().isDownloaded(albumId, trackId);
            subscribedCache.put(trackId, subscribed);
        }
        return subscribed;
    }

    public void clearCache() {
        subscribedCache.clear();
    }

    public void markSubscribed(String trackId) {
        subscribedCache.put(trackId, true);
    }

    public void setOrderItem(PlayerStatus orderItem) {
        this.orderItem = orderItem;
    }
}
