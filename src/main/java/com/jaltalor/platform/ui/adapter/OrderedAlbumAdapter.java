/*
 * Shows a list of AudioSummary entries, each in a TrackView. The playing state, the order status
 * and this adapter as ListMarker are kept in fields and pushed onto every row before the base
 * class binds its data. A setter therefore affects only rows bound after it is called.
 */
package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltalor.platform.http.bean.response.media.AlbumEntityResponse.AudioSummary;
import com.jaltalor.platform.ui.adapter.view.track.TrackView;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;
import com.jaltalor.platform.util.playback.StateProvider;
import com.jaltalor.platform.player.ui.ListMarker;
import com.jaltalor.platform.player.ui.PlaybackInfo;
import com.jaltalor.platform.player.ui.PlayerStatus;
import com.jaltalor.platform.player.ui.StatusAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * OrderedAlbumAdapter
 */
public class OrderedAlbumAdapter extends BaseRecyclerAdapter<AudioSummary> implements ListMarker, StatusAdapter {
    private PlaybackInfo playingItem;
    private PlayerStatus orderItem;
    private Map<String, Boolean> subscribedCache = new HashMap<>();

    public OrderedAlbumAdapter(Context context) {
        super(context);
    }

    @Override
    protected ItemFactory createFactory() {
        return new FullWidthBinder() {
            @Override
            public View createView(int viewType) {
                return new TrackView(context);
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createFactory only builds TrackView rows.
        TrackView trackView = (TrackView) holder.itemView;
        trackView.setPlayingItem(playingItem);
        trackView.setDownloadedItem(this);
        trackView.setOrderItem(orderItem);
        // The markers are set first so they are already in place when the base class binds the
        // item.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void setPlaybackInfo(PlaybackInfo playbackInfo) {
        // Only stores the value; rows pick it up the next time they are bound.
        playingItem = playbackInfo;
    }

    /**
     * The same value is shared by every row, and null is handed to TrackView as is.
     */
    public void setOrderItem(PlayerStatus orderItem) {
        this.orderItem = orderItem;
    }

    private StateProvider stateProvider;

    public void setStateProvider(StateProvider stateProvider) {
        this.stateProvider = stateProvider;
    }

    /**
     * Empties subscribedCache.
     */
    public void clearCache() {
        subscribedCache.clear();
    }
}
